/*
 * Uploads media records through the injected HTTP client and tracks each upload's status. Requests
 * arrive as UploadMediaEvent on the default EventBus, posted by startUpload or by other code. The
 * service registers for them in onCreate and unregisters in onDestroy. Status changes go through
 * updateMediaStatus, which stores the status and posts UploadStateChanged for listeners. Request
 * handles are kept in uploadHandles so stopUpload can cancel them.
 */
package com.lorvatro.android.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.http.BaseHttpClientInterface;
import com.lorvatro.android.base.model.MediaInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import roboguice.service.RoboService;

/**
 * 
 * @function 文件上传服务
 */
public class FileUploadService extends RoboService {
	
	@Inject
	Context context;
	
	@Inject
	MediaInfo mMediaInfo;
	
	@Inject
	BaseHttpClientInterface restClient;

	private Binder mBinder = new UploadMediaServiceBinder();

	public class UploadMediaServiceBinder extends Binder {
		public FileUploadService getService() {
			return FileUploadService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Events posted before this registration are not delivered to this service, so it must be
		// created before startUpload's event can be handled.
		EventBus.getDefault().register(this);
	}
	
	private List<RequestHandle> uploadHandles = new ArrayList<RequestHandle>();
	
	/**
	 * A null media info is ignored. Otherwise the record is marked waiting and announced before
	 * the request starts, so listeners see it queued even if the upload fails at once.
	 */
	public void onEvent(UploadMediaEvent event){
		if(event.getMediaInfo()!=null){
			MediaInfo mediaInfo = event.getMediaInfo();
			mediaInfo.setUploadStatus(MediaInfo.UPLOAD_STATUS_WAITING);
			updateMediaStatus(mediaInfo);
			uploadMedia(mediaInfo);
		}
	}
	
	public void uploadMedia(final MediaInfo mediaInfo) {
		// Records already marked successful are skipped, so posting a finished item again sends
		// nothing.
		if(MediaInfo.UPLOAD_STATUS_SUCCESS != mediaInfo.getUploadStatus()){
			RequestHandle handle = restClient.uploadMediaInfo(mediaInfo, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						if(responseBody != null && responseBody.length>0){
							Log.i("upload"," "+new String(responseBody));
							JSONObject res = new JSONObject(new String(responseBody));
							// Success needs JSON with flag equal to 1; for example
							// {"flag":1,"id":"abc"} stores the uploaded id abc. Any other flag
							// marks the upload failed, and so does a missing key, because the
							// getter throws into the catch below.
							if(res != null && res.getInt("flag") == 1){
								String mediaUuid = res.getString("id");
								mediaInfo.setUploadedId(mediaUuid);
								mediaInfo.setUploadStatus(MediaInfo.UPLOAD_STATUS_SUCCESS);
							}else{
								mediaInfo.setUploadStatus(MediaInfo.UPLOAD_STATUS_FAILUER);
							}
							updateMediaStatus(mediaInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mediaInfo.setUploadStatus(MediaInfo.UPLOAD_STATUS_FAILUER);
						updateMediaStatus(mediaInfo);
					}
					// Removes finished handles from the list. The i-- steps back after each
					// removal so the element shifted into slot i is still checked.
					for (int i = 0; i < uploadHandles.size(); i++) {
						RequestHandle handle = uploadHandles.get(i);
						if(handle.isFinished()){
							uploadHandles.remove(i);
							i--;
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					mediaInfo.setUploadStatus(MediaInfo.UPLOAD_STATUS_FAILUER);
					updateMediaStatus(mediaInfo);
				}
			});
			
			// No handle when the file could not be read; the failure was already sent to the handler.
			if (handle != null) {
				uploadHandles.add(handle);
			}
		}
	}
	
	/**
	 * The status is saved first, then UploadStateChanged is posted carrying the same MediaInfo
	 * instance.
	 */
	public void updateMediaStatus(MediaInfo mediaInfo){
		MediaInfo.updateMediaStatus(context, mediaInfo);
		EventUtils.post(new UploadStateChanged(mediaInfo));
	}
	
	public void startUpload(MediaInfo mediaInfo){
		EventUtils.post(new UploadMediaEvent(mediaInfo));
	}
	
	/**
	 * Cancels each unfinished request with interruption allowed. The handles stay in the list
	 * until a later successful response prunes finished ones.
	 */
	public void stopUpload() {
		if(uploadHandles.size()>0){
			for (RequestHandle req : uploadHandles) {
				if(!req.isFinished()){
					req.cancel(true);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		try {
			// stopForeground is wrapped in try so that an exception there does not skip
			// super.onDestroy.
			stopForeground(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	public class UploadMediaEvent{
		
		private MediaInfo mediaInfo;
		
		public UploadMediaEvent(MediaInfo mediaInfo){
			this.mediaInfo = mediaInfo;
		}

		public MediaInfo getMediaInfo() {
			return mediaInfo;
		}

		public void setMediaInfo(MediaInfo mediaInfo) {
			this.mediaInfo = mediaInfo;
		}
	}
	
	public class UploadStateChanged{
		
		private MediaInfo mediaInfo;
		
		public UploadStateChanged(MediaInfo mediaInfo){
			this.mediaInfo = mediaInfo;
		}

		public MediaInfo getMediaInfo() {
			return mediaInfo;
		}

		public void setMediaInfo(MediaInfo mediaInfo) {
			this.mediaInfo = mediaInfo;
		}
	}
}
