package com.renrevia.app.folk.common.p2;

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

/** What several P2 tests do: pick in the open dialog's list, hand a finished screen's result back, make a photo. */
final class P2 {

    private P2() {
    }

    /** The main screen after login, on a phone whose storage is mounted (the app writes stamped photos there). */
    static Screens main() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return Screens.mainScreen();
    }

    static Backend backend() throws Exception {
        return Backend.start();
    }

    /** Taps row `position` of the list `listId` in the dialog shown last. */
    static void pick(String listId, int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        int id = d.getContext().getResources().getIdentifier(listId, "id", d.getContext().getPackageName());
        AdapterView<?> list = d.findViewById(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Gives the result `done` finished with back to `caller`, which started it for a result. */
    static void giveBack(Activity caller, Activity done) {
        ShadowActivity s = shadowOf(done);
        shadowOf(caller).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** A small picture in the app's files, as the gallery would hand it over. */
    static File photo(String name) throws Exception {
        File f = new File(Screens.app().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A second user of the stand-in who is a friend of the seeded account. */
    static JsonObject friend(String name, String phone) throws Exception {
        Backend b = backend();
        JsonObject u = b.save("users", b.json("name", name, "cellPhone", phone, "account", phone, "password", "123456",
                "icon", "", "regionId", 6, "thirdParty", "folk_" + phone, "capable", 0, "createdAt", 1765670400000L));
        b.save("friends", b.json("userId", 1L, "friendId", u.get("id").getAsLong(), "remark", ""));
        b.save("friends", b.json("userId", u.get("id").getAsLong(), "friendId", 1L, "remark", ""));
        return u;
    }
}
