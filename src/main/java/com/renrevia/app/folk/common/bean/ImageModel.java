package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

/**
 * A picture from the phone's gallery, as listed by the photo picker and passed back to the
 * screen that asked for pictures.
 */
public class ImageModel implements Serializable {
    private int image_id;
    private String imagePath;
    private String thumb;
    private String bucket;
    /**
     * Picker state rather than gallery data. It starts false.
     */
    private boolean is_selected;

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * The getter keeps the field's underscore name, not the usual isSelected form.
     */
    public boolean is_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
