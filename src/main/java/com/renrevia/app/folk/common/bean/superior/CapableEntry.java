package com.renrevia.app.folk.common.bean.superior;

import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;

import java.io.Serializable;
import java.util.List;

/**
 * The group and capable-people categories of the home page, handed to the group and capable
 * lists as an intent extra.
 */
public class CapableEntry implements Serializable {
    /**
     * The HomepageEntryData elements must be Serializable too, or putting this object in an intent
     * fails with NotSerializableException.
     */
    private List<HomepageEntryData.GroupCategories> groupCategories;
    private List<HomepageEntryData.SuperiorCategories> superiorCategories;

    public List<HomepageEntryData.GroupCategories> getGroupCategories() {
        return groupCategories;
    }

    public void setGroupCategories(List<HomepageEntryData.GroupCategories> groupCategories) {
        this.groupCategories = groupCategories;
    }

    public List<HomepageEntryData.SuperiorCategories> getSuperiorCategories() {
        return superiorCategories;
    }

    public void setSuperiorCategories(List<HomepageEntryData.SuperiorCategories> superiorCategories) {
        this.superiorCategories = superiorCategories;
    }
}
