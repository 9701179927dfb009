/*
 * Public fields for one message option row: icon resource id, type, title, content, unreaded, time
 * and tip. TYPE_SYS_INFO is the only type constant defined here.
 */
package com.renrevia.app.folk.common.bean.message;

import com.renrevia.app.folk.common.bean.interact.InteractData;

public class MessageOptionItem {
    public static final int TYPE_SYS_INFO = 1;
    public int iconResId;
    public int type;
    public String title;
    public String content;
    public int unreaded;
    public String time;
    public InteractData.Tip tip;
}
