/*
 * Pager adapter showing one local image file per page. Each page is a new ImageView holding a
 * bitmap downsampled to about the screen size, added to the pager in instantiateItem and removed
 * in destroyItem. setData must be called before use, and it keeps the list passed in rather than a
 * copy.
 */
package com.lorvatro.android.base.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of local image files, one file path per page.
 */
public class LocalImagePagerAdapter extends PagerAdapter {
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
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = data.get(position);
        // Decoded no larger than the screen needs, so camera photos do not fill the memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass reads the image size without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Doubles the sample size while halving once more still leaves a side at least the
        // screen's. A 4000x3000 photo on a 1080x1920 screen stops at 2, because 4000/4 = 1000 <
        // 1080 and 3000/4 = 750 < 1920, so it decodes at 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                || options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
