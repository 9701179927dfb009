package com.renrevia.app.folk.common.utils;

/**
 * One entry of an item's long-press menu: its label and what a tap does.
 */
public class PopMenuAction {

    /**
     * Shown by PopMenuAdapter as the row label; null until set.
     */
    private String actionName;
    /**
     * Null until set.
     */
    private PopActionClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public PopActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(PopActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
