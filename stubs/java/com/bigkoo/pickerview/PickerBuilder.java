/* Stand-in for PickerView (not served): the look settings both picker Builders share (not a class of the library's API). */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

@SuppressWarnings("unchecked")
abstract class PickerBuilder<B extends PickerBuilder<B>> {

    final Context context;
    String titleText = "";
    int titleBgColor = Color.parseColor("#F5F5F5");
    int cancelColor = Color.parseColor("#057DFF");
    int submitColor = Color.parseColor("#057DFF");
    int backgroundColor = 0x60000000;
    int dividerColor = Color.parseColor("#D5D5D5");
    int textColorCenter = Color.parseColor("#2A2A2A");
    int contentSize = 18;
    boolean centerLabel = true;
    ViewGroup decorView;

    PickerBuilder(Context context) {
        this.context = context;
    }

    public B setTitleText(String titleText) {
        this.titleText = titleText;
        return (B) this;
    }

    public B setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return (B) this;
    }

    public B setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return (B) this;
    }

    public B setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return (B) this;
    }

    /** Colour of the mask around the picker panel. */
    public B setBackgroundId(int backgroundId) {
        this.backgroundColor = backgroundId;
        return (B) this;
    }

    public B setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return (B) this;
    }

    public B setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return (B) this;
    }

    /** true: the label shows only beside the middle item. */
    public B isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return (B) this;
    }

    /** Where the picker is shown; null (the default) shows it in its own dialog. */
    public B setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return (B) this;
    }
}
