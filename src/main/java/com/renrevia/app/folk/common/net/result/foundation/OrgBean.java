package com.renrevia.app.folk.common.net.result.foundation;

/**
 * One member of an organisation: name, position, phone, avatar and duties. opened is kept by the
 * screen only: whether the duties are shown.
 */
public class OrgBean {

    private String name;
    private String job;
    private String phone;
    private String icon;
    private String duties;
    /**
     * False unless the screen sets it, so duties start hidden.
     */
    private boolean opened;

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }

    public String getDuties() {
        return duties;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Only this field has a setter; every other value comes from the response.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
