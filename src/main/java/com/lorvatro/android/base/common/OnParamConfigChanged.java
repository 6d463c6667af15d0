/*
 * Empty class with no fields or methods.
 */
package com.lorvatro.android.base.common;

public class OnParamConfigChanged {
}
