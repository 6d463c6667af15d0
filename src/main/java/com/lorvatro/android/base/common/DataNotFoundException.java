/*
 * Unchecked exception with no message, carrying no extra fields.
 */
package com.lorvatro.android.base.common;

public class DataNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataNotFoundException() {
		super();
	}
}
