package com.renrevia.app.folk.common.utils;

import java.util.regex.Pattern;

/**
 * Input checks that reject markup and special characters before text is posted.
 */
public class RegexpUtils {

    /** An opening or closing tag such as <b>, </div> or <img src=x>. */
    private static final Pattern HTML = Pattern.compile("<\\s*/?\\s*[a-zA-Z!][^<>]*>");

    /** Anything other than Chinese characters, letters, digits and spaces. */
    private static final Pattern SPECIAL = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9\\s]");

    /**
     * Needs a letter, '!' or '/' after '<', so "a < b" and "1<2>3" do not count; null gives false.
     */
    public static boolean containHtml(String text) {
        return text != null && HTML.matcher(text).find();
    }

    /**
     * Any punctuation, Chinese "，" and "。" included, counts as special, and so does emoji. Null
     * and "" give false.
     */
    public static boolean containSpecialCharacters(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }
}
