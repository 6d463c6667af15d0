/*
 * Shows media items in a horizontal list, each bound with the width and height of the no-image
 * drawable. initAdapter reads that size once, and clear leaves a single default entry in the list.
 * New media are inserted at the front, so a default entry added first stays at the end.
 */
package com.team.android.cwdc.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.team.android.cwdc.R;
import com.team.android.cwdc.view.HListMediaView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;
import com.lorvatro.android.base.model.MediaInfo;

public class MediaHListAdapter extends BaseListViewAdapter<MediaInfo> {
	
	private int width;
	private int height;
	
	@Override
	public void initAdapter() {
		// The bitmap is decoded only to learn its size; if decoding fails, width and height stay
		// 0.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_no_image);
		if (bmp != null) {
			width = bmp.getWidth();
			height = bmp.getHeight();
			// The pixels are no longer needed once the size is read, so the bitmap is released at
			// once.
			bmp.recycle();
		} 
	}
	
	public void addDefaultItem() {
		list.add(new MediaInfo(MediaInfo.MEDIA_TYPE_DEFAULT, "", ""));
	}
	
	/**
	 * After a clear the list holds exactly one default entry, not zero.
	 */
	public void clear() {
		list.clear();
		addDefaultItem();
	}
	
	@Override
	public void addObject(MediaInfo mediaInfo) {
		// Inserting at index 0 puts the newest item first, e.g. [default] then adding X gives [X,
		// default].
		super.addObject(0, mediaInfo);
	}
	
	/**
	 * Changes the item object in place; the shown row picks this up only when it is bound again.
	 */
	public void changeUploadStatus(int location,int status) {
		getItem(location).setUploadStatus(status);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		HListMediaView itemView;
		if (convertView == null) {
			itemView = new HListMediaView(context);
		} else {
			itemView = (HListMediaView) convertView;
		}	
		itemView.bind(list.get(position),width,height);
        return itemView;
	}
	

}
