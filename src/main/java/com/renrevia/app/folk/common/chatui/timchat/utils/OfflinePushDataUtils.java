/*
 * Static fields shared between the push receivers, which write a clicked notification's data, and
 * jumpTo, which five seconds later opens NotifiyHelperActivity with id, type, title and url as
 * extras.
 */
package com.renrevia.app.folk.common.chatui.timchat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.renrevia.app.folk.common.ui.activity.NotifiyHelperActivity;

public class OfflinePushDataUtils {
    //推送实体id
    public static long id = 0;
    //推送类型
    public static int type = 0;
    //url
    public static String url = "";
    //title
    public static String title = "";
    //是否从推送进入
    public static boolean from_offline_push = false;

    public static void jumpTo(Context context) {
        // new Handler() uses the calling thread's Looper, so jumpTo must run on a thread that has
        // one. The fields are read when the Runnable fires, so a push handled during the 5000 ms
        // delay changes what is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, NotifiyHelperActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("type",type);
                intent.putExtra("title",title);
                intent.putExtra("url",url);
                context.startActivity(intent);
            }
        }, 5000);
    }
}
