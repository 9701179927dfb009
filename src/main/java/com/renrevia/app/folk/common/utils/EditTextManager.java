package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import java.util.Arrays;

/**
 * An input field's length limit and counter: init() stops input at the maximum and keeps the
 * number view (if set) showing "typed/max". The static checks refuse emoji and HTML in text
 * before it is posted, with a toast that says why.
 */
public class EditTextManager {

    private final EditText editText;
    private final int maxLength;
    private TextView numView;

    public EditTextManager(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    /**
     * The view that shows how many characters are typed, as "typed/max".
     */
    public void setNumView(TextView numView) {
        this.numView = numView;
    }

    public void init() {
        InputFilter[] filters = editText.getFilters();
        // Appends the length limit to the filters already set, so filters from XML or code stay
        // active.
        InputFilter[] withLimit = Arrays.copyOf(filters, filters.length + 1);
        withLimit[filters.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(withLimit);
        // Shows the count for text already in the field before any edit.
        showCount(editText.length());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including deletions and pastes that the length filter
                // cut short.
                showCount(s.length());
            }
        });
    }

    private void showCount(int length) {
        if (numView != null) {
            numView.setText(length + "/" + maxLength);
        }
    }

    /**
     * True when the text may be posted; otherwise shows the reason and returns false.
     */
    public static boolean checkText(Context context, String text) {
        // Emoji are checked first, so text with both emoji and HTML shows the emoji message.
        if (containsEmoji(text)) {
            MyToastUtils.showToast(context.getString(R.string.not_support_emoji));
            return false;
        }
        if (RegexpUtils.containHtml(text)) {
            MyToastUtils.showToast(context.getString(R.string.not_support_html));
            return false;
        }
        return true;
    }

    /**
     * True when the text holds a character outside the plain text ranges: supplementary
     * characters (most emoji), dingbats and the other symbol blocks that emoji use.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code point, so a surrogate pair is judged as one character: U+1F600 is two
        // chars but one code point.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        // Everything from U+1F000 up counts, and so does the private use area U+E000 to U+F8FF.
        return cp >= 0x1F000
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || cp == 0xFE0F || cp == 0x200D
                || (cp >= 0xE000 && cp <= 0xF8FF);
    }
}
