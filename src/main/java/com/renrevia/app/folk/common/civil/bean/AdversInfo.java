package com.renrevia.app.folk.common.civil.bean;

import java.io.Serializable;

/**
 * A banner entry: its picture, its name, and what a tap opens (type and content).
 */
public class AdversInfo implements Serializable {
    /**
     * Every field is a primitive or a String, which keeps Java serialization working for the
     * Serializable type.
     */
    public int type;
    public String name;
    public String img;
    /**
     * Read according to type; this class interprets neither.
     */
    public String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
