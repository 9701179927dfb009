/*
 * Serializable content type entry that holds an int id, a name and a title.
 */
package com.renrevia.app.folk.common.net.result;

public class QaContentType implements java.io.Serializable {

    public int id;
    public String name;
    public String title;
}
