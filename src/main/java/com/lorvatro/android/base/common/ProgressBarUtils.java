/*
 * Shows one modal loading dialog at a time: an animated spinner with a message, built from a
 * layout and kept in static fields. Each showLoading dismisses the previous dialog before building
 * a new one; updateLoading changes the text, finishLoading stops the spinner and closes the dialog
 * a second later, and dismissLoading closes it at once. The overloads without a Context use the
 * current activity from AppManager.
 */
package com.lorvatro.android.base.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载进度/显示正在加载对话框
 */
public class ProgressBarUtils {

	/**
	 * Only one loading dialog is tracked. Each showLoading call dismisses the one shown before and
	 * replaces these references with the new one.
	 */
	private static Dialog loadingDialog;

	/**
	 * View whose background is the spinner animation; hidden by finishLoading.
	 */
	private static View loadingView;

	private static TextView loadingTextView;

	private static AnimationDrawable loadingAnimation;

	/**
	 * Dismisses any earlier dialog, inflates the layout and starts the animation before showing;
	 * touches outside do not cancel it.
	 */
	@SuppressLint("InflateParams")
	public static void showLoading(Context context, String msg) {
		dismissLoading();
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.frame_dialog_loading, null);
		loadingView = (View) v.findViewById(R.id.login_loading);
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.loadingLayout);
		loadingTextView = (TextView) v.findViewById(R.id.loading);
		// The background of login_loading must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingDialog = new Dialog(context, R.style.loadingBlack);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		loadingAnimation.start();
		loadingTextView.setText(msg);
		loadingDialog.show();
	}

	/**
	 * Same dialog with empty text, placed by window offsets instead of centred, in the current
	 * activity.
	 */
	@SuppressLint("InflateParams")
	public static void showLoading(View container) {
		dismissLoading();
		Context context = AppManager.getAppManager().currentActivity();
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.frame_dialog_loading, null);
		loadingView = (View) v.findViewById(R.id.login_loading);
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.loadingLayout);
		loadingTextView = (TextView) v.findViewById(R.id.loading);
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingDialog = new Dialog(context, R.style.loadingBlack);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		loadingAnimation.start();
		loadingTextView.setText("");
		Window dialogWindow = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With START|TOP gravity, lp.x and lp.y are offsets from the top-left corner, so the
		// dialog sits 400 pixels right and 400 down.
		dialogWindow.setGravity(Gravity.START | Gravity.TOP);
		lp.x = 400; // 新位置X坐标
		lp.y = 400; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		loadingDialog.show();
	}

	public static void showLoading(String msg) {
		Context context = AppManager.getAppManager().currentActivity();
		showLoading(context, msg);
	}

	/**
	 * Shows the dialog with an empty message in the current activity.
	 */
	public static void showLoading() {
		showLoading("");
	}

	/**
	 * Does nothing if no dialog has ever been shown; after a dismiss the reference remains, so the
	 * old dialog's text still changes.
	 */
	public static void updateLoading(String msg) {
		if (loadingDialog != null) {
			loadingTextView.setText(msg);
		}
	}

	/**
	 * Stops the animation, hides the spinner and shows msg, then a Timer dismisses the dialog
	 * after 1000 ms.
	 */
	public static void finishLoading(String msg) {
		if (loadingDialog != null) {
			loadingAnimation.stop();
			loadingView.setVisibility(View.GONE);
			loadingTextView.setText(msg);
			Timer timer = new Timer();
			// The dialog finished here is dismissed, even if showLoading has shown another since.
			final Dialog finished = loadingDialog;
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					finished.dismiss();
				}
			};
			timer.schedule(task, 1000);
		}
	}

	/**
	 * Does not clear loadingDialog, so updateLoading and finishLoading still act on a dismissed
	 * dialog.
	 */
	public static void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
