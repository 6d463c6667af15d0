/*
 * Abstract ViewGroup holding an adapter and the item click and long click listeners, for
 * subclasses that lay out adapter views themselves. Subclasses provide getAdapter and setAdapter,
 * and call performItemClick or performItemLongClick when they detect a tap or long press on an
 * item.
 */
package com.lorvatro.android.base.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup whose children come from an Adapter, with item click and long click listeners.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	public AdapterView(Context context) {
		super(context);
	}

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
	}

	/**
	 * Calls the OnItemClickListener, if any; returns whether there was one.
	 */
	public boolean performItemClick(View view, int position, long id) {
		// With no listener there is no click sound either, and false tells the caller that nothing
		// handled the tap.
		if (mOnItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}

	/**
	 * Calls the OnItemLongClickListener, if any; returns whether it consumed the long click.
	 */
	public boolean performItemLongClick(View view, int position, long id) {
		if (mOnItemLongClickListener == null) {
			return false;
		}
		// Haptic feedback follows only a long click the listener reports as handled; that same
		// result is returned so the caller knows whether the long press was consumed.
		boolean handled = mOnItemLongClickListener.onItemLongClick(this, view, position, id);
		if (handled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
		return handled;
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
	}
}
