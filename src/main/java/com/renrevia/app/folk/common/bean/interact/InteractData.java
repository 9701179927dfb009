package com.renrevia.app.folk.common.bean.interact;

import java.io.Serializable;

/**
 * Serializable, so the nested Tip and GroupDesc classes implement it as well, or serializing this
 * object fails.
 */
public class InteractData implements Serializable{

    public static final int VISIBILE = 1;
    public static final int INVISIBILE = 1;

    private int likeit;      //  点赞未阅数
    private int polls;       //  投票未阅数
    private int comment;     //  评论未阅数
    private int notice;      //  公安通知未阅数
    private int groupApply;  //  加组请求未阅数
    private int friendApply; //  好友申请数

    /**
     * rescue and rescueVisible use 0 and 1 per their comments; nothing here rejects other values.
     */
    private int rescue;          //  群信息中是否关联了群救助事件：0-未关联；1-已关联
    private int rescueVisible;   //  群信息中的群救助事件是否可见：0-不可见；1-可见

    /**
     * Tip fields are null until set, so check them before calling their getters.
     */
    private Tip groupTip;      // 群事件未阅数
    private Tip sysTip;      // 系统信息未阅数

    private Tip noticeTip;      //  公安通知title
    private Tip pollsTip;       //  投票title
    private Tip voteTip;       //  问卷调查

    private GroupDesc groupDesc;


    public int getLikeit() {
        return likeit;
    }

    public void setLikeit(int likeit) {
        this.likeit = likeit;
    }

    public int getPolls() {
        return polls;
    }

    public void setPolls(int polls) {
        this.polls = polls;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getGroupApply() {
        return groupApply;
    }

    public void setGroupApply(int groupApply) {
        this.groupApply = groupApply;
    }

    public int getFriendApply() {
        return friendApply;
    }

    public void setFriendApply(int friendApply) {
        this.friendApply = friendApply;
    }

    public int getRescue() {
        return rescue;
    }

    public void setRescue(int rescue) {
        this.rescue = rescue;
    }

    public int getRescueVisible() {
        return rescueVisible;
    }

    public void setRescueVisible(int rescueVisible) {
        this.rescueVisible = rescueVisible;
    }

    public GroupDesc getGroupDesc() {
        return groupDesc;
    }

    public Tip getNoticeTip() {
        return noticeTip;
    }

    public void setNoticeTip(Tip noticeTip) {
        this.noticeTip = noticeTip;
    }

    public Tip getPollsTip() {
        return pollsTip;
    }

    public void setPollsTip(Tip pollsTip) {
        this.pollsTip = pollsTip;
    }

    public Tip getSysTip() {
        return sysTip;
    }

    public void setSysTip(Tip sysTip) {
        this.sysTip = sysTip;
    }

    public Tip getGroupTip() {
        return groupTip;
    }

    public void setGroupTip(Tip groupTip) {
        this.groupTip = groupTip;
    }

    public void setGroupDesc(GroupDesc groupDesc) {
        this.groupDesc = groupDesc;
    }

    /**
     * One tip entry: text, time, count, visibility flag and link. Every field is null or 0 until
     * set.
     */
    public static class Tip implements Serializable {
        private String tip;
        private long createdAt;
        private int count;
        /**
         * visible is an int flag; the setter accepts any value.
         */
        private int visible;
        private String url;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getVisible() {
            return visible;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Group name, user name, icon and creation time for one group event. It is Serializable
     * because InteractData holds it as a field.
     */
    public static class GroupDesc implements Serializable {
        private long createdAt;
        private String groupName;
        private String username;
        private String icon;

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    public Tip getVoteTip() {
        return voteTip;
    }

    public void setVoteTip(Tip voteTip) {
        this.voteTip = voteTip;
    }
}
