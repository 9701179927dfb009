/*
 * One module on the entry screen, with an int id, a name and an icon.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;

public class Module implements Serializable {
    public int id;
    public String name;
    public String icon;
}
