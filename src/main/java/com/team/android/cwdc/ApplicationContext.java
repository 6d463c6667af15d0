/*
 * Application subclass that only runs AppContext's startup.
 */
package com.team.android.cwdc;

import com.lorvatro.android.base.AppContext;

public class ApplicationContext extends AppContext {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
