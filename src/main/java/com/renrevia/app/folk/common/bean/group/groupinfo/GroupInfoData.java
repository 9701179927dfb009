/*
 * Holds a status int and a GroupInfoObject, with no accessors.
 */
package com.renrevia.app.folk.common.bean.group.groupinfo;

public class GroupInfoData {
    /**
     * 成功
     */
    private int status;
    /**
     * 结果
     */
    private GroupInfoObject object;
}
