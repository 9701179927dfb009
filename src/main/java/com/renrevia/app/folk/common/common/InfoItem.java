/*
 * Plain data holder for one item: an icon resource id, a label and whether that label is shown.
 */
package com.renrevia.app.folk.common.common;

public class InfoItem {
    public int iconResId;
    public String label;
    public boolean visibleLabel;
}
