/*
 * An image viewer that reads three things from its launching intent: whether the images are
 * remote, the list of image paths and the start position. It passes them to an ImageShow view.
 * Remote images are not loaded while the stored network-available flag is false; a message is
 * shown instead. Back finishes the activity.
 */
package com.lorvatro.android.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorvatro.android.base.R;
import com.lorvatro.android.base.common.Constants;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.photoview.ImageShow;
import com.lorvatro.android.base.utils.PreferencesUtils;

import java.util.List;

public class PhotoViewActivity extends BaseActivity {

    ImageShow imageShow;
    private boolean netImage;  //是否为网络图片
    private List<String> imgs; //图片列表
    private int currentPosition; //当前位置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This goes through BaseActivity's setContentView, so the viewer sits below the toolbar.
        setContentView(R.layout.frame_activity_imageshow);
        initActionBar();
        setTitle("图片浏览");

        imageShow = (ImageShow) findViewById(R.id.imageShow);
        Intent intent = getIntent();
        if (intent != null) {
            netImage = intent.getBooleanExtra(Constants.IMGSHOW_ISNET_IMG,false); //初始化是否为网路图片
            // The list is null when the launching intent has no such extra.
            imgs = intent.getStringArrayListExtra(Constants.IMGSHOW_IMG_PATH); //初始化图片列表
            // The start position defaults to 0, the first image.
            currentPosition = intent.getIntExtra(Constants.IMGSHOW_IMG_POSITION,0); //初始化当前位置
            initView();
        }

    }

    private void initView(){
        // Local images always load; remote ones load only when the preference flag reports a
        // network.
        if (netImage && !PreferencesUtils.getBoolean(PhotoViewActivity.this,Constants.NET_WOKR_AVALIBLE_KEY)) {
            UIHelper.showMessage(R.string.msg_network_unconnected);
        }else {
            imageShow.loadData(netImage,imgs,currentPosition);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the viewer directly and returns false instead of passing the key to
                // super.
                finish();
                ret = false;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }



}
