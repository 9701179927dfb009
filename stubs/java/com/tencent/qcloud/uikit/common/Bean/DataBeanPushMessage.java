/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): event bean, a push message received over IM. */
package com.tencent.qcloud.uikit.common.Bean;

import com.tencent.imsdk.TIMMessage;

//推送消息
public class DataBeanPushMessage {

    int type;
    long entityId;
    String icon;
    String voice;
    String title;
    String desc;
    String url;
    String content;
    TIMMessage msg;
    boolean alert;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public TIMMessage getMsg() {
        return msg;
    }

    public void setMsg(TIMMessage msg) {
        this.msg = msg;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }
}
