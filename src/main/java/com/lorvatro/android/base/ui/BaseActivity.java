/*
 * Every layout an activity sets is placed in a full-screen FrameLayout that also holds a shared
 * toolbar layout. The content sits below the toolbar by a top margin equal to the theme's action
 * bar size, or at the top when the theme makes the action bar overlay the content.
 */
package com.lorvatro.android.base.ui;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvatro.android.base.R;

@SuppressWarnings("deprecation")
public class BaseActivity extends BaseCompatActivity {
    
    /**
     * The order matters: index 0 is read as the overlay flag and index 1 as the bar height.
     */
    private static int[] ATTRS = new int[] { R.attr.windowActionBarOverlay, R.attr.actionBarSize };

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout mContainer = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(params);
        
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The toolbar is added to the container before the content, so wherever they overlap the
        // content is drawn above it.
        mInflater.inflate(R.layout.frame_layout_toolbar, mContainer);
        
        // A null parent drops the layout's own root layout params; the FrameLayout params built
        // below take their place.
        View contentView =  mInflater.inflate(layoutResID, null);
        FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
        // Leave room for the toolbar unless the action bar overlays the content
        TypedArray typedArray = getTheme().obtainStyledAttributes(ATTRS);
        boolean overlay = typedArray.getBoolean(0, false);
        // This falls back to the material default bar height when the theme does not define
        // actionBarSize.
        int actionBarSize = (int) typedArray.getDimension(1, getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        
        typedArray.recycle();
        contentViewParams.topMargin = overlay ? 0 : actionBarSize;

        mContainer.addView(contentView, contentViewParams);
        // This call takes a View, so it goes to the inherited overload and does not re-enter this
        // method.
        setContentView(mContainer);
    }   
}
