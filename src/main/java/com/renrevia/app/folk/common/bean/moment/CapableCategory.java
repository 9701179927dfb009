package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;

/**
 * A category of capable people. Handed to the list fragment in its arguments.
 */
public class CapableCategory implements Serializable {
    /**
     * Serializable so it can be put in a Bundle.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
