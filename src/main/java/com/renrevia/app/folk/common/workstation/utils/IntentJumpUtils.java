/*
 * Starts the member-assignment flow. jumpToAssign builds a request bean from the current session
 * id and the target entity, clears the shared selection, switches AssignDataUtils to ASSIGN mode,
 * stores the bean there and then opens the regions screen. The shared state is set before the
 * activity starts so the next screen reads the new request with an empty selection.
 */
package com.renrevia.app.folk.common.workstation.utils;

import android.content.Context;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.workstation.activity.RegionsActivity_;
import com.renrevia.app.folk.common.workstation.bean.AssignRequestBean;

/**
 * 页面跳转工具类
 */
public class IntentJumpUtils {
    public final static int CATEGORY_TYPE_KSWD = 9;
    public final static int CATEGORY_TYPE_BXXX = 10;
    public final static int CATEGORY_TYPE_JFTT = 11;
    public final static int CATEGORY_TYPE_QT = 16;
    public final static int CATEGORY_TYPE_SARI = 23;
    public final static int CATEGORY_TYPE_LeftBehind = 32;
    public final static int CATEGORY_TYPE_PLATFORM = 34;
    /**
     * 跳转到指派页面
     */
    public static void jumpToAssign(Context context, int entityCategory, int entityId, int assignedCount) {
        AssignRequestBean assignRequestBean = new AssignRequestBean(BesafeApplication.getInstance().getMyPrefs().sessionId().get());
        assignRequestBean.entityCategory = entityCategory;
        assignRequestBean.entityId = entityId;
        assignRequestBean.assignedCount = assignedCount;
        // Clearing first stops members picked in an earlier assignment from carrying over into
        // this one.
        AssignDataUtils.clear();
        AssignDataUtils.type = AssignDataUtils.ASSIGN;
        AssignDataUtils.assignRequestBean = assignRequestBean;
        RegionsActivity_
                .intent(context)
                .start();
    }

}
