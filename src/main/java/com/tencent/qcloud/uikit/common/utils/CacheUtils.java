/*
 * Caches user profile fields as one JSON string per user in shared preferences, keyed by the IM
 * user id. getUserInfo reads an entry back into an EaseUser. Both updateContactToCache overloads
 * set the user's initial letter on the calling thread, then start a new thread that merges the new
 * values with the stored entry, where non-empty new values win and empty ones keep the cached
 * text, and writes the result. Because the write happens on that thread, a getUserInfo made right
 * after an update can still see the old entry.
 */
package com.tencent.qcloud.uikit.common.utils;

import android.text.TextUtils;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtils {
    /**
     * Returns null for an empty id or when nothing is cached; if the stored text is not valid
     * JSON, the JSONException is caught after the EaseUser was built from the id, so that bare
     * object is returned.
     */
    public static EaseUser getUserInfo(String tIMUserId) {
        EaseUser contactInfo = null;
        if (!TextUtils.isEmpty(tIMUserId)) {
            contactInfo = new EaseUser(tIMUserId);
            // Same key under which both update methods write.
            String userArr = PreferencesUtils.getString(TUIKit.getAppContext(), tIMUserId);
            try {
                if (!TextUtils.isEmpty(userArr)) {
                    JSONObject obj = new JSONObject(userArr);
                    // optString gives "" for a missing key, so absent fields become empty strings
                    // rather than null.
                    String userMyAppId = obj.optString("userMyAppId");
                    String userIcon = obj.optString("userIcon");
                    String user_name = obj.optString("user_name");
                    String user_nick = obj.optString("user_nick");
                    String user_remark = obj.optString("user_remark");
                    // The app id is stored as text; an empty or non-numeric value fails to parse
                    // and the app id is simply not set.
                    try {
                        contactInfo.setMyAppUserId(Long.parseLong(userMyAppId));
                    } catch (Exception e) {
                    }
                    // The id comes from the argument; the stored userTimId field is not read.
                    contactInfo.settImUserId(tIMUserId);
                    contactInfo.setUsername(user_name);
                    contactInfo.setAvatar(userIcon);
                    contactInfo.setNick(user_nick);
                    contactInfo.setUserRemark(user_remark);
                } else {
                    // No entry means null, so callers can tell an unknown user from a cached one.
                    contactInfo = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contactInfo;
    }

    /**
     * Sets the initial letter on the passed user in place and returns at once; the merge and save
     * run later on a new thread.
     */
    public static void updateContactToCache(EaseUser user) {
        setUserInitialLetter(user);
        // The thread reads this same object when it runs, so fields changed after the call may be
        // what gets saved.
        final EaseUser finalUser = user;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (finalUser != null) {
                    String timUserId = finalUser.gettImUserId();
                    String userisExistStr = PreferencesUtils.getString(TUIKit.getAppContext(), timUserId);
                    // Old values default to "", so with no entry, or one that is not valid JSON,
                    // the new values are stored as they are.
                    String userMyAppIdOld = "";
                    String userIconOld = "";
                    String user_nickOld = "";
                    String user_nameOld = "";
                    String user_remarkOld = "";
                    String user_initial_letterOld = "";
                    try {
                        if (!TextUtils.isEmpty(userisExistStr)) {//缓存信息已存在，更新信息
                            JSONObject obj = new JSONObject(userisExistStr);
                            userMyAppIdOld = obj.optString("userMyAppId");
                            userIconOld = obj.optString("userIcon");
                            user_nameOld = obj.optString("user_name");
                            user_nickOld = obj.optString("user_nick");
                            user_remarkOld = obj.optString("user_remark");
                            user_initial_letterOld = obj.optString("user_initial_letter");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    long userId = finalUser.getMyAppUserId();
                    String userIcon = finalUser.getAvatar();
                    String user_nick = finalUser.getNick();
                    String user_name = finalUser.getUsername();
                    String user_remark = finalUser.getUserRemark();
                    String user_initial_letter = finalUser.getInitialLetter();

                    // Merge rule, field by field: cached nick "Amy" with new nick "" stores "Amy",
                    // while new nick "Ann" stores "Ann"; an empty value never clears a cached one.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userTimId", timUserId + "");
                        // An id of 0 (not set) keeps any cached app id.
                        jsonObject.put("userMyAppId", userId != 0 ? userId + "" : userMyAppIdOld);
                        jsonObject.put("userIcon", !TextUtils.isEmpty(userIcon) ? userIcon : userIconOld);
                        jsonObject.put("user_name", !TextUtils.isEmpty(user_name) ? user_name : user_nameOld);
                        jsonObject.put("user_nick", !TextUtils.isEmpty(user_nick) ? user_nick : user_nickOld);
                        jsonObject.put("user_remark", !TextUtils.isEmpty(user_remark) ? user_remark : user_remarkOld);
                        jsonObject.put("user_initial_letter", !TextUtils.isEmpty(user_initial_letter) ? user_initial_letter : user_initial_letterOld);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Saved under the key getUserInfo reads; the + "" turns a null id into the
                    // text "null".
                    PreferencesUtils.putString(TUIKit.getAppContext(), timUserId + "", jsonObject.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * Builds an EaseUser from the profile's identifier, face URL and nickname, then runs the same
     * read-merge-write steps as the EaseUser overload.
     */
    public static void updateContactToCache(TIMUserProfile timUserProfile) {
        EaseUser user = new EaseUser(timUserProfile.getIdentifier());
        user.setAvatar(timUserProfile.getFaceUrl());
        user.setNick(timUserProfile.getNickName());
        // The nickname fills both nick and username; an empty nickname leaves both cached values
        // in place.
        user.setUsername(timUserProfile.getNickName());

        // setUserInitialLetter always sets a non-empty letter, at worst "#".
        setUserInitialLetter(user);

        final EaseUser finalUser = user;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (finalUser != null) {
                    String timUserId = finalUser.gettImUserId();
                    String userisExistStr = PreferencesUtils.getString(TUIKit.getAppContext(), timUserId);
                    String userMyAppIdOld = "";
                    String userIconOld = "";
                    String user_nickOld = "";
                    String user_nameOld = "";
                    String user_remarkOld = "";
                    String user_initial_letterOld = "";
                    try {
                        if (!TextUtils.isEmpty(userisExistStr)) {//缓存信息已存在，更新信息
                            JSONObject obj = new JSONObject(userisExistStr);
                            userMyAppIdOld = obj.optString("userMyAppId");
                            userIconOld = obj.optString("userIcon");
                            user_nameOld = obj.optString("user_name");
                            user_nickOld = obj.optString("user_nick");
                            user_remarkOld = obj.optString("user_remark");
                            user_initial_letterOld = obj.optString("user_initial_letter");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    long userId = finalUser.getMyAppUserId();
                    String userIcon = finalUser.getAvatar();
                    String user_nick = finalUser.getNick();
                    String user_name = finalUser.getUsername();
                    String user_remark = finalUser.getUserRemark();
                    String user_initial_letter = finalUser.getInitialLetter();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userTimId", timUserId + "");
                        // The app id is not set here, so an id of 0 keeps any cached app id.
                        jsonObject.put("userMyAppId", userId != 0 ? userId + "" : userMyAppIdOld);
                        jsonObject.put("userIcon", !TextUtils.isEmpty(userIcon) ? userIcon : userIconOld);
                        jsonObject.put("user_name", !TextUtils.isEmpty(user_name) ? user_name : user_nameOld);
                        jsonObject.put("user_nick", !TextUtils.isEmpty(user_nick) ? user_nick : user_nickOld);
                        jsonObject.put("user_remark", !TextUtils.isEmpty(user_remark) ? user_remark : user_remarkOld);
                        jsonObject.put("user_initial_letter", !TextUtils.isEmpty(user_initial_letter) ? user_initial_letter : user_initial_letterOld);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PreferencesUtils.putString(TUIKit.getAppContext(), timUserId + "", jsonObject.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * 设置联系人首字母
     */
    public static void setUserInitialLetter(EaseUser user) {
        final class GetInitialLetter {

            /**
             * 根据名称获取首字母
             */
            String getLetter(String initStr) {
                // Returns an upper-case letter A–Z, or "#" for an empty string, a leading digit, a
                // first character with no usable token, or a token not starting with a letter.
                String strLetter = "#";
                if (TextUtils.isEmpty(initStr)) {
                    return "#";
                }
                char first = initStr.toLowerCase().charAt(0);
                if (Character.isDigit(first)) {
                    return strLetter;
                }
                // Only the first character is converted; the first character of its first token's
                // target text, upper-cased, becomes the result.
                ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(initStr.substring(0, 1));
                if (tokens != null && tokens.size() > 0 && tokens.get(0).target.length() > 0) {
                    HanziToPinyin.Token token = tokens.get(0);
                    strLetter = token.target.substring(0, 1).toUpperCase();
                    char aChar = strLetter.charAt(0);
                    // Anything outside A–Z after upper-casing is folded into "#", so the result is
                    // only ever A–Z or "#".
                    if (aChar < 'A' || aChar > 'Z') {
                        return "#";
                    }
                } else {
                    strLetter = "#";
                }
                return strLetter;
            }
        }
        // A non-empty nick wins even when it yields "#": nick "42" gives "#" without trying the
        // username.
        if (!TextUtils.isEmpty(user.getNick())) {
            String initialLetter = new GetInitialLetter().getLetter(user.getNick());
            user.setInitialLetter(initialLetter);
        } else {
            String initialLetter = "#";//首字母为#
            // initialLetter is always "#" at this point, so the username decides whenever it is
            // non-empty.
            if (initialLetter.equals("#") && !TextUtils.isEmpty(user.getUsername())) {
                initialLetter = new GetInitialLetter().getLetter(user.getUsername());
            }
            user.setInitialLetter(initialLetter);
        }
    }


}
