/*
 * Reply record with the same core fields as QaBean plus subReplyTotal, nested through children
 * lists of further QaReplyBean objects. Unlike QaBean it has no level or view type, and childTotal
 * is an int rather than a long.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;

import java.io.Serializable;
import java.util.List;

public class QaReplyBean implements Serializable {
    public int id;
    public String regionName;
    public String cellPhone;
    public int complete;
    public String title;
    public String content;
    public long createdAt;
    public long expiredAt;
    public int contentType;
    public String contentTypeDesc;
    public String icon;
    public long resolved;
    public long readTotal;
    public int likeGiven;
    public int likeTotal;
    public String name;
    public int priority;
    public int replyUnchecked;
    public int serviceType;
    public String serviceTypeDesc;
    public String thirdParty;
    public long userId;

    public long replyId;
    public long postUserId;
    public long receiveUserId;

    public String postUserName;
    public String receiveUserName;
    public String postUserIcon;
    /**
     * No initializer, so children is null until set; check it before walking the tree.
     */
    public List<QaReplyBean> children;
    public long replyCount;
    public int childTotal;

    public boolean canDelete;
    public long commentId;
    public Attachments attachment;
    public long total;
    public int replyTotal;
    public int subReplyTotal;
}
