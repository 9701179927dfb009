/*
 * Collects what is needed to create a task: title and content, start time and deadline as strings,
 * two reminder choices, priority and track values, image and voice attachments, and the regions,
 * admins and users it targets. The constructor passes the session id to SessionParam and presets
 * both reminder choices to "None". Every other field stays null or 0 until its setter is called.
 * The two string arrays repeat the reminder values in a fixed order.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

public class TaskMgrCreateParam extends SessionParam {

    //无提醒 半小时 一小时 一天
    public static final String REMIND_CATEGORY_NONE = "None";
    public static final String REMIND_CATEGORY_HALF_HOUR = "HalfHour";
    public static final String REMIND_CATEGORY_ONE_HOUR = "OneHour";
    public static final String REMIND_CATEGORY_ONE_DAY = "OneDay";
    /**
     * "TwoHour" appears only in the deadline list, where it takes the place that "OneDay" has in
     * the other list.
     */
    public static final String REMIND_CATEGORY_TWO_HOUR = "TwoHour";

    /**
     * These arrays spell out their entries as literals instead of referring to the constants
     * above, so changing a constant's value leaves the arrays unchanged. Both start with "None",
     * the constructor default, and they differ only at index 3: "OneDay" here against "TwoHour" in
     * the deadline list.
     */
    public static final String[] REMIND_CATEGORIES = {"None","HalfHour","OneHour","OneDay"};
    public static final String[] DEADLINE_REMIND_CATEGORIES = {"None","HalfHour","OneHour","TwoHour"};

    private String title;
    private String content;
    private String startTime;
    private String deadline;
    /**
     * The reminder setters accept any string; neither field is checked against the arrays or the
     * constants.
     */
    private String remindType;
    private String remindDeadLineType;
    private int priority;
    private int track;
    private List<Attachment> images;
    private List<Attachment> voices;
    private List<TargetParam> regions;
    private List<TargetParam> admins;
    private List<TargetParam> users;

    public TaskMgrCreateParam(String sessionId) {
        super(sessionId);
        // Presetting both reminder fields means a request built without calling their setters
        // still carries "None" rather than null.
        this.remindType = REMIND_CATEGORY_NONE;
        this.remindDeadLineType = REMIND_CATEGORY_NONE;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getRemindDeadLineType() {
        return remindDeadLineType;
    }

    public void setRemindDeadLineType(String remindDeadLineType) {
        this.remindDeadLineType = remindDeadLineType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public List<Attachment> getImages() {
        return images;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public List<Attachment> getVoices() {
        return voices;
    }

    public void setVoices(List<Attachment> voices) {
        this.voices = voices;
    }

    public List<TargetParam> getRegions() {
        return regions;
    }

    public void setRegions(List<TargetParam> regions) {
        this.regions = regions;
    }

    public List<TargetParam> getAdmins() {
        return admins;
    }

    public void setAdmins(List<TargetParam> admins) {
        this.admins = admins;
    }

    public List<TargetParam> getUsers() {
        return users;
    }

    public void setUsers(List<TargetParam> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "TaskMgrCreateParam{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", deadline='" + deadline + '\'' +
                ", priority=" + priority +
                ", track=" + track +
                ", images=" + images +
                ", voices=" + voices +
                ", regions=" + regions +
                ", admins=" + admins +
                ", users=" + users +
                '}';
    }
}
