package com.renrevia.app.folk.common.bean.resident;

import java.util.List;

/**
 * A region of the resident address picker (province, city, county...), with the regions below
 * it and the one above it.
 */
public class Region {
    private String code;
    private String name;
    /**
     * parent and list are set on their own; setting one does not set the other, so keep the two in
     * step.
     */
    private Region parent;
    /**
     * list stays null until set, so a region with nothing below it may hold null rather than an
     * empty list.
     */
    private List<Region> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Region getParent() {
        return parent;
    }

    public void setParent(Region parent) {
        this.parent = parent;
    }

    public List<Region> getList() {
        return list;
    }

    public void setList(List<Region> list) {
        this.list = list;
    }
}
