package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;

/**
 * 选择位置: the place picked on the map. With isOnlyGetLocation it is handed back to the caller
 * ("latitude", "longitude", "k_address"); otherwise it is added to the alarm id like
 * AlarmLocationSupplementActivity. Built through the given LocationGetActivity_, which binds the
 * views and extras and calls init.
 */
public class LocationGetActivity extends AlarmLocationSupplementActivity {

    boolean isOnlyGetLocation;

    @Override
    void init() {
        super.init();
        if (isOnlyGetLocation) {
            setTitleText("选择位置");
        }
    }

    @Override
    protected void onConfirm() {
        // Without isOnlyGetLocation the inherited confirm runs and adds the place to the alarm.
        // Only the pick-only mode hands the place back to the caller.
        if (!isOnlyGetLocation) {
            super.onConfirm();
            return;
        }
        Intent intent = new Intent();
        // The coordinates go back as strings. MapActivity returns doubles under the same
        // "latitude"/"longitude" keys, so callers must read the type that matches the screen.
        intent.putExtra("latitude", String.valueOf(mCenter.latitude));
        intent.putExtra("longitude", String.valueOf(mCenter.longitude));
        intent.putExtra("k_address", mAddress);
        setResult(RESULT_OK, intent);
        finish();
    }
}
