/*
 * Initialises GlideUtil once per process at startup, so later image loads need no Context.
 */
package com.raltedex.live;

import android.app.Application;

import com.raltedex.live.utils.GlideUtil;

public class LiveApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlideUtil.init(this);
    }
}
