/*
 * Static helpers that show toasts, list-picker dialogs and confirmation dialogs, and that launch
 * email, dialer, settings and image-viewer intents. Helpers that take no Context ask AppManager
 * for the current activity and use that. The message helpers all end in one Toast call: showError
 * chooses between the caller's text and a resource string picked by exception type, then goes
 * through showMessage. The three list dialogs share one window setup and differ only in who
 * handles item clicks. Confirmation dialogs wire their sure button either to an AppManager exit or
 * logout call, or to a caller's DialogClickListener, which first receives the dialog so it can
 * close it.
 */
package com.lorvatro.android.base.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.R;
import com.lorvatro.android.base.http.BaseAsynHttpClient;
import com.lorvatro.android.base.model.Parameters;
import com.lorvatro.android.base.utils.StringUtils;

import java.util.ArrayList;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Holds no instance state: every field is a static constant and every method is static, so callers
 * never construct it.
 */
public class UIHelper {
	/**
	 * 定义listview加载更多的状态
	 */
	public final static int LISTVIEW_DATA_MORE = 0x01;
	public final static int LISTVIEW_DATA_LOADING = 0x02;
	public final static int LISTVIEW_DATA_FULL = 0x03;
	public final static int LISTVIEW_DATA_EMPTY = 0x04;

	/**
	 * 加载顶部数据
	 */
	public final static int LISTVIEW_ACTION_REFRESH = 0x02;
	/**
	 * 滚动加载更多
	 */
	public final static int LISTVIEW_ACTION_SCROLL = 0x03;
	/**
	 * The two constant families overlap in value: INIT equals DATA_MORE (0x01), REFRESH equals
	 * DATA_LOADING (0x02) and SCROLL equals DATA_FULL (0x03). Keep states and actions in separate
	 * variables, because comparing a state against an action gives false matches.
	 */
	public final static int LISTVIEW_ACTION_INIT = 0x01;

