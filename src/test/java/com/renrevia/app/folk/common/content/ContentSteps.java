package com.renrevia.app.folk.common.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import standin.backend.Backend;

/** Steps several content tests take: a Home grid entry, a tap on a shown text, a second account. */
final class ContentSteps {

    /** Starts the app and taps the Home tab's service grid entry with that name. */
    static Screens home(String entry) {
        // Only the grid's present children are searched. An entry that is not laid out is not
        // found, and the step throws.
        Screens s = Screens.mainScreen().run(1000);
        GridView grid = s.view("gv_tab");
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (entry.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, 0);
                return s.run(2000);
            }
        }
        throw new AssertionError("no Home entry " + entry);
    }

    /** Taps the clickable row (or view) that shows exactly that text on the current screen or a view. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        // Climbs from the matching text to the nearest ancestor with a click listener. At the root
        // the parent is not a View, so the walk ends with null.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing clickable shows " + text);
        }
        v.performClick();
    }

    /**
     * Depth-first in child order, returning the first match. The whole shown text must equal the
     * given text, and null means no view shows it.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Another account of the same village as the seeded user. */
    static JsonObject neighbour(Backend b) {
        // Looked up before saving, so a second call in one test returns the same account rather
        // than adding another 李华.
        JsonObject u = b.find("users", "name", "李华");
        return u != null ? u : b.save("users", b.json("name", "李华", "cellPhone", "13900139000", "account", "13900139000",
                "password", "123456", "icon", "", "regionId", 6, "type", 0));
    }
}
