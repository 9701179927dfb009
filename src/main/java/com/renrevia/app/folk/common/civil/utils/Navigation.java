/*
 * The app link and the web link both use bd09ll coordinates, driving mode and the app's package
 * name as src. A missing destination only shows a toast. A missing origin is left out of the app
 * link, and the web link gets the encoded text name in its place.
 */
package com.renrevia.app.folk.common.civil.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Route guidance to an office: opens the Baidu Map app with a driving route from origin to the
 * destination; without the app, the same route opens in Baidu's web map.
 */
public class Navigation {

    public static void navigation(LatLng origin, LatLng destination, String name, Context context) {
        if (destination == null) {
            MyToastUtils.showToast("暂无该地点的位置");
            return;
        }
        String dest = "latlng:" + destination.latitude + "," + destination.longitude + "|name:" + encode(name);
        // An origin of exactly 0,0 counts as no fix: LatLng(0,0) gives from = "", so the origin
        // parameter is dropped from the app link.
        String from = origin != null && (origin.latitude != 0 || origin.longitude != 0)
                ? "latlng:" + origin.latitude + "," + origin.longitude + "|name:" + encode("我的位置") : "";
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?"
                + (from.isEmpty() ? "" : "origin=" + from + "&") + "destination=" + dest
                + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName()));
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // resolveActivity returns null when no installed app handles the baidumap scheme, and
        // control then falls through to the web link.
        if (app.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(app);
            return;
        }
        // The web link always has an origin, using the encoded text name when no fix was given.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?"
                + "origin=" + (from.isEmpty() ? encode("我的位置") : from) + "&destination=" + dest
                + "&mode=driving&coord_type=bd09ll&output=html&src=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A device with nothing that can open the web link would throw here; the catch turns that
        // into a toast instead of a crash.
        try {
            context.startActivity(web);
        } catch (ActivityNotFoundException e) {
            MyToastUtils.showToast("未找到可用的地图应用");
        }
    }

    private static String encode(String text) {
        try {
            // A null name becomes an empty string. UTF-8 encoding turns Chinese text, spaces and
            // reserved characters into %XX or +, so a name can never add a stray | or : to dest.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            return "";
        }
    }
}
