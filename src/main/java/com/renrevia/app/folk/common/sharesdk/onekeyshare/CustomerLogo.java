package com.renrevia.app.folk.common.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义的platform的logo对象
 *
 */
public class CustomerLogo {
    /**
     * logo图
     */
    public Bitmap logo;
    /**
     * 图标名称
     */
    public String label;
    /**
     * logo点击事件
     */
    public View.OnClickListener listener;
}
