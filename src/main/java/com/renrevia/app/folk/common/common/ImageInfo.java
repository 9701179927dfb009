package com.renrevia.app.folk.common.common;

/**
 * Pixel size of a picture to be uploaded (sent with the attachment as its width and height).
 */
public class ImageInfo {

    /**
     * Both stay 0 until their setters run.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
