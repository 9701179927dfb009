package com.renrevia.app.folk.common.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of an input while the input holds text and hides it when the input is
 * empty; the button's own click (set by the screen) empties the input.
 */
public class ClearTextWatcher implements TextWatcher {

    private View mClearView;

    public ClearTextWatcher(View clearView) {
        mClearView = clearView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With a null view the watcher does nothing.
        if (mClearView != null) {
            // INVISIBLE keeps the button's space in the layout, so nothing shifts when it hides.
            mClearView.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
