package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedDotChanged;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanHomeRefresh;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * App-wide helpers: which app flavour runs, the hidden test mode, unread red dots, launcher
 * badges, points dialogs and the shared list look (pull-to-refresh, folded texts, pictures).
 *
 * Red dots: every unread count is kept in the IM preferences under its message type ("201",
 * "54", ...). Some types are totals shown on a tab or a tile, made of other types (see
 * RED_BALL_PARTS); PushEventManager counts a new message into its type and every total above it,
 * and resetAllUrendRedBall sums a total again from its parts after one of them was cleared.
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Manifest meta-data that names the app flavour (0, 1, 2 or 3); 2 when absent. */
    private static final String META_CONFIG_APP = "CONFIG_APP";
    private static final String DEFAULT_CONFIG_APP = "2";

    private static final String PREF_APP_MODEL = "app_model";
    private static final String KEY_TEST_MODE = "test_mode";
    /** Taps on the login logo (each within a second of the last) that switch the test mode. */
    private static final int CLICKS_TO_SWITCH_MODEL = 5;

    /**
     * Which totals a message type counts into (a type may count into several). The totals:
     * 100 hometown tab, 200 service tab, 400 home tab, 401 questions to me, 1003 epidemic
     * reports, 10001 legal services, 10002 organisation, 10003 conflict resolution, 10004 legal
     * advice.
     */
    private static final Map<Integer, List<Integer>> RED_BALL_TOTALS = new HashMap<>();
    /** The reverse of RED_BALL_TOTALS: the parts each total is summed from. */
    private static final Map<Integer, List<Integer>> RED_BALL_PARTS = new HashMap<>();

    static {
        totalOf(10003, 21, 22, 23, 24, 41, 42);
        totalOf(401, 50, 70);
        totalOf(400, 9, 401, 402, 10003, 1001, 1002);
        totalOf(10001, 203, 204, 205, 206, 207, 208, 209, 210);
        totalOf(200, 54, 71, 72, 201, 202, 402, 1004, 10001);
        totalOf(1003, 78, 79);
        totalOf(10002, 101);
        totalOf(10004, 105, 108);
        totalOf(100, 19, 102, 10002, 10004);
    }

    private static void totalOf(int total, Integer... parts) {
        RED_BALL_PARTS.put(total, new ArrayList<>(Arrays.asList(parts)));
        for (Integer part : parts) {
            List<Integer> totals = RED_BALL_TOTALS.get(part);
            if (totals == null) {
                totals = new ArrayList<>();
                RED_BALL_TOTALS.put(part, totals);
            }
            totals.add(total);
        }
    }

    // ---------------------------------------------------------------- app flavour and mode

    /**
     * The app flavour the build was made for, from the manifest meta-data CONFIG_APP.
     */
    public static String getConfigApp() {
        Context context = BesafeApplication.applicationContext;
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get(META_CONFIG_APP) != null) {
                    return String.valueOf(info.metaData.get(META_CONFIG_APP));
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "no package info: " + e.getMessage());
            }
        }
        return DEFAULT_CONFIG_APP;
    }

    /**
     * The flavour in use (the APPS preference written at start and login).
     */
    public static int getApp() {
        LoginUserPrefs_ prefs = BesafeApplication.getInstance() == null ? null : BesafeApplication.getInstance().getMyPrefs();
        if (prefs != null) {
            return prefs.APPS().get();
        }
        try {
            return Integer.parseInt(getConfigApp());
        } catch (NumberFormatException e) {
            return Integer.parseInt(DEFAULT_CONFIG_APP);
        }
    }

    public static boolean getAppIsTestMode() {
        Context context = BesafeApplication.applicationContext;
        return context != null && SharedPrefTool.getBooleanValue(PREF_APP_MODEL, context, KEY_TEST_MODE, false);
    }

    /**
     * Called with the number of quick taps on the login logo: enough taps switch between the
     * normal and the test mode (more logging), and a toast tells which one is on.
     */
    public static void setAPPModel(int clickCounts) {
        Context context = BesafeApplication.applicationContext;
        if (context == null || clickCounts < CLICKS_TO_SWITCH_MODEL) {
            return;
        }
        boolean test = !getAppIsTestMode();
        SharedPrefTool.putBooleanValue(PREF_APP_MODEL, context, KEY_TEST_MODE, test);
        MyToastUtils.showToast(test ? "已切换到测试模式" : "已切换到正式模式");
    }

    public static boolean isCertified() {
        LoginUserPrefs_ prefs = BesafeApplication.getInstance() == null ? null : BesafeApplication.getInstance().getMyPrefs();
        return prefs != null && prefs.certified().get() == 1;
    }

    public static boolean isContainNumber(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static int convertDpToPixel(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- red dots

    private static Context prefsContext() {
        return BesafeApplication.applicationContext;
    }

    private static int getUnreadCount(int type) {
        return PreferencesUtils.getInt(prefsContext(), String.valueOf(type), 0);
    }

    /**
     * Marks everything of this message type as read.
     */
    public static void clearRedBallDate(int type) {
        PreferencesUtils.putInt(prefsContext(), String.valueOf(type), 0);
    }

    /**
     * Counts one new message of this type into its own count and every total above it.
     */
    public static void addUnread(int type) {
        PreferencesUtils.putInt(prefsContext(), String.valueOf(type), getUnreadCount(type) + 1);
        List<Integer> totals = RED_BALL_TOTALS.get(type);
        if (totals != null) {
            for (Integer total : totals) {
                addUnread(total);
            }
        }
    }

    /**
     * Every total the type counts into, nearest first (for 21: 10003, then 400).
     */
    public static List<Integer> getRedBallTotals(int type) {
        List<Integer> result = new ArrayList<>();
        List<Integer> totals = RED_BALL_TOTALS.get(type);
        if (totals != null) {
            for (Integer total : totals) {
                if (!result.contains(total)) {
                    result.add(total);
                }
                for (Integer above : getRedBallTotals(total)) {
                    if (!result.contains(above)) {
                        result.add(above);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sums again every total that this type counts into (and the totals above those), after
     * the type's own count changed. A total itself is summed from its parts first.
     */
    public static void resetAllUrendRedBall(int type) {
        if (RED_BALL_PARTS.containsKey(type)) {
            sumTotal(type);
        }
        List<Integer> totals = RED_BALL_TOTALS.get(type);
        if (totals != null) {
            for (Integer total : totals) {
                sumTotal(total);
                resetAllUrendRedBall(total);
            }
        }
    }

    private static void sumTotal(int total) {
        int sum = 0;
        for (Integer part : RED_BALL_PARTS.get(total)) {
            sum += getUnreadCount(part);
        }
        PreferencesUtils.putInt(prefsContext(), String.valueOf(total), sum);
    }

    /**
     * Shows the dot when any of the types has unread messages, hides it otherwise.
     */
    public static void setRedBallVisibility(View view, int... types) {
        if (view == null) {
            return;
        }
        int sum = 0;
        for (int type : types) {
            sum += getUnreadCount(type);
        }
        view.setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Tells the tabs and tiles showing this type to draw their dot again.
     */
    public static void postEventRedBallChange(int type) {
        DataBeanRedDotChanged event = new DataBeanRedDotChanged();
        event.setType(type);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * The same for fragments (they listen for DataBeanHomeRefresh).
     */
    public static void postEventRedBallChange_Fragment(int type) {
        DataBeanHomeRefresh event = new DataBeanHomeRefresh();
        event.setType(type);
        EventBus.getDefault().postSticky(event);
    }

    public static void setMsgViewStyle(MsgView msgView) {
        if (msgView != null) {
            msgView.setBackgroundColor(Color.parseColor("#F25E4B"));
        }
    }

    // ---------------------------------------------------------------- launcher badges

    public static void setHuaweiBadgeNum(Context context, int num) {
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launcherClassName(context));
            extra.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            Log.e(TAG, "huawei badge: " + e.getMessage());
        }
    }

    public static void setOppoBadgeNumber(Context context, int num) {
        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", num);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", String.valueOf(num), extras);
        } catch (Exception e) {
            Log.e(TAG, "oppo badge: " + e.getMessage());
        }
    }

    public static void setVivoBadgeNumber(Context context, int num) {
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", launcherClassName(context));
            intent.putExtra("notificationNum", num);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "vivo badge: " + e.getMessage());
        }
    }

    private static String launcherClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        return component == null ? "" : component.getClassName();
    }

    // ---------------------------------------------------------------- dialogs and toasts

    /**
     * The message of a failed request as a toast.
     */
    public static void showErrorToast(Throwable t) {
        String msg = t == null ? null : t.getMessage();
        MyToastUtils.showToast(TextUtils.isEmpty(msg) ? "网络出现错误，请稍后再试..." : msg);
    }

    /**
     * Shows the points won or spent by a post; 1.5 s later the dialog closes and, when finish is
     * true, the screen closes with RESULT_OK.
     */
    public static void showPointsChangeDialogByDataResult(final Activity activity, BaseData data, final boolean finish) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int change = data != null && data.getBonusExchange() != null ? data.getBonusExchange().getChange() : 0;
        final Dialog[] shown = new Dialog[1];
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (shown[0] != null && shown[0].isShowing() && !activity.isFinishing()) {
                        shown[0].dismiss();
                    }
                    if (finish && !activity.isFinishing()) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
                return true;
            }
        });
        shown[0] = DialogService.getInstance().creatPointsChangeDialog(activity, handler, null, null, change);
    }

    /**
     * The survey form: the dialog stays until confirmed (confirm closes the screen); with
     * setResult true the screen reports RESULT_OK. data may be null (no points changed).
     */
    public static void showPointsChangeDialogSurveyByDataResult(final Activity activity, BaseData data, final boolean setResult) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int change = data != null && data.getBonusExchange() != null ? data.getBonusExchange().getChange() : 0;
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0 && setResult && !activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_OK);
                }
                return true;
            }
        });
        DialogService.getInstance().creatPointsChangeDialogSurvey(activity, handler, null, null, change);
    }

    /**
     * Tells the user the points are not enough for this action.
     */
    public static void showPointsNotEnoughDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog[] shown = new Dialog[1];
        shown[0] = DialogService.getInstance().creatPointsNotEnoughDialog(activity, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown[0].dismiss();
            }
        });
        shown[0].show();
    }

    // ---------------------------------------------------------------- lists and texts

    /**
     * The pull-to-refresh settings every list uses.
     */
    public static void initPtrFrame(PtrFrameLayout ptrFrame) {
        if (ptrFrame == null) {
            return;
        }
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.disableWhenHorizontalMove(true);
    }

    public static void loadPic(String url, ImageView imageView, int placeholder, int error) {
        if (imageView == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * Shows content on at most maxLines lines, ending in "..." when cut.
     */
    public static void setMaxEcplise(TextView textView, int maxLines, String content) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(content);
    }

    /**
     * Shows content on at most maxLines lines; when it is longer, the last line ends in
     * "...查看更多" (in the link colour) once the view is laid out.
     */
    public static void setMaxEcpliseEndWithFindMore(final TextView textView, final int maxLines, final String content) {
        final String more = "...查看更多";
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setEllipsize(null);
        textView.setText(content);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Layout layout = textView.getLayout();
                if (layout == null || content == null || layout.getLineCount() <= maxLines) {
                    return;
                }
                int end = layout.getLineEnd(maxLines - 1);
                int cut = Math.max(0, Math.min(end, content.length()) - more.length());
                SpannableStringBuilder text = new SpannableStringBuilder(content.substring(0, cut).trim());
                int start = text.length();
                text.append(more);
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#4C9FFF")), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMaxLines(maxLines);
                textView.setText(text);
            }
        });
    }
}
