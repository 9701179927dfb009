/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): a group's details with the query's result code (an empty group id when it failed). */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    private final int resultCode;
    private final String resultInfo;

    public TIMGroupDetailInfoResult(int resultCode, String resultInfo, String groupId, String groupName,
                                    String groupOwner, long createTime, long lastInfoTime, long lastMsgTime,
                                    long memberNum) {
        super(groupId, groupName, groupOwner, createTime, lastInfoTime, lastMsgTime, memberNum);
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }
}
