/*
 * Serializable base for entities; getId gives null unless a subclass overrides it.
 */
package com.lorvatro.android.base.model;

import java.io.Serializable;

/**
 * 实体基类
 *
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getId() {
		return null;
	}
}
