package com.renrevia.app.folk.common.bean.group;

/**
 * An organisation in the organisation list.
 */
public class OrgInfo {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
