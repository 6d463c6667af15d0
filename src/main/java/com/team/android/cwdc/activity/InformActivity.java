/*
 * Displays the activity_developping layout under an action bar whose title comes from the
 * launching intent's title extra.
 */
package com.team.android.cwdc.activity;

import android.os.Bundle;

import com.team.android.cwdc.R;
import com.lorvatro.android.base.ui.BaseActivity;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_developping)
public class InformActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // A missing extra yields null, which is passed straight to setTitle.
        String title = getIntent().getStringExtra("title");
        setTitle(title);
    }
}
