/*
 * Serializable holder for a group's member query result. It carries the host id, a third-party id,
 * a membership value and a list of GroupDetailBean.MembersBean entries, each behind a getter and
 * setter.
 */
package com.renrevia.app.folk.common.bean.contacts;

import java.io.Serializable;
import java.util.List;

/**
 * 群成员
 */
public class GroupMemberBean implements Serializable {

    /**
     * 该群管理员id
     */
    private long groupHostId;
    /**
     * 该群三方id
     */
    private String groupThirdParty;
    /**
     * 1：群成员 0：不是群成员
     */
    private long isMember;
    /**
     * 群成员 list
     */
    private List<GroupDetailBean.MembersBean> list;

    public long getGroupHostId() {
        return groupHostId;
    }

    public void setGroupHostId(long groupHostId) {
        this.groupHostId = groupHostId;
    }

    public String getGroupThirdParty() {
        return groupThirdParty;
    }

    public void setGroupThirdParty(String groupThirdParty) {
        this.groupThirdParty = groupThirdParty;
    }

    /**
     * Returns the raw long. Nothing here limits it to the values 0 and 1.
     */
    public long getIsMember() {
        return isMember;
    }

    public void setIsMember(long isMember) {
        this.isMember = isMember;
    }

    /**
     * Returns null until setList is called, because no empty list is created.
     */
    public List<GroupDetailBean.MembersBean> getList() {
        return list;
    }

    public void setList(List<GroupDetailBean.MembersBean> list) {
        this.list = list;
    }


}
