/*
 * Serializable base holding user, department and group ids plus a selected flag, which MemberBean
 * inherits.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.io.Serializable;

public class UserData implements Serializable {
    /**
     * {userId:int,departmentId:int,selected:boolean,groupId:int}
     * departmentId:删除成员时使用
     * groupId:组id[工作群组(必传)]
     */
    public int userId;
    public int departmentId;
    public boolean selected;
    public int groupId;
}
