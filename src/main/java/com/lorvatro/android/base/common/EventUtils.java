/*
 * Static shortcuts to the EventBus default instance, so every caller registers, posts and removes
 * on one shared bus. A sticky post keeps the latest event of its type, which registerSticky hands
 * to a new subscriber at once.
 */
package com.lorvatro.android.base.common;

import de.greenrobot.event.EventBus;

/**
 * 事件总线工具类（EventBus默认实例）
 */
public class EventUtils {

	public static void register(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public static void registerSticky(Object subscriber) {
		EventBus.getDefault().registerSticky(subscriber);
	}

	public static void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}

	public static void postSticky(Object event) {
		EventBus.getDefault().postSticky(event);
	}

	public static void removeSticky(Object event) {
		EventBus.getDefault().removeStickyEvent(event);
	}
}
