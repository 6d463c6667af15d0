/*
 * Shows a single header line whose text is the bound object's toString, so a String shows as
 * itself.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.lorvatro.android.base.ui.view.ListContentView;

import roboguice.inject.InjectView;

/**
 * 单排区域显示
 *
 */
public class ListHeaderItemView extends ListContentView {

    @InjectView(R.id.header_name)
    TextView headerName;

    public ListHeaderItemView(Context context) {
        super(context, R.layout.view_list_header_item);
    }

    @Override
    public ListContentView build(Context context) {
        return new ListHeaderItemView(context);
    }

    @Override
    public void bind(Object data) {
        // A null object throws a NullPointerException here.
        headerName.setText(data.toString());
    }
}
