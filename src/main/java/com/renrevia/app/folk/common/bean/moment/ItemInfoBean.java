package com.renrevia.app.folk.common.bean.moment;

/**
 * A plain pickable item (tab, option or region): id, name, full name and whether it is
 * selected.
 */
public class ItemInfoBean {
    /**
     * Not Serializable, so it cannot go into an intent or bundle as it is.
     */
    private int id;
    private String name;
    private String fullName;
    /**
     * Selection is kept in the bean itself, so clearing other selections is up to the caller.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
