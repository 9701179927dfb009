package com.renrevia.app.folk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would under Robolectric: starts the launcher, lets the main looper and the
 * app's background work run, follows each screen the app starts, types into views and taps them by
 * their resource names.
 */
public final class Screens {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Per started screen: the screen that started it and its intent, until its result went back. */
    private final java.util.Map<Activity, Object[]> starters = new java.util.HashMap<>();
    /** Screens covered by a later one (paused and stopped); they come back when it finishes. */
    private final java.util.Set<ActivityController<? extends Activity>> covered = new java.util.HashSet<>();

    /**
     * Readies the host before the app starts (call it from @BeforeClass): libraries that tell Android
     * by the VM's name (Retrofit posts its callbacks to the main thread there) see Android, and the
     * backend stand-in runs.
     */
    public static void host() throws java.io.IOException {
        // Must run before Retrofit first looks up its platform: that choice is made once per
        // process and kept.
        System.setProperty("java.vm.name", "Dalvik");
        standin.backend.Backend.start();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity, as the host does; the user allows the permissions the app asks for. */
    public Screens launch() {
        try {
            // A new start of the app: the double-tap guard's last taps (statics) are gone, as the host's clock starts anew.
            for (String field : new String[]{"lastShortClick", "lastLongClick"}) {
                java.lang.reflect.Field f = com.renrevia.app.folk.common.utils.ButtonFastClick.class.getDeclaredField(field);
                f.setAccessible(true);
                // Zero means no earlier tap, so a previous test's taps cannot swallow this test's
                // first tap.
                f.setLong(null, 0L);
            }
            // ... and so is the push manager, which holds the Application of the last start.
            java.lang.reflect.Field push = com.renrevia.app.folk.common.push.PushEventManager.class.getDeclaredField("instance");
            push.setAccessible(true);
            push.set(null, null);
            String[] asked = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app()).grantPermissions(asked);
            // The host creates a service when the app binds to it and hands back its binder.
            android.content.pm.ServiceInfo[] services = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    android.content.pm.PackageManager.GET_SERVICES).services;
            // services is null when the manifest declares none.
            for (android.content.pm.ServiceInfo info : services == null ? new android.content.pm.ServiceInfo[0] : services) {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(info.name);
                Intent bind = new Intent(app(), type);
                // setupService runs onCreate. The binder is then registered so that a bindService
                // to this component connects to this very instance.
                android.app.Service service = Robolectric.setupService(type);
                shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                        new android.content.ComponentName(app(), type), service.onBind(bind));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(launch);
        return this;
    }

    public Screens open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Taken before the new screen is added; otherwise current() would already be the new
            // one.
            Activity starter = started.isEmpty() ? null : current();
            ActivityController<? extends Activity> below = top();
            // add returns false for a screen already covered, so it is never paused and stopped
            // twice.
            if (below != null && covered.add(below)) {
                below.pause().stop();
            }
            // Extras go through a parcel first, so an extra that cannot be parcelled fails here
            // just as it would on a device.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, parcelled(intent)).setup();
            started.add(c);
            if (starter != null) {
                // The launch screen has no starter and never returns a result.
                starters.put(c.get(), new Object[]{starter, intent});
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return this;
    }

    /** A copy of the intent whose extras went through a parcel, as the host hands them from screen to screen. */
    private static Intent parcelled(Intent intent) {
        // With no extras the same intent comes back, not a copy.
        if (intent == null || intent.getExtras() == null) {
            return intent;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            parcel.writeBundle(intent.getExtras());
            // Rewound before reading, or readBundle would start past the written data.
            parcel.setDataPosition(0);
            return new Intent(intent).replaceExtras(parcel.readBundle(Screens.class.getClassLoader()));
        } finally {
            parcel.recycle();
        }
    }

    /** Hands the result of `from`, which finished, to `to`, which started it for a result (the host does not). */
    public Screens deliverResult(Activity from, Activity to) {
        // Takes the next intent that `to` started for a result, so calls must follow the order of
        // those starts.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        return run(500);
    }

    /** The seeded account of the backend stand-in (stubs/server/resources/standin/backend/seed.json). */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    /** On the first-run guide: pages to its end and taps its button, which opens the login screen. */
    public Screens leaveGuide() {
        android.support.v4.view.ViewPager pager = view("guideViewPager");
        // Assumes the guide has at least one page; an empty adapter gives position -1.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        return run(500).tapShown("boot_item_text").run(1000);
    }

    /** On the login screen: logs in with phone and password as a user does. */
    public Screens login(String phone, String password) {
        return type("et_account", phone).type("et_password", password).tap("login_btn").run(5000);
    }

    /** Starts the app and logs in with the seeded account: the main screen shows. */
    public static Screens mainScreen() {
        // The guide shows on the first run of the process only (the app keeps that in memory too).
        Screens s = new Screens().launch().run(3000);
        if (s.showing("GuideActivity")) {
            s.leaveGuide();
        }
        return s.showing("LoginExActivity") ? s.login(PHONE, PASSWORD) : s;
    }

