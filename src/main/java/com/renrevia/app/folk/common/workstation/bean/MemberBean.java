/*
 * Serializable member record that extends UserData. It inherits userId, departmentId, groupId and
 * a selected flag, and adds display fields, contact details, owner and export flags, and
 * certification data.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.io.Serializable;

public class MemberBean extends UserData implements Serializable{
    /**
     * This id is separate from the inherited userId and defaults to 0.
     */
    public int id = 0;
    public String icon;
    public String name;
    public String post;
    public String departmentName;
    public String regionStr;
    public String cellPhone;
    /**
     * 是否是组长
     */
    public int owner;
    /**
     * 导出(0不导出,1导出)
     */
    public int capable;

    public int type;

    public String realName;

    public int certified;
    //    区分于普通内外网隔离
    public String thirdParty;
}
