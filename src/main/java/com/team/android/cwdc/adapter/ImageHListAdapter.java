/*
 * Shows a horizontal row of images loaded from the URL strings in the list. A ViewHolder stored as
 * the view's tag keeps the image view so recycled rows skip the lookup, and each bind sets a
 * placeholder and starts a load through the shared image loader.
 */
package com.team.android.cwdc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.team.android.cwdc.R;
import com.team.android.cwdc.view.HListImageView;
import com.lorvatro.android.base.adapter.BaseListViewAdapter;
import com.lorvatro.android.base.common.ImageCacheManager;

/**
 * Horizontal image list adapter
 * 
 */
public class ImageHListAdapter extends BaseListViewAdapter<String> {
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HListImageView itemView;
		if (convertView == null) {
			holder = new ViewHolder();
			itemView = new HListImageView(context);
			holder.img = itemView.getImage();
			itemView.setTag(holder);
		} else {
			itemView = (HListImageView) convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		String url = getItem(position);
		// The URL is also tagged on the image view, so the row it is currently showing can be read
		// from it.
		holder.img.setTag(url);
		// The placeholder is shown until the network image is loaded.
		holder.img.setDefaultImageResId(R.drawable.ic_no_image);
        holder.img.setImageUrl(url, ImageCacheManager.getInstance().getImageLoader());
		return itemView;
	}
	
	/**
	 * Holds the NetworkImageView found once when the row was created.
	 */
	class ViewHolder {  
		NetworkImageView img;
	}  

}
