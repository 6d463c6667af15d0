/*
 * Defines one callback, create, which receives a SwipeMenu instance.
 */
package com.lorvatro.android.base.swipemenulist;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
