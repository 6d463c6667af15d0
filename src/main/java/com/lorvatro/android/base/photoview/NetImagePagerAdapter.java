/*
 * Pager adapter showing one network image per page in a NetworkImageView, which loads its URL
 * through the shared ImageLoader and its memory cache. setData must run before use, and it keeps
 * the caller's list itself.
 */
package com.lorvatro.android.base.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorvatro.android.base.common.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of network images, one URL per page, loaded through the shared Volley ImageLoader.
 */
public class NetImagePagerAdapter extends PagerAdapter {
    private List<String> data = new ArrayList<String>();
    private Context context;

    public void setData(List<String> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Needs ImageCacheManager.init to have run, as AppContext does at startup; otherwise
        // getInstance returns null.
        imageView.setImageUrl(data.get(position), ImageCacheManager.getInstance().getImageLoader());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the page view is the only cleanup done here.
        container.removeView((View) object);
    }
}
