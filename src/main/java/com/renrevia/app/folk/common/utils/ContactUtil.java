package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.net.OkHttpClientUtil;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit API (userBiz) once, and keeps the friend list in the local contact
 * cache that chat screens read names and avatars from.
 */
public class ContactUtil {

    /**
     * The backend every MyUrls call goes to; the system property folk.server points the app at
     * another server (for example a local one) without a rebuild.
     */
    public static final String BASE_URL = baseUrl();

    /**
     * Built once when the class loads. The Gson converter turns JSON replies into beans, and the
     * RxJava adapter lets MyUrls methods return RxJava types.
     */
    public static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(OkHttpClientUtil.getOkHttpClient())
            .build();

    public static MyUrls userBiz = retrofit.create(MyUrls.class);

    /**
     * Made by the main screen once a user is logged in; it makes sure the shared API is built
     * before the screens' first calls (each call carries the session in its own parameters).
     */
    public ContactUtil(String sessionId) {
        // userBiz is public and not final, so it is rebuilt here if something cleared it.
        if (userBiz == null) {
            userBiz = retrofit.create(MyUrls.class);
        }
    }

    private static String baseUrl() {
        String url = System.getProperty("folk.server");
        if (TextUtils.isEmpty(url)) {
            // Used when folk.server is unset or empty.
            url = "http://backend.example:8080/backend/";
        }
        // Retrofit requires the base URL to end with a slash.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Writes each friend into the contact cache under its IM id (name, avatar and app user id),
     * so conversations show them without another request.
     */
    public static void updateContactList(List<FrindListBean.ListBean> list) {
        // A null list leaves the cache as it was.
        if (list == null) {
            return;
        }
        for (FrindListBean.ListBean bean : list) {
            // Entries without an IM id are skipped, since the cache entry is keyed by that id.
            if (bean == null || TextUtils.isEmpty(bean.getThirdParty())) {
                continue;
            }
            EaseUser user = new EaseUser(bean.getThirdParty());
            user.settImUserId(bean.getThirdParty());
            user.setMyAppUserId(bean.getId());
            user.setUsername(bean.getName());
            // The same name is used as both username and nick.
            user.setNick(bean.getName());
            user.setAvatar(bean.getIcon());
            BaseActivity.updateContactToCache(user);
        }
    }

    /**
     * Opens the SMS app addressed to phoneNumber with body filled in; the user sends it.
     */
    public static void sendSmsWithBody(Context context, String phoneNumber, String body) {
        // ACTION_SENDTO with an smsto: uri goes to apps that handle SMS.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", body);
        // A Context that is not an Activity (a service, the application) needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
