/*
 * Keeps one floating layout and its window params in static fields, so every caller shares the
 * same on-screen button. init builds it only when none exists, choosing the window type by API
 * level and placing it at the left edge, halfway down the screen. removeFloatWindowManager takes
 * it off the screen and clears it, so a later init builds it again. show and hide switch its
 * visibility and track the flag that isShow reports, while addObtainNumber and setObtainNumber
 * store the callback, and the number, passed in.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FloatWindowManager {

    private static FloatLayout mFloatLayout;
    private static WindowManager.LayoutParams wmParams;
    private static RelativeLayout mMenuLayout;
    private static Context mContext;
    private static WindowManager mWindowManager;

    private static boolean mIsShowMenu = false;
    private static boolean mIsShow = false;
    private static int mNumber;

    private static FloatCallBack mFloatCallback;

    /**
     * The context is replaced on every call, but the layout is created only on the first call or
     * after removal.
     */
    public static void init(Context context) {
        mContext = context;
        if (mFloatLayout == null) {
            mFloatLayout = createFloatWindow();
        }
    }

    // create float window
    private static FloatLayout createFloatWindow() {
        boolean hasPermission;
        wmParams = new WindowManager.LayoutParams();
        // getWindowManager also fills the static field that removeFloatWindowManager and hideMenu
        // use later, and this local holds the same object.
        WindowManager mWindowManager = getWindowManager(mContext);
        //set float window parameters
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 2005 is the raw value of TYPE_TOAST. On API 24 and 25 it is always used, without
            // any permission check.
            wmParams.type = 2005;
        } else {
            String packname = mContext.getPackageName();
            PackageManager pm = mContext.getPackageManager();
            // Below API 24, TYPE_PHONE is used only when the package holds SYSTEM_ALERT_WINDOW;
            // otherwise the same raw value as above is used.
            hasPermission = (pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packname) == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                wmParams.type = 2005;
            }
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, so key input keeps going to whatever is behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP; // start with left top
        // get real screen size
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        mFloatLayout = new FloatLayout(mContext);

        // The window is sized to the layout's own reported rectangle rather than to the screen.
        wmParams.width = mFloatLayout.getLiveRectWidth();
        wmParams.height = mFloatLayout.getLiveRectHeight();
        // set default location to left
        wmParams.x = 0;
        // With TOP gravity this puts the button's top edge at mid-screen, e.g. y = 960 on a
        // 1920-pixel-high display.
        wmParams.y = screenHeight / 2;

        mFloatLayout.setWindowManager(mWindowManager);
        mFloatLayout.setWindowParams(wmParams);
        // add float button to screen
        mWindowManager.addView(mFloatLayout, wmParams);
        return mFloatLayout;
    }

    // return a window manager for global uses
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        }
        return mWindowManager;
    }

    // get callback float layout
    public static FloatLayout getView() {
        return mFloatLayout;
    }

    public static void removeFloatWindowManager() {
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
            // Clearing the field lets init create a fresh layout next time.
            mFloatLayout = null;
        }
    }

    public static void updataRedAndDialog(FloatCallBack callBack) {
    }

    public static void hide() {
        // Visibility and the flag change only while a layout exists; with none, hide and show do
        // nothing.
        if (null != mFloatLayout) {
            if (mFloatLayout.getVisibility() != View.GONE) {
                mFloatLayout.setVisibility(View.GONE);
            }
            mIsShow = false;
        }

    }

    public static void show() {
        if (null != mFloatLayout) {
            if (mFloatLayout.getVisibility() != View.VISIBLE) {
                mFloatLayout.setVisibility(View.VISIBLE);
            }
            mIsShow = true;
        }
    }

    public static boolean isShow() {
        // Reports only the flag set by show and hide. It starts false even though the window is
        // visible after init.
        return mIsShow;
    }

    public static void addObtainNumber(FloatCallBack callback) {
        mFloatCallback = callback;
    }

    public static void setObtainNumber(FloatCallBack callback, int number) {
        mFloatCallback = callback;
        mNumber = number;
    }

    // hide menu
    private static void hideMenu() {
        // Removes the menu window only if it was marked shown and exists, and clears the flag
        // whenever it was set.
        if (mIsShowMenu) {
            if (mMenuLayout != null) {
                mWindowManager.removeView(mMenuLayout);
            }
            mIsShowMenu = false;
        }
    }

    private static void do110() {

    }

    private static void do119() {

    }

    private static void do120() {

    }

    private static void doSos() {

    }
}
