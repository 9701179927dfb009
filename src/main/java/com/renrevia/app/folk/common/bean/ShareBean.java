package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What is shared from a web page, a product or a QR code: title, link, text and pictures, and
 * the message the user leaves with it when sending it to a friend or group.
 */
public class ShareBean implements Serializable {
    private String title;
    private String url;
    private String text;
    private String shareAbstract;
    /**
     * Picture links; null when nothing was set.
     */
    private List<String> images;
    /**
     * Kept as a String, so it is shown as given, with no rounding on the phone.
     */
    private String price;
    /**
     * Has a setter and no getter, so a getter-based JSON form such as fastjson's will not include
     * it.
     */
    private String leaveMessage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShareAbstract() {
        return shareAbstract;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }
}
