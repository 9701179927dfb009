package com.renrevia.app.folk.common.bean.moment;

/**
 * A tag one can put on a post.
 */
public class MomentTag {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
