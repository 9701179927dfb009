/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): a group's details. */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String groupOwner;
    private final long createTime;
    private final long lastInfoTime;
    private final long lastMsgTime;
    private final long memberNum;

    protected TIMGroupDetailInfo(String groupId, String groupName, String groupOwner, long createTime,
                                 long lastInfoTime, long lastMsgTime, long memberNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupOwner = groupOwner;
        this.createTime = createTime;
        this.lastInfoTime = lastInfoTime;
        this.lastMsgTime = lastMsgTime;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    /** Seconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }

    public long getLastInfoTime() {
        return lastInfoTime;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
