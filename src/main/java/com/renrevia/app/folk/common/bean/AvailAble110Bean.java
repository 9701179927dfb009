package com.renrevia.app.folk.common.bean;

/**
 * The 110 duty account that is free to chat (payload of AvailAble110Result).
 */
public class AvailAble110Bean {
    /**
     * There are no setters, so these fields only come from the parsed JSON.
     */
    private String thirdParty;
    private String name;
    private String icon;

    public String getThirdParty() {
        return thirdParty;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
