/*
 * Application class built on MultiDexApplication; onCreate only calls the superclass.
 */
package com.rallavan.lib_tim_trtc;

import android.support.multidex.MultiDexApplication;

public class TRTCApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
