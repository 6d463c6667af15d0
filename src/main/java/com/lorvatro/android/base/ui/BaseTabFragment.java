/*
 * A page fragment for BaseTabAcitvity. On create it registers its host as its listener when the
 * host is that activity type, and it reports each view creation to that listener. The host counts
 * these reports and later calls onViewLoaded when this page is shown.
 */
package com.lorvatro.android.base.ui;

import android.os.Bundle;
import android.view.View;

public abstract class BaseTabFragment extends BaseFragment {

    private OnFragStatusChangeListener fragStatusChangeListener;
    
    public BaseTabFragment() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With any other host the listener stays null, so view creation is not reported.
        if (getActivity() instanceof BaseTabAcitvity) {
            this.setOnFragStatusChangeListener(((BaseTabAcitvity) getActivity()));
        }
    }
    
    public abstract void onViewLoaded();

    public interface OnFragStatusChangeListener {
        public void onFragmentViewCreated();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragStatusChangeListener != null)
            fragStatusChangeListener.onFragmentViewCreated();
    }
    
    public void setOnFragStatusChangeListener(OnFragStatusChangeListener fragStatusChangeListener) {
        this.fragStatusChangeListener = fragStatusChangeListener;
    }
}
