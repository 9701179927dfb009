/*
 * An EditText that sees the back key before the input method does, so it can log when the soft
 * keyboard is being dismissed.
 */
package com.renrevia.app.folk.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class MyEditText2 extends EditText {
    private static final String TAG = MyEditText2.class.getSimpleName();

    public MyEditText2(Context context) {
        super(context);
    }

    public MyEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean res = false;
        // Only the release of the back key is handled here; super still runs so the base EditText
        // handling happens, but false is returned whatever super answered, letting the event go on
        // to the input method and normal dispatch. Every other key returns super's own result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Log.i("main_activity", "键盘向下 ");
            super.onKeyPreIme(keyCode, event);
            return false;
        } else {
            res = super.onKeyPreIme(keyCode, event);
        }
        return res;
    }
}
