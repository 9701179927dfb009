/*
 * Holds one question record: ids, title, content, author details, attachments, a list of replies,
 * and counters and flags kept as ints. Most values sit in private fields behind getters and
 * setters. userIcon, userName, complete and resolved are public and have no accessors. Equality
 * and hashing use only id, so two instances with the same id match in equals, as HashSet or
 * HashMap keys, and in List.contains or indexOf, whatever their other fields hold.
 */
package com.renrevia.app.folk.common.bean.group.question;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Java serialization of an instance also needs the objects held in attachment and in the three
 * lists to be serializable, otherwise NotSerializableException is thrown.
 */
public class QuestionBean implements Serializable {
    private long id;
    private int groupId;
    private long groupUserId;
    private String title;
    private String content;
    private long userId;
    /**
     * createdAt is a long here, while the shown moment reply beans keep createdAt as a String.
     */
    private long createdAt;
    /**
     * username and the public userName, and icon and the public userIcon, are separate fields;
     * nothing here copies one into the other.
     */
    private String username;
    private String icon;
    /**
     * The single attachment and the two Attachment lists are independent of each other; no
     * accessor keeps them in step.
     */
    private AttachmentData attachment;
    private List<Attachment> attachmentMp3;
    private List<Attachment> attachmentPic;
    /**
     * reply stays null until set, and answerCount and replyCount are stored separately rather than
     * computed from reply.size().
     */
    private List<QuestionReplyBean> reply;
    private int answerCount;
    private int collected;
    private int replyCount; //显示用
    private int replyStatus;
    private String groupName;
    private int liked;               //是否点赞
    private int likedTotal;
    private String replyContent;
    public String userIcon;
    public String userName;  //显示用
    private int anonymous;
    private int priority;
    /**
     * complete and resolved have no getters or setters, so callers read and write them directly.
     */
    public int complete;
    public int resolved;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public List<QuestionReplyBean> getReply() {
        return reply;
    }

    public void setReply(List<QuestionReplyBean> reply) {
        this.reply = reply;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentData attachment) {
        this.attachment = attachment;
    }

    public List<Attachment> getAttachmentMp3() {
        return attachmentMp3;
    }

    public List<Attachment> getAttachmentPic() {
        return attachmentPic;
    }


    public void setAttachmentMp3(List<Attachment> attachmentMp3) {
        this.attachmentMp3 = attachmentMp3;
    }

    public void setAttachmentPic(List<Attachment> attachmentPic) {
        this.attachmentPic = attachmentPic;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public void setGroupUserId(long groupUserId) {
        this.groupUserId = groupUserId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLikedTotal() {
        return likedTotal;
    }

    public void setLikedTotal(int likedTotal) {
        this.likedTotal = likedTotal;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain QuestionBean, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        QuestionBean that = (QuestionBean) o;
        // Only id is compared: two beans with id 7 but different titles or reply lists are equal.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Objects.hash(id) hashes the boxed id alone, so equal ids always give equal hash codes,
        // which keeps hashing consistent with equals.
        return Objects.hash(id);
    }
}
