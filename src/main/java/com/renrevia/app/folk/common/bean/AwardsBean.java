package com.renrevia.app.folk.common.bean;

import android.graphics.Bitmap;

/**
 * One prize on the lucky draw wheel. bitmap is not part of the JSON: the sign screen loads the
 * icon and keeps the picture here for the wheel to draw.
 */
public class AwardsBean {
    private String title;
    private String icon;
    private int price;
    private int picked; // 1 the prize that was drawn
    /**
     * transient keeps the picture out of serialization. It stays null until setBitmap is called.
     */
    private transient Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getPrice() {
        return price;
    }

    public int getPicked() {
        return picked;
    }

    public void setPicked(int picked) {
        this.picked = picked;
    }

    /**
     * Null until the icon has been loaded and set, so drawing code must allow for null.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
