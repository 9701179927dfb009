/*
 * Extends StatusObject with the created group's numeric id and its third-party id string, both
 * private fields behind getters and setters.
 */
package com.renrevia.app.folk.common.bean.group;

import com.renrevia.app.folk.common.bean.StatusObject;

public class GroupCreateObject extends StatusObject {
    private long groupId;
    private String thirdParty;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }
}
