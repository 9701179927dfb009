/*
 * Holds only an int id and a name, read-only through getters, and is Serializable.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;

/**
 * A category of groups.
 */
public class GroupCategoryBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
