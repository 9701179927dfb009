package com.renrevia.app.folk.common.services;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrevia.app.folk.common.Screens;

/** What the services tests look for on a screen: a text it shows, and a tap on an adapter row that names a text. */
final class Look {

    private Look() {
    }

    /** True when a view of the current screen shows a text that contains `text`. */
    static boolean shows(Screens s, String text) {
        // The short run first lets pending loads land before the views are read.
        s.run(300);
        View decor = s.current().getWindow().getDecorView();
        // Adapter rows are searched too, since rows not laid out on screen are not child views.
        return find(decor, text, true) != null || listed(decor, text);
    }

    /** True when a shown list or grid under `v` has a row (as its adapter builds it) that shows `text`. */
    private static boolean listed(View v, String text) {
        // Only shown lists with an adapter are searched, so a hidden tab's list cannot match.
        if ((v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null || v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
                && v.isShown()) {
            try {
                // index binds every row. An AssertionError (no match) or a RuntimeException (a row
                // that fails to bind) both count as not in this list.
                index(v, text);
                return true;
            } catch (AssertionError | RuntimeException none) {
                // not in this list
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (listed(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the current screen shows (texts, lists and their sizes), for a failure's message. */
    static String dump(Screens s) {
        StringBuilder out = new StringBuilder(s.current().getClass().getSimpleName());
        dump(s.current().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void dump(View v, StringBuilder out) {
        // A TextView with text is listed, and other views only when they are lists with an
        // adapter. "(hidden)" marks what is not shown.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" | ").append(((TextView) v).getText()).append(v.isShown() ? "" : "(hidden)");
        } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            out.append(" | list ").append(((RecyclerView) v).getAdapter().getItemCount()).append(v.isShown() ? "" : "(hidden)");
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            out.append(" | list ").append(((AdapterView<?>) v).getAdapter().getCount()).append(v.isShown() ? "" : "(hidden)");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown text as the user does: the tap lands on the nearest view around it that takes taps. */
    static void tapText(Screens s, String text) {
        View v = find(s.current().getWindow().getDecorView(), text, true);
        if (v == null) {
            throw new AssertionError("no shown " + text + " in " + dump(s));
        }
        // Climbs until a view has a click listener. With none, the loop stops at the window's root
        // and taps that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        s.run(2000);
    }

    /** A new start of the app: what the app keeps in static fields from an earlier start in this host is gone. */
    static Screens start() {
        // the device's storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return Screens.mainScreen();
    }

    /** The first view of that type under `v`. */
    static <T extends View> T first(View v, Class<T> type) {
        // Depth first in child order, so the match is the first in layout order. Null when there
        // is none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static View find(View v, String text, boolean shown) {
        // A substring match. Pass shown=false for freshly bound rows, which are never attached and
        // so never shown.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && (!shown || v.isShown())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, shown);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The row of the list or grid `idName` (as the app's adapter builds it) that shows `text`. */
    static View row(Screens s, String idName, String text) {
        View list = s.view(idName);
        return bound(list, index(list, text));
    }

    private static int index(View list, String text) {
        // Works only on a RecyclerView or an AdapterView. An empty list ends in "no row".
        int n = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((AdapterView<?>) list).getAdapter().getCount();
        for (int i = 0; i < n; i++) {
            // Each row is bound anew, so even rows off screen are searched.
            if (find(bound(list, i), text, false) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The row at `index` of the list `idName` as the app's adapter builds it (a header row is the header itself). */
    static View item(Screens s, String idName, int index) {
        return bound(s.view(idName), index);
    }

    /**
     * Builds a new, unattached row each call. Taps on it run the adapter's listeners, but it is
     * not the view on screen.
     */
    private static View bound(View list, int i) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
            // The item's own view type is used, so header rows are built with the header's holder.
            RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            return h.itemView;
        }
        // A null convertView makes the adapter build a new row.
        return ((AdapterView<?>) list).getAdapter().getView(i, null, (ViewGroup) list);
    }

    /** Taps the row of the list `idName` that shows `text`, or its `clickId` view. */
    static void tapRow(Screens s, String idName, String text, String clickId) {
        tapRow(s, s.view(idName), text, clickId);
    }

    static void tapRow(Screens s, View list, String text, String clickId) {
        int i = index(list, text);
        View row = bound(list, i);
        // An AdapterView's item listener sits on the list, not the row, so it takes
        // performItemClick. Other rows are clicked directly.
        if (clickId == null && list instanceof AdapterView && ((AdapterView<?>) list).getOnItemClickListener() != null) {
            ((AdapterView<?>) list).performItemClick(row, i, ((AdapterView<?>) list).getAdapter().getItemId(i));
        } else if (clickId == null) {
            row.performClick();
        } else {
            // clickId is resolved by name in the app's package.
            row.findViewById(Screens.app().getResources().getIdentifier(clickId, "id", Screens.app().getPackageName())).performClick();
        }
        // The 2000 ms run lets the screen the tap opens start and load.
        s.run(2000);
    }

    /** Picks option `index` of the option dialog (DialogService.showOptionDialog) the screen shows. */
    static void pick(Screens s, int index) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AdapterView<?> options = d.findViewById(Screens.app().getResources().getIdentifier("lv_options", "id", Screens.app().getPackageName()));
        // The option view is built fresh. Position and id are both the index.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        s.run(300);
    }

    /** Taps the button with `text` on the current screen or, when it has none, on the latest dialog (pickers' 确定). */
    static void press(Screens s, String text) {
        // The current screen is searched first, for shown views only. The dialog's views are
        // matched even when not shown.
        View v = find(s.current().getWindow().getDecorView(), text, true);
        if (v == null) {
            v = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, false);
        }
        v.performClick();
        s.run(300);
    }

    /**
     * Adds a picture on a create screen as the user does: taps the picture grid's add tile, picks
     * "from the album", and the album hands back a picture.
     */
    static void addPicture(Screens s, String gridId) throws Exception {
        AdapterView<?> grid = s.view(gridId);
        // The add tile is the grid's last item. It is also the only item while the grid holds no
        // picture.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        s.run(300);
        // Option 1 of the dialog is "from the album".
        pick(s, 1);
        // Any non-empty picture will do. This one is 40 × 30, filled red.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        fromAlbum(s, bitmap);
    }

    /** On the album screen (SelectPhotoActivity, started for a result): the user picks that picture, as a PNG file. */
    static void fromAlbum(Screens s, android.graphics.Bitmap bitmap) throws Exception {
        s.run(500);
        Activity album = s.current();
        // Matching by prefix also accepts screens whose names extend SelectPhotoActivity.
        if (!album.getClass().getSimpleName().startsWith("SelectPhotoActivity")) {
            throw new AssertionError("no album but " + album);
        }
        // nanoTime makes every picture a new file in the cache.
        java.io.File png = new java.io.File(Screens.app().getCacheDir(), "p6_" + System.nanoTime() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.renrevia.app.folk.common.bean.ImageModel image = new com.renrevia.app.folk.common.bean.ImageModel();
        image.setImagePath(png.getPath());
        java.util.ArrayList<com.renrevia.app.folk.common.bean.ImageModel> images = new java.util.ArrayList<>();
        images.add(image);
        // The album's start intent is kept before finish, so receiveResult can match it to the
        // request the screen made.
        android.content.Intent intent = album.getIntent();
        album.finish();
        s.run(100);
        // Delivers result code 2 with the images list to the screen that opened the album.
        org.robolectric.Shadows.shadowOf(s.current()).receiveResult(intent, 2, new android.content.Intent().putExtra("images", images));
        s.run(1000);
    }

    /** True when the first picture of `list`, as its adapter binds it, gets the image the app loaded (not only a placeholder). */
    static boolean picture(Screens s, View list) {
        // The row is bound fresh. The run gives Glide time to set the loaded image.
        android.widget.ImageView v = first(bound(list, 0), android.widget.ImageView.class);
        s.run(2000);
        android.graphics.drawable.Drawable d = v.getDrawable();
        // With a crossfade, Glide sets a TransitionDrawable whose layer 1 is the loaded image.
        // Layer 0 is the placeholder.
        d = d instanceof android.graphics.drawable.TransitionDrawable ? ((android.graphics.drawable.TransitionDrawable) d).getDrawable(1) : d;
        // Only a loaded bitmap is a GlideBitmapDrawable. A placeholder or an empty view fails.
        return d instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
    }

    /** Opens the main screen's tab `index` (0 Home .. 4 Me). */
    static Screens tab(Screens s, int index) {
        ((ViewGroup) s.view("tab_layout")).getChildAt(index).performClick();
        // The 3000 ms run lets the tab's content load.
        return s.run(3000);
    }

    static void back(Screens s) {
        Activity a = s.current();
        a.onBackPressed();
        // The 500 ms run lets the previous screen resume before the next step.
        s.run(500);
    }
}
