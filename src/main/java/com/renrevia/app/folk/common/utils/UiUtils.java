package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.PersonalInfoActivity_1_;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.uikit.common.Bean.DataBeanExitGroup;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Small view and text helpers shared by the screens.
 */
public class UiUtils {

    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");
    private static final int NOTIFICATION_TITLE_MAX = 15;

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * A price as shown to buyers: "¥" and two decimals ("12.5" gives "¥12.50"); text that is not
     * a number is shown as it is.
     */
    public static String getDoublePrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            return "¥" + new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * Opens a user's profile: the own profile screen for myId, the contact page for anyone else.
     */
    public static void jumpToContactDetail(Context context, long userId, long myId) {
        if (context == null || userId <= 0) {
            return;
        }
        if (userId == myId) {
            PersonalInfoActivity_1_.intent(context).start();
        } else {
            ContactDetailActivity_.intent(context).contactUserID(userId).start();
        }
    }

    /**
     * The same for the logged-in user as the viewer.
     */
    public static void jumpToContactDetail(Context context, long userId) {
        LoginUserPrefs_ prefs = BesafeApplication.getInstance() == null ? null : BesafeApplication.getInstance().getMyPrefs();
        jumpToContactDetail(context, userId, prefs == null ? 0 : prefs.id().get());
    }

    /**
     * Drops the local conversation of a group the user is no longer in, and tells the
     * conversation list to remove its entry.
     */
    public static void refreshConversitionListForGroup(String tImGroupId) {
        if (TextUtils.isEmpty(tImGroupId)) {
            return;
        }
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, tImGroupId);
        DataBeanExitGroup event = new DataBeanExitGroup();
        event.conversionId = tImGroupId;
        EventBus.getDefault().post(event);
    }

    /**
     * The text without spaces, tabs and line breaks ("" for null).
     */
    public static String replaceBlank(String text) {
        if (text == null) {
            return "";
        }
        return BLANK.matcher(text).replaceAll("");
    }

    /**
     * Dark status bar icons (for light title bars) when dark is true, light icons otherwise.
     */
    public static void setStatusBarFont(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Limits the edit text to maxLength characters and keeps counter showing "typed/max".
     */
    public static void setTextChangedListenner(EditText editText, int maxLength, TextView counter) {
        EditTextManager manager = new EditTextManager(editText, maxLength);
        manager.setNumView(counter);
        manager.init();
    }

    /**
     * Enables or disables a button (clickable and enabled together).
     */
    public static void setViewClickAble(View view, boolean clickable) {
        if (view == null) {
            return;
        }
        view.setClickable(clickable);
        view.setEnabled(clickable);
    }

    /**
     * A notification title cut to NOTIFICATION_TITLE_MAX characters with "..." when longer.
     */
    public static String subStringTitle(String title) {
        return subStringWithEnd(title, NOTIFICATION_TITLE_MAX);
    }

    /**
     * The text cut to max characters with "..." appended when it was longer ("" for null).
     */
    public static String subStringWithEnd(String text, int max) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /**
     * Shows content in the text view cut to max characters with "..." when longer.
     */
    public static void updateTextView(TextView textView, String content, int max) {
        if (textView == null) {
            return;
        }
        textView.setText(subStringWithEnd(content, max));
    }
}