	/**
	 * 获取finish按钮监听
	 */
	public static View.OnClickListener finish(final Activity activity) {
		// Each call returns a new listener that keeps a reference to the given activity; a click
		// finishes that activity.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	
	/**
	 * Both buttons end in appExit, so the app takes its exit path whether or not the user sends
	 * the report. The crash text is used only as the email body.
	 */
	public static void sendAppCrashReport(final Context cont,final String crashReport){
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_error);
		builder.setMessage(R.string.app_error_message);
		builder.setPositiveButton(R.string.app_error_submit_report,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// The chooser is started before appExit is called, so the send intent is
						// dispatched first.
						Intent i = new Intent(Intent.ACTION_SEND);
						// The message/rfc822 MIME type limits the chooser to apps that handle
						// email messages.
						i.setType("message/rfc822");
						i.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { cont.getString(R.string.app_error_submit_email) });//email
						i.putExtra(android.content.Intent.EXTRA_SUBJECT,"Android app error report");//标题
						i.putExtra(android.content.Intent.EXTRA_TEXT, crashReport);//内容
						cont.startActivity(Intent.createChooser(i,"error report"));
						//退出程序
                        AppManager.getAppManager().appExit(cont);
					}
				});
		builder.setNegativeButton(R.string.action_sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						//退出程序
                        AppManager.getAppManager().appExit(cont);
					}
				});
		// The builder is left cancelable by default. Backing out of the dialog runs neither
		// button, so no report is sent and no exit happens.
		builder.show();
	}
	
	
	public static void showMessage(Context context,String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	
	/**
	 * Precondition: AppManager must report a current activity, because the result is used as the
	 * Toast context without a null check here.
	 */
	public static void showMessage(String msg){
		AppManager appManager = AppManager.getAppManager();
		Context context = appManager.currentActivity();
		showMessage(context,msg);
	}
	
	
	/**
	 * Resolves the resource through the current activity's resources, then delegates to
	 * showMessage(String), which looks up the current activity again.
	 */
	public static void showMessage(int msgId){
    	AppManager appManager = AppManager.getAppManager();
		Context context = appManager.currentActivity();
    	showMessage(context.getResources().getString(msgId));
    }
	
	
	
	/**
	 * 显示错误信息\网络连接失败错误\请求资源404错误
	 */
	public static void showError(Throwable ex,String msg) {
		// Does nothing when no activity is current. A non-empty msg takes priority over the
		// exception. With a null or empty msg, a refused connection or connect timeout shows the
		// unconnected text and an HttpResponseException shows the not-found text. Any other
		// exception, including null, shows nothing.
		AppManager appManager = AppManager.getAppManager();
		final Context context = appManager.currentActivity();
		if (context != null){
			if(msg!=null && msg.length() > 0){
				showMessage(msg);
			}else{
				if(ex instanceof HttpHostConnectException || ex instanceof ConnectTimeoutException) {
					showMessage(R.string.msg_server_unconnected);
				}
				if(ex instanceof HttpResponseException) {
					showMessage(R.string.msg_restful_notfound);
				}
			}
		}
	}
	
	/**
	 * With a null or empty msg this shows nothing, since the exception passed on is null.
	 */
	public static void showError(String msg) {
		showError(null, msg);
	}
	
	public static void showError(Throwable ex) {
		showError(ex, null);
	}
	
	public static void showListDialog(String title,String[] array,final TextView target){
		AppManager appManager = AppManager.getAppManager();
		final Context context = appManager.currentActivity();
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_list);
	    Window dialogWindow = dialog.getWindow();
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    DisplayMetrics d = context.getResources().getDisplayMetrics();
	    // Width is 80% of the screen width in pixels, truncated to int: a 1080-pixel display gives
	    // 864.
	    lp.width=(int)(d.widthPixels*0.8);
	    lp.gravity = Gravity.CENTER_VERTICAL;
	    dialogWindow.setAttributes(lp);  
	    // Taps outside the dialog do not close it; the close icon or an item pick do. The back key
	    // still cancels, because setCancelable is not called.
	    dialog.setCanceledOnTouchOutside(false);
		ImageView closeBtn = (ImageView)dialog.findViewById(R.id.dialog_close);
		TextView titleTv = (TextView)dialog.findViewById(R.id.dialog_title);
		ListView listView = (ListView)dialog.findViewById(R.id.listview);
		titleTv.setText(title);
		closeBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// With a null or empty array no adapter is set, so the dialog shows only its title and
		// close icon.
		if(array!=null && array.length >0){
			final ArrayAdapter<String> listViewAdapter = new ArrayAdapter<String>(context,R.layout.frame_list_item, R.id.item_title,array);
			listView.setAdapter(listViewAdapter); 
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Copies the picked string into the target view, then closes the dialog.
					target.setText(listViewAdapter.getItem(position));
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
	
	
	public static void showListDialog(String title,String[] array,final ListItemClickListener listener){
		AppManager appManager = AppManager.getAppManager();
		final Context context = appManager.currentActivity();
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_list);
	    Window dialogWindow = dialog.getWindow();
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    DisplayMetrics d = context.getResources().getDisplayMetrics();
	    lp.width=(int)(d.widthPixels*0.8);
	    lp.gravity = Gravity.CENTER_VERTICAL;
	    dialogWindow.setAttributes(lp);  
	    dialog.setCanceledOnTouchOutside(false);
		ImageView closeBtn = (ImageView)dialog.findViewById(R.id.dialog_close);
		TextView titleTv = (TextView)dialog.findViewById(R.id.dialog_title);
		ListView listView = (ListView)dialog.findViewById(R.id.listview);
		titleTv.setText(title);
		closeBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// The listener receives the dialog before it is installed, so its item handler can dismiss
		// it. Both steps happen only for a non-empty array, so listener may be null only when the
		// array is empty.
		if(array!=null && array.length >0){
			final ArrayAdapter<String> listViewAdapter = new ArrayAdapter<String>(context,R.layout.frame_list_item, R.id.item_title,array);
			listView.setAdapter(listViewAdapter); 
			listener.setListDialog(dialog);
			listView.setOnItemClickListener(listener);
		}
		dialog.show();
	}
	
	
	public static void showListDialog(String title,String[] array,final ListItemClickListener listener,Drawable drawable,final DialogClickListener onClickListener){
		AppManager appManager = AppManager.getAppManager();
		final Context context = appManager.currentActivity();
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_list);
	    Window dialogWindow = dialog.getWindow();
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    DisplayMetrics d = context.getResources().getDisplayMetrics();
	    lp.width=(int)(d.widthPixels*0.8);
	    lp.gravity = Gravity.CENTER_VERTICAL;
	    dialogWindow.setAttributes(lp);  
	    dialog.setCanceledOnTouchOutside(false);
		ImageView closeBtn = (ImageView)dialog.findViewById(R.id.dialog_close);
		// In this variant the extra dialog_button is always made visible. Its image is replaced
		// only when drawable is non-null; otherwise the layout's image stays.
		ImageView dialogBtn = (ImageView)dialog.findViewById(R.id.dialog_button);
		TextView titleTv = (TextView)dialog.findViewById(R.id.dialog_title);
		ListView listView = (ListView)dialog.findViewById(R.id.listview);
		titleTv.setText(title);
		closeBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		if(drawable!=null){
			dialogBtn.setImageDrawable(drawable);
		}
		// setDialog runs unconditionally, so onClickListener must be non-null even when the array
		// is empty.
		onClickListener.setDialog(dialog);
		dialogBtn.setOnClickListener(onClickListener);
		dialogBtn.setVisibility(View.VISIBLE);
		if(array!=null && array.length >0){
			final ArrayAdapter<String> listViewAdapter = new ArrayAdapter<String>(context,R.layout.frame_list_item, R.id.item_title,array);
			listView.setAdapter(listViewAdapter); 
			listener.setListDialog(dialog);
			listView.setOnItemClickListener(listener);
		}
		dialog.show();
	}
	
	
	/***
	 *退出时弹出框
	 */
	public static void exit(final Context cont){
		final Dialog dialog = new Dialog(cont, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_exit_confirm);
		Button sure = (Button)dialog.findViewById(R.id.sure);
		Button cancel = (Button)dialog.findViewById(R.id.cancle);
		sure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				AppManager.getAppManager().appExit(cont);
			}
		});
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Disabling both cancel paths means the user must press sure or cancel; back and outside
		// taps do nothing.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	/***
	 * 注销时弹出框
	 */
	public static void logout(final Context cont){
		// Unlike exit, this dialog keeps the default cancel behaviour, so back dismisses it
		// without logging out.
		final Dialog dialog = new Dialog(cont, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_logout_confirm);
		Button sure = (Button)dialog.findViewById(R.id.sure);
		Button cancel = (Button)dialog.findViewById(R.id.cancle);
		sure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				AppManager.getAppManager().appLogout(cont);
			}
		});
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/***
	 * 注销时弹出框
	 */
	public static void logout(final Context cont,final Class clazz){
		final Dialog dialog = new Dialog(cont, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_logout_confirm);
		Button sure = (Button)dialog.findViewById(R.id.sure);
		Button cancel = (Button)dialog.findViewById(R.id.cancle);
		sure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Passes clazz through to AppManager's appLogout overload; it is not used here
				// otherwise.
				AppManager.getAppManager().appLogout(cont,clazz);
			}
		});
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	

	/*
	* 退出全屏
	*/
	public static void quitFullScreen(Activity context){
		// Clearing FLAG_FULLSCREEN alone can leave the window full screen, so
		// FLAG_FORCE_NOT_FULLSCREEN is added to make the status bar show again.
		context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	   
	
	
	public static void startImageActivity(Activity activity, Class<?> cls,String imgTitle,boolean netFlag,ArrayList<String> imgs,int currentPosition) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		// An empty title, as judged by StringUtils.isEmpty, is replaced by the default title
		// constant. The position is passed on without a range check against imgs.
		intent.putExtra(Constants.IMGSHOW_TITLE_NAME,StringUtils.isEmpty(imgTitle) ? Constants.IMGSHOW_TITLE_NAME_DEFAULT:imgTitle);
		intent.putExtra(Constants.IMGSHOW_ISNET_IMG,netFlag);
		intent.putStringArrayListExtra(Constants.IMGSHOW_IMG_PATH,imgs);
		intent.putExtra(Constants.IMGSHOW_IMG_POSITION,currentPosition);
		activity.startActivity(intent);
	}
	
	
	/**
	 * 打开拨号界面
	 */
	public static void onceCall(Context context,String phone){
		Intent intent = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call. A
		// null phone becomes the text "tel:null".
		intent.setAction("android.intent.action.DIAL");
		intent.setData(Uri.parse("tel:"+phone));
		// The transition override that follows requires context to be an Activity; any other
		// Context fails at the cast.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out); 
	}
	
	
	
	
	
	/***
	 * 打开GPS设置页面
	 */
	public static void openGpsSetting(final Context cont){
		final Dialog dialog = new Dialog(cont, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_gps_setting);
		Button sure = (Button)dialog.findViewById(R.id.setting);
		Button exit = (Button)dialog.findViewById(R.id.exit);
		// The settings button only dismisses the dialog and opens location settings. Nothing here
		// checks GPS again afterwards.
		sure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				cont.startActivity(intent);
			}
		});
		exit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				AppManager.getAppManager().appExit(cont);
			}
		});
		// Not cancelable, so the user must choose between opening settings and exiting the app.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	
	/***
	 * 打开参数配置页面
	 */
	public static void openParamSetting(final Context cont){
		final Dialog dialog = new Dialog(cont, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_param_setting);
		final EditText serverUrl = (EditText)dialog.findViewById(R.id.param_serverurl);
		Parameters stored = Parameters.getParaConfig(cont,"base_url");
		// Falls back to an empty Parameters when nothing is stored, so getValue is never called on
		// null. Without a stored value the field starts empty.
		final Parameters parameters = stored !=null ? stored : new Parameters();
		if(!StringUtils.isEmpty(parameters.getValue())){
			serverUrl.setText(parameters.getValue());
		}else{
			serverUrl.setText("");
		}
		Button submit = (Button)dialog.findViewById(R.id.submit);
		Button cancel = (Button)dialog.findViewById(R.id.cancel);
		submit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Empty input shows a hint and leaves the dialog open.
				if(StringUtils.isEmpty(serverUrl.getText().toString())){
					showMessage(R.string.login_paraconfig_serverurl_hint);
				}else{
					// The key set here is the same one read above, so the next time this dialog
					// opens it shows the saved value.
					parameters.setKey("base_url");
					parameters.setName("服务器地址");
					parameters.setValue(serverUrl.getText().toString());
					// Saving comes first. Only a successful save updates the HTTP client's base
					// URL, closes the dialog and posts OnParamConfigChanged. On failure the dialog
					// stays open so the user can retry.
					if(Parameters.saveOrUpdateParaConfig(cont, parameters)){
						BaseAsynHttpClient.setBaseUrl(serverUrl.getText().toString());
						showMessage(R.string.login_msg_update_success);
						dialog.dismiss();
						EventUtils.post(new OnParamConfigChanged());
					}else{
						showMessage(R.string.login_msg_update_failure);
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	
	

	/***
	 *清除缓存数据
	 */
	public static void openDeleteCacheSetting(final Context cont,final DialogClickListener listener){
		final Dialog dialog = new Dialog(cont, R.style.dialogStyle);
		dialog.setContentView(R.layout.frame_dialog_delete_cache);
		Button sure = (Button)dialog.findViewById(R.id.sure);
		Button cancle = (Button)dialog.findViewById(R.id.cancle);
		// The sure button does not dismiss anything itself. The dialog closes only if the listener
		// dismisses the dialog it was given here.
		listener.setDialog(dialog);
		sure.setOnClickListener(listener);
		cancle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	/***
	 *操作提示
	 */
	public static void openDeleteDoalog(final Context cont,final String tip,final DialogClickListener listener){
		final Dialog dialog = new Dialog(cont, R.style.dialogStyle);
		// Reuses the delete-cache layout, replacing its confirm_message text with the caller's
		// tip.
		dialog.setContentView(R.layout.frame_dialog_delete_cache);
		TextView msg = (TextView)dialog.findViewById(R.id.confirm_message);
		msg.setText(tip);
		Button sure = (Button)dialog.findViewById(R.id.sure);
		Button cancle = (Button)dialog.findViewById(R.id.cancle);
		listener.setDialog(dialog);
		sure.setOnClickListener(listener);
		cancle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
}
