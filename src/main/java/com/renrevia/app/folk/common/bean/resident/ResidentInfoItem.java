package com.renrevia.app.folk.common.bean.resident;

/**
 * One row of a resident form: the label (key), the value shown, its code for the server, and
 * whether it may be edited and must be filled in.
 */
public class ResidentInfoItem {
    private String key;
    /**
     * value is what the row shows and code is what the server gets, so both must change together
     * when a choice is picked.
     */
    private String value;
    private String code;
    private boolean edit;
    /**
     * require is only a flag; nothing here checks that value has been filled in.
     */
    private boolean require;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isRequire() {
        return require;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }
}
