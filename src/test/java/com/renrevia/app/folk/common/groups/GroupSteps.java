package com.renrevia.app.folk.common.groups;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** What several group tests do: pick in the open dialog's list, hand a finished screen's result back, make a photo. */
final class GroupSteps {

    private GroupSteps() {
    }

    /** The main screen after login, on a phone whose storage is mounted (the app writes stamped photos there). */
    static Screens main() {
        return login(Screens.PHONE);
    }

    /**
     * Starts the app and logs in with that account (password 123456). The guide shows on the first start in
     * this process only (the app keeps "first launch" in a process-wide singleton), so it is left only when shown.
     */
    static Screens login(String phone) {
        // Set before launch, so that the app finds its storage mounted from the start.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Screens s = new Screens().launch().run(3000);
        if (s.showing("GuideActivity")) {
            s.leaveGuide();
        }
        return s.login(phone, Screens.PASSWORD);
    }

    static Backend backend() throws Exception {
        return Backend.start();
    }

    /** Taps row `position` of the list `listId` in the last shown dialog that holds it. */
    static void pick(String listId, int position) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The newest dialog is searched first. Dialogs that are no longer showing are skipped, so
        // a dismissed dialog with the same list id is never tapped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            int id = d.getContext().getResources().getIdentifier(listId, "id", d.getContext().getPackageName());
            AdapterView<?> list = d.isShowing() ? d.findViewById(id) : null;
            if (list != null) {
                // The row view from getView is passed along, and its id is the position, for
                // listeners that read either one.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                return;
            }
        }
        throw new AssertionError("no dialog shows " + listId);
    }

    /** Gives the result `done` finished with back to `caller`, which started it for a result. */
    static void giveBack(Activity caller, Activity done) {
        ShadowActivity s = shadowOf(done);
        // done's own start intent lets the caller match the result to its request code.
        shadowOf(caller).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** A small picture in the app's files, as the gallery would hand it over. */
    static File photo(String name) throws Exception {
        // The same name overwrites the earlier file in the cache directory.
        File f = new File(Screens.app().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8x8 picture with one fixed colour. PNG is lossless, so the quality of 100 has no
        // effect.
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Only these tables are reset. Tests that add superiors or activities rows clean them up
     * themselves.
     */
    private static final String[] TABLES = {"users", "friends", "groups", "groupMembers", "groupApplies"};
    /**
     * This is static and filled by mark(). tidy() before any mark() finds no set for a table and
     * throws.
     */
    private static final java.util.Map<String, java.util.Set<String>> before = new java.util.HashMap<>();

    /** Notes the rows the stand-in holds now, so that tidy() can drop what a test added (one backend serves every test). */
    static void mark() throws Exception {
        for (String t : TABLES) {
            java.util.Set<String> ids = new java.util.HashSet<>();
            for (JsonObject row : backend().rows(t)) {
                ids.add(row.get("id").getAsString());
            }
            before.put(t, ids);
        }
    }

    /** Drops the users, friendships, groups and their members and requests that were added since mark(). */
    static void tidy() throws Exception {
        for (String t : TABLES) {
            java.util.List<JsonObject> rows = backend().rows(t);
            // The list's own lock is held while rows are removed.
            synchronized (rows) {
                // Any row whose id mark() did not note was added by the test and is dropped.
                rows.removeIf(row -> !before.get(t).contains(row.get("id").getAsString()));
            }
        }
    }

    /** A group of another user in the seeded user's village, open to find (hide 0); validate 1 asks the owner first. */
    static JsonObject group(String name, JsonObject owner, int validate) throws Exception {
        Backend b = backend();
        JsonObject g = b.json("name", name, "description", name + "的介绍", "icon", "", "userId", owner.get("id").getAsLong(),
                "groupCategoryId", 22, "validate", validate, "hide", 0, "status", 1, "type", 0, "regionId", 5,
                "createdAt", 1765670400000L);
        b.save("groups", g);
        // save() gives the group its id, so the IM id is derived afterwards, e.g. id 12 gives
        // "@TGS#folk12".
        g.addProperty("thirdParty", "@TGS#folk" + g.get("id").getAsString());
        // The owner is the group's first and only member.
        b.save("groupMembers", b.json("groupId", g.get("id").getAsLong(), "userId", owner.get("id").getAsLong(), "mute", 0));
        // The same group is also made in the in-process IM server, keyed by the IM ids, with the
        // owner as its only member.
        com.tencent.imsdk.InProcessIMServer.getInstance().createGroup(g.get("thirdParty").getAsString(), name,
                owner.get("thirdParty").getAsString(), new java.util.ArrayList<>(java.util.Collections.singletonList(owner.get("thirdParty").getAsString())));
        return g;
    }

    /** Whether the current screen shows a text view whose text contains `text`. */
    static boolean shows(Screens s, String text) {
        return shows(s.current().getWindow().getDecorView(), text);
    }

    private static boolean shows(android.view.View v, String text) {
        // isShown() keeps hidden views from counting. holds() below ignores visibility.
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the row of an adapter-backed list as the user does (the row's own click listener). */
    static void tapRow(android.widget.AdapterView<?> list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        // performClick() returns false when the row has no click listener of its own. The list's
        // item click is then used instead.
        if (!row.performClick()) {
            list.performItemClick(row, position, position);
        }
    }

    /** A second user of the stand-in who is a friend of the seeded account. */
    static JsonObject friend(String name, String phone) throws Exception {
        Backend b = backend();
        // The password matches the one login() uses. The IM id is derived from the phone, e.g.
        // "folk_13900000015".
        JsonObject u = b.save("users", b.json("name", name, "cellPhone", phone, "account", phone, "password", "123456",
                "icon", "", "regionId", 6, "thirdParty", "folk_" + phone, "capable", 0, "createdAt", 1765670400000L));
        // The friendship is saved in both directions.
        b.save("friends", b.json("userId", 1L, "friendId", u.get("id").getAsLong(), "remark", ""));
        b.save("friends", b.json("userId", u.get("id").getAsLong(), "friendId", 1L, "remark", ""));
        return u;
    }
    /** Makes the user a capable person (as CapableApplyTest applies) in the category 种养能手, with that field. */
    static void capable(JsonObject user, String field) throws Exception {
        Backend b = backend();
        com.google.gson.JsonArray types = new com.google.gson.JsonArray();
        types.add(23);
        b.save("superiors", b.json("userId", user.get("id").getAsLong(), "name", Backend.text(user, "name"), "identityNumber", "",
                "types", types, "field", field, "brief", field + "二十年", "createdAt", 1765670400000L));
        user.addProperty("capable", 1);
    }

    /** The row of the shown recycler list `idName` that holds `text`, as the list binds it (rows below the screen too). */
    static android.view.View row(Screens s, String idName, String text) {
        android.support.v7.widget.RecyclerView list = s.view(idName);
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder h;
            try {
                // Creating a holder for a header the list already holds throws
                // IllegalStateException, so that position is skipped.
                h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            } catch (IllegalStateException header) {
                continue; // a header the list already holds
            }
            // A fresh holder is bound, so rows off screen are searched too.
            adapter.bindViewHolder(h, i);
            if (holds(h.itemView, text)) {
                return h.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean holds(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (holds(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The seeded user, a capable person, opens his own group's home from Home's capable people, where his groups show. */
    static Screens ownGroupHome() throws Exception {
        // Makes the seeded user capable, so that he shows in the capable list under 陈明.
        capable(backend().row("users", 1), "荔枝种植");
        Screens s = main();
        s.tap("iv_capable").run(3000);
        // Row 0 of his group list opens his first group.
        tapRow(row(s, "recyclerView", "陈明").findViewById(com.renrevia.app.folk.common.R.id.expandListView), 0);
        return s.run(3000);
    }

    /** Opens the time picker, turns its year wheel (which starts at this year) to that many years ahead and confirms. */
    static void pickTime(Screens s, String layout, int years) {
        s.tap(layout).run(300);
        android.view.ViewGroup root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Child 0 of the panel is the button bar and child 1 holds the wheels. The year wheel
        // comes first.
        android.view.ViewGroup panel = (android.view.ViewGroup) ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(0);
        com.bigkoo.pickerview.lib.WheelView year = (com.bigkoo.pickerview.lib.WheelView) ((android.view.ViewGroup) panel.getChildAt(1)).getChildAt(0);
        // The index is the offset from this year, so years 1 selects next year.
        year.setCurrentItem(years);
        ((android.view.ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick(); // 确定
        s.run(300);
    }
}
