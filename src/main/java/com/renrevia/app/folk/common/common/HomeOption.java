/*
 * Pairs a drawable resource id with a display name; the no-argument constructor leaves 0 and null.
 */
package com.renrevia.app.folk.common.common;

public class HomeOption {
    public int drawableId;
    public String name;

    public HomeOption() {
    }

    public HomeOption(int drawableId, String name) {
        this.drawableId = drawableId;
        this.name = name;

    }

}