    public boolean showing(String simpleName) {
        // AndroidAnnotations names its generated subclass with a trailing underscore, so
        // "LoginExActivity_" matches "LoginExActivity".
        return current() != null && current().getClass().getSimpleName().replaceAll("_$", "").equals(simpleName);
    }

    /** Lets about `millis` of app time pass (main looper, background threads), following started screens. */
    public Screens run(long millis) {
        // Runs in 100 ms steps, rounded up: 250 gives three steps, that is 300 ms.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The app's calls to the backend run on real threads: their answers come in before time moves on.
            okhttp3.Dispatcher calls = com.renrevia.app.folk.common.net.OkHttpClientUtil.getOkHttpClient().dispatcher();
            // Real time waited per step is at most 5 s; a slower call lets app time move on
            // without its answer.
            long until = System.currentTimeMillis() + 5000;
            do {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < until);
            // Idled again so callbacks posted by calls that just finished run within this step.
            ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                // Only explicit intents open a screen; others are taken off the queue and dropped.
                if (next.getComponent() != null) {
                    open(next);
                }
            }
            // Results go back before the covered screen restarts, so onActivityResult comes before
            // its onResume, as on a device.
            returnResults();
            ActivityController<? extends Activity> top = top();
            // remove is true only for a screen that open paused, so a screen is restarted once and
            // only after being covered.
            if (top != null && covered.remove(top)) {
                top.restart().resume();
            }
        }
        return this;
    }

    /** A finished screen that was started for a result hands it back to the screen that started it. */
    private void returnResults() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            // Removed as it is read, so each finished screen hands back its result once.
            Object[] from = c.get().isFinishing() ? starters.remove(c.get()) : null;
            if (from != null) {
                try {
                    shadowOf((Activity) from[0]).receiveResult((Intent) from[1], shadowOf(c.get()).getResultCode(),
                            parcelled(shadowOf(c.get()).getResultIntent()));
                } catch (NullPointerException notForResult) {
                    // The host saw no start of that intent (the test opened the screen): no result goes back.
                    // Anything else, such as a fault in the starter's onActivityResult, is the app's.
                    if (!String.valueOf(notForResult.getMessage()).startsWith("No intent matches")) {
                        throw notForResult;
                    }
                }
            }
        }
    }

    /** Taps the row at that position of the shown list or grid with that id name. */
    public Screens tapItem(String idName, int position) {
        android.widget.AdapterView<?> list = view(idName);
        // getView with no recycled view builds a fresh row, not the one on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return this;
    }

    /** Types into a search box and presses the keyboard's search key. */
    public Screens search(String idName, String text) {
        TextView v = view(idName);
        v.setText(text);
        v.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        return this;
    }

    /** One finger drags over the view by dy pixels (up when negative), in small steps, then the app runs. */
    public Screens drag(View v, int dy) {
        // The finger starts 10 px from the edge it moves away from: the bottom for an upward drag.
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 10 : 10;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in 20 px steps 16 ms apart, so dy = -100 gives five moves. A remainder under 20 px
        // is covered by the final up at y + dy.
        for (int i = 1; i <= Math.abs(dy) / 20; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y + Integer.signum(dy) * 20 * i, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + Math.abs(dy), android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        return run(1500);
    }

    /**
     * Unlike current(), this gives null when every started screen is finishing.
     */
    private ActivityController<? extends Activity> top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return started.get(i);
            }
        }
        return null;
    }

    /** The user goes back: the current screen finishes and the one below comes to the front again. */
    public Screens back() {
        current().finish();
        return run(500);
    }

    /** The screen below comes to the front again after the one above closed itself. */
    public Screens returned() {
        return run(500);
    }

    /** The screen the user sees: the last started one that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        // Every screen is finishing: the last one started is still returned, so the finishing
        // screen stays current.
        return started.isEmpty() ? null : started.get(started.size() - 1).get();
    }

    /** The view with that id name that the user sees (the first one, where none is shown). */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        // The first shown match wins. Where none is shown, findViewById may give a hidden view or
        // null.
        for (View v : views(a.getWindow().getDecorView(), id)) {
            if (v.isShown()) {
                return (T) v;
            }
        }
        return a.findViewById(id);
    }

    public Screens type(String idName, String text) {
        TextView v = view(idName);
        v.setText(text);
        return this;
    }

    public Screens tap(String idName) {
        View v = view(idName);
        v.performClick();
        return this;
    }

    /** Taps the shown view with that id where a screen holds several (pages of a pager, rows). */
    public Screens tapShown(String idName) {
        View v = view(idName);
        if (v == null || !v.isShown()) {
            throw new AssertionError("no shown view " + idName);
        }
        v.performClick();
        return this;
    }

    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(views(g.getChildAt(i), id));
            }
        }
        return out;
    }

    /** Saves a PNG of the current screen. */
    public File shot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        // At least 1 px each way, since createBitmap throws for a zero width or height.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
