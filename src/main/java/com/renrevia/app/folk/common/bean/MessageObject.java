/*
 * Turns JSON text into message data: getObject reads a title and content object, getExtra reads an
 * array of objects into a list of string maps, and getMessageExtra reads a MessageExtra. Each
 * parser catches JSONException and prints its stack trace instead of throwing, so callers must
 * check what comes back.
 */
package com.renrevia.app.folk.common.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageObject {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns null when the text is not a valid JSON object. A missing key becomes an empty string
     * through optString.
     */
    public static MessageObject getObject(String json) {
        MessageObject object;
        try {
            JSONObject jobj = new JSONObject(json);
            object = new MessageObject();
            object.setTitle(jobj.optString("title"));
            object.setContent(jobj.optString("content"));

        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Returns null for null or empty input. Otherwise it builds one map per array element, in
     * order, with each value converted by optString. For example, [{"a":1},5] gives [{a="1"}, {}].
     * If the text is not a valid array, the error is printed and the empty list is returned.
     */
    public static List<Map<String, String>> getExtra(String json) {
        List<Map<String, String>> container;
        if (TextUtils.isEmpty(json)) {
            container = null;
        } else {
            container = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject yields null for an element that is not an object; such an
                    // element is treated as an empty object.
                    JSONObject o = jsonArray.optJSONObject(i);
                    if (o == null) {
                        o = new JSONObject();
                    }
                    Iterator<String> iterator = o.keys();
                    Map<String, String> map = new HashMap<>();
                    // The map is added before it is filled, so an element with no keys still keeps
                    // its place in the list.
                    container.add(map);
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        map.put(key, o.optString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return container;
    }

    /**
     * Returns null for empty input or invalid JSON. Absent numeric keys read as 0 and absent
     * string keys as empty strings.
     */
    public static MessageExtra getMessageExtra(String json){
        MessageExtra extra=null;
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject object=new JSONObject(json);
                extra=new MessageExtra();
                extra.entityId=object.optLong("entityId");
                extra.type=object.optInt("type");
                extra.icon=object.optString("icon");
                extra.url=object.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return extra;
    }
    /**
     * Holds plain public fields with no checks; getMessageExtra fills them.
     */
    public static class MessageExtra{
        public long entityId;
        public int type;
        public String icon;
        public String url;
    }
}
