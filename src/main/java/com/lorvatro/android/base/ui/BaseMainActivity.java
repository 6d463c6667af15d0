/*
 * Back must be pressed twice to exit. The first press sets a flag, and a delayed handler message
 * clears it two seconds later. A second press inside that window calls UIHelper.exit.
 */
package com.lorvatro.android.base.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.lorvatro.android.base.common.UIHelper;

public class BaseMainActivity extends BaseActivity {

    /**
     * The flag is static, so it is shared by every instance and by the static handler that clears
     * it.
     */
    private static boolean isExit = false; 

    static Handler mHandler = new Handler() { 
        @Override 
        public void handleMessage(Message msg) { 
            super.handleMessage(msg);  
            isExit = false; 
        } 
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean ret = true;
        switch (keyCode) { 
            case KeyEvent.KEYCODE_BACK: 
                exit(); 
                ret = false;
                break; 
            default:
                ret = super.onKeyDown(keyCode, event);
                break; 
        } 
        return ret; 
    }   

    private void exit() { 
        if (!isExit) { 
            isExit = true;
            // The message has what 0 and a 2000 ms delay; the handler ignores its contents and
            // only resets the flag.
            mHandler.sendEmptyMessageDelayed(0, 2000); 
        } else { 
           UIHelper.exit(this);
        } 
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
