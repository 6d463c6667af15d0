/*
 * Shows a swipeable ViewPager of images with a row of indicator dots centred near the bottom edge.
 * The constructor builds both views through initLayout. loadData then adds one dot per path,
 * attaches either the network or the local adapter, and jumps to the starting page. onPageSelected
 * is called by the pager when the page changes and once directly by loadData; it resets the
 * previous dot's drawable, marks the current one selected, and remembers the index in
 * lastPointPosition.
 */
package com.lorvatro.android.base.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvatro.android.base.R;

import java.util.List;

public class ImageShow extends RelativeLayout implements ViewPager.OnPageChangeListener {
     private Context mContext;
    public ImageShow(Context context) {
        this(context, null);
    }
    public ImageShow(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hlv_absHListViewStyle);
    }

    public ImageShow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initLayout();
    }
    ViewPager viewPager;
    LinearLayout pagePoint;
    /**
     * -1 means no dot is highlighted yet, so the first onPageSelected call has nothing to reset.
     */
    private int lastPointPosition = -1;
    private NetImagePagerAdapter netAdapter;
    private LocalImagePagerAdapter localAdapter;

    private void initLayout() {
        pagePoint = new LinearLayout(mContext);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        containerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // convert dp to px
        int padding_in_dp = 20; // 20dp's
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels and adds 0.5f so the int cast rounds to nearest. At density 1.5:
        // 20 * 1.5 + 0.5 = 30.5, giving a bottom margin of 30 px.
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        containerLayoutParams.setMargins(0, 0, 0, padding_in_px);
        addView(pagePoint, containerLayoutParams);

        // Later children draw over earlier ones, so the pager goes in at index 0, under the dots.
        viewPager = new ViewPager(mContext);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(true);
        RelativeLayout.LayoutParams vpLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(viewPager, 0, vpLayoutParams);
    }

    /**
     * isNet chooses the network adapter or the local one; position is the index of the first page
     * shown. Dots are appended to pagePoint, so dot i matches page i for the paths passed here.
     */
    public void loadData(boolean isNet, List<String> imagePaths, int position) {
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(4, 0, 4, 0);
            imageView.setLayoutParams(linearParams);
            imageView.setBackgroundResource(R.drawable.iv_radiobutton_normal);
            pagePoint.addView(imageView);
        }
        if (isNet) {
            netAdapter = new NetImagePagerAdapter();
            viewPager.setAdapter(netAdapter);
            // The adapter is set on the pager first, then given its data and notified, so the
            // pager redraws its pages with the new list.
            netAdapter.setData(imagePaths, mContext);
            netAdapter.notifyDataSetChanged();
        } else {
            localAdapter = new LocalImagePagerAdapter();
            viewPager.setAdapter(localAdapter);
            localAdapter.setData(imagePaths, mContext);
            localAdapter.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(position, false);
        // Called directly so the starting dot is highlighted even when position is already the
        // pager's current item; in that case the pager reports no page change.
        onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (lastPointPosition != -1) {
            ImageView lastImageView = (ImageView) pagePoint.getChildAt(lastPointPosition);
            if (lastImageView != null) {
                lastImageView.setBackgroundResource(R.drawable.iv_radiobutton_normal);
            }
        }

        // getChildAt returns null for an index outside the dot row, so an out-of-range position
        // highlights nothing instead of failing.
        ImageView imageView = (ImageView) pagePoint.getChildAt(position);
        if (imageView != null) {
            imageView.setBackgroundResource(R.drawable.iv_radiobutton_selected);
        }

        // Saved so the next page change can return this dot to the normal drawable.
        lastPointPosition = position;

    }

}
