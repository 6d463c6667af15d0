/*
 * Item view for a horizontal list that holds a NetworkImageView and a progress bar. bind fills
 * nothing, so the caller loads the image through getImage.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.toolbox.NetworkImageView;
import com.team.android.cwdc.R;
import com.lorvatro.android.base.ui.view.ListContentView;

import roboguice.inject.InjectView;

public class HListImageView extends ListContentView {

    Context context;

    @InjectView(R.id.image)
    NetworkImageView image;

    @InjectView(R.id.progress)
    ProgressBar progress;

    public HListImageView(Context context) {
        super(context, R.layout.frame_view_hlist_netimg_item);
    }

    @Override
    public ListContentView build(Context context) {
        return new HListImageView(context);
    }

    @Override
    public void bind(Object object) {
    }

    public NetworkImageView getImage() {
        return image;
    }

    /**
     * Replaces only the field reference; the view shown in the layout stays the injected one.
     */
    public void setImage(NetworkImageView image) {
        this.image = image;
    }

}
