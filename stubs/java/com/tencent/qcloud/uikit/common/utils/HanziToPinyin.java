/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): splits a name into tokens with the pinyin of its Chinese characters (through ICU's Han-Latin transliteration). */
package com.tencent.qcloud.uikit.common.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

public class HanziToPinyin {
    private static HanziToPinyin instance;

    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The characters as given. */
        public String source;
        /** Upper-case pinyin for a Chinese character, the characters themselves otherwise. */
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * One token per Chinese character, one per run of other letters/digits, one per other
     * character; spaces separate tokens. "张abc" gives ZHANG, abc.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            flush(tokens, latin);
            if (Character.isWhitespace(c)) {
                continue;
            }
            String s = String.valueOf(c);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String pinyin;
                synchronized (toLatin) {
                    pinyin = toLatin.transliterate(s).trim();
                }
                tokens.add(new Token(Token.PINYIN, s, pinyin.toUpperCase(Locale.ROOT)));
            } else {
                tokens.add(new Token(Token.UNKNOWN, s, s));
            }
        }
        flush(tokens, latin);
        return tokens;
    }

    private static void flush(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
