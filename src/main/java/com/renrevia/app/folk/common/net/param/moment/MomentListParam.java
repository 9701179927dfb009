package com.renrevia.app.folk.common.net.param.moment;

/**
 * A moment list option shown as a tab: its title and whether it is the selected one.
 */
public class MomentListParam {

    /**
     * No setters or constructor here, so a new instance holds null and false.
     */
    private String categoryDesc;
    private boolean selected;

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public boolean isSelected() {
        return selected;
    }
}
