/*
 * Wraps one GroupEventObject in an object field, with a plain getter and setter.
 */
package com.renrevia.app.folk.common.bean.group.event;

public class GroupEventData {
    private GroupEventObject object;

    public GroupEventObject getObject() {
        return object;
    }

    public void setObject(GroupEventObject object) {
        this.object = object;
    }
}
