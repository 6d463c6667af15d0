/*
 * Fragment base that runs RoboGuice injection in two steps with the host activity's injector:
 * plain members in onCreate and view fields once the fragment's view exists.
 */
package com.lorvatro.android.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import roboguice.RoboGuice;

/**
 * Fragment基类：RoboGuice注入@Inject成员和@InjectView视图
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View fields can only be found after onCreateView has returned a view, which is why this
        // happens in onViewCreated.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
    }
}
