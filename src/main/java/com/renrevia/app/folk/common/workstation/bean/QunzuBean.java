/*
 * Serializable Qunzu entry with an id that defaults to 0, plus icon, name and code.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.io.Serializable;

public class QunzuBean implements Serializable {
    public int id = 0;
    public String icon;
    public String name;
    public String code;
}
