package com.lorvatro.android.base.common;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog click listener extends OnClickListener
 */
public interface DialogClickListener extends View.OnClickListener {

	/**
	 * Hands the listener the dialog that its clicks belong to.
	 */
	public void setDialog(Dialog dialog);
	
}
