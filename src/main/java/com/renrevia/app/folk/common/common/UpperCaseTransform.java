package com.renrevia.app.folk.common.common;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters as upper case (the "x" check character of an ID card number) while
 * the text itself stays as typed.
 */
public class UpperCaseTransform extends ReplacementTransformationMethod {

    /**
     * The two arrays pair up by index, so they must keep the same length and order. Only what is
     * shown changes: the text read back keeps a lower-case "x".
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
