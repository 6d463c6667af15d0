package com.lorvatro.android.base.swipemenulist;

/**
 * The menu that a SwipeMenuCreator configures.
 */
public class SwipeMenu {
}
