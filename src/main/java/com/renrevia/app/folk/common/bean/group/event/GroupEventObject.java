/*
 * Detailed, serializable view of one group activity: the core fields of GroupEventBean plus
 * groupName, deadStatus, signUp and the lists of members, records (EventLogItem) and replies. Only
 * signUp has a setter, so it is the one value a caller can change on a loaded object. Java
 * serialization of this object walks every nested list, so each element type must itself be
 * serializable; Member, EventLogItem and QuestionList.QuestionAttachment are.
 */
package com.renrevia.app.folk.common.bean.group.event;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;

import java.io.Serializable;
import java.util.List;

/**
 * One group activity with its members, records and replies. Passed back to the group screen
 * as an intent extra when it changed.
 */
public class GroupEventObject implements Serializable {
    private long id;
    private long groupId;
    private long groupUserId;
    private String groupName;
    private long userId;
    private String username;
    private String icon;
    private String title;
    private String content;
    private String type;
    private String address;
    private String startTime;
    private String deadline;
    /**
     * createdAt is a long number, while updatedAt, startTime and deadline are strings, as in
     * GroupEventBean.
     */
    private long createdAt;
    private String updatedAt;
    private int collected;
    private int deadStatus;
    private int signUp; // 1 the user signed up
    private List<Attachment> attachmentPic;
    /**
     * Voice clips use QuestionList.QuestionAttachment, which carries only a url, while pictures
     * use Attachment.
     */
    private List<QuestionList.QuestionAttachment> attachmentMp3;
    private List<Member> members;
    private List<EventLogItem> logs;
    private List<EventReplyBean> replies;

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getCollected() {
        return collected;
    }

    public int getDeadStatus() {
        return deadStatus;
    }

    public int getSignUp() {
        return signUp;
    }

    public void setSignUp(int signUp) {
        this.signUp = signUp;
    }

    public List<Attachment> getAttachmentPic() {
        return attachmentPic;
    }

    public List<QuestionList.QuestionAttachment> getAttachmentMp3() {
        return attachmentMp3;
    }

    public List<Member> getMembers() {
        return members;
    }

    public List<EventLogItem> getLogs() {
        return logs;
    }

    public List<EventReplyBean> getReplies() {
        return replies;
    }

    /**
     * One member: a user id with a name and an icon. As a static nested class it is Serializable
     * on its own, which the members list needs for the outer object to serialize.
     */
    public static class Member implements Serializable {
        private long userId;
        private String username;
        private String icon;

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }
    }
}
