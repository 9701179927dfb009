package com.renrevia.app.folk.common.utils;

import com.tencent.qcloud.uikit.common.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Turns Chinese text into pinyin for searching by spelling ("北京" gives "beijing").
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The whole text spelled in lower-case pinyin; characters that are not Chinese are kept.
     */
    public String getSelling(String chs) {
        // Null gives "" instead of failing.
        if (chs == null) {
            return "";
        }
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(chs);
        StringBuilder sb = new StringBuilder();
        for (HanziToPinyin.Token token : tokens) {
            // Locale.ROOT keeps lower-casing independent of the device language. Tokens that are
            // not pinyin keep their source text.
            sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target.toLowerCase(Locale.ROOT) : token.source);
        }
        return sb.toString();
    }
}
