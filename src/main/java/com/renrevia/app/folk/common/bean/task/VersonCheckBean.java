package com.renrevia.app.folk.common.bean.task;

/**
 * Answer of the version check: upgrade says whether (and how strongly) to upgrade, url where
 * the new package is.
 */
public class VersonCheckBean {
    private int upgrade;
    private String tip;
    /**
     * Where the new package is; only meaningful when upgrade asks for one.
     */
    private String url;

    public int getUpgrade() {
        return upgrade;
    }

    public String getTip() {
        return tip;
    }

    public String getUrl() {
        return url;
    }
}
