package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone actions.
 */
public class PhoneUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call. An empty number only
     * shows a toast.
     */
    public static void dial(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            MyToastUtils.showToast("暂无电话号码");
            return;
        }
        // ACTION_DIAL needs no call permission. The number is trimmed before it goes into the tel:
        // URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
