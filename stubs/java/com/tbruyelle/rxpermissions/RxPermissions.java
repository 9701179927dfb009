/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions, not served): emits whether the host has granted all the permissions. */
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

import rx.Observable;

public class RxPermissions {
    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /** On subscribe: true when every permission is granted (Context.checkSelfPermission), else false. */
    public Observable<Boolean> request(final String... permissions) {
        // This stub only checks the grants; the library asks the user for any that are missing.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String p : permissions) {
                    if (mContext.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
