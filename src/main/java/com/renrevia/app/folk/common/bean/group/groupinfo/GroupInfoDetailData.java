/*
 * Wraps one GroupInfoBean in an object field, which is null until setObject is called.
 */
package com.renrevia.app.folk.common.bean.group.groupinfo;

public class GroupInfoDetailData {
    /**
     * 群基本信息和成员信息
     */
    private GroupInfoBean object;

    public GroupInfoBean getObject() {
        return object;
    }

    public void setObject(GroupInfoBean object) {
        this.object = object;
    }
}
