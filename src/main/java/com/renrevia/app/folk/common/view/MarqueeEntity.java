/*
 * Value pair of a title and a pos string for a marquee entry.
 */
package com.renrevia.app.folk.common.view;

public class MarqueeEntity {

    public String title;
    public String pos;
    public MarqueeEntity(String title,String pos) {
        this.title = title;
        this.pos = pos;
    }
}
