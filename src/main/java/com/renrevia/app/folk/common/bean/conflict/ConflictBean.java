/*
 * Describes one conflict case in full: who raised it, its text and status, the parties, the
 * matched people, the solvers with their response flags, the relations, the handling steps and the
 * comments. The class and all six nested types implement Serializable, because Java serialization
 * writes every object reachable from the bean and throws NotSerializableException on any reachable
 * object whose class is not serializable. Most fields have getters only; status and statusDesc
 * also have setters, and assignedCount is a public field.
 */
package com.renrevia.app.folk.common.bean.conflict;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;
import java.util.List;

/**
 * One conflict (dispute) case: who raised it, the parties, the solvers, its handling steps and
 * comments. Passed to the solver list as an intent extra.
 */
public class ConflictBean implements Serializable {
    private long id;
    private long userId;
    private String username;
    private String icon;
    private String content;
    private long createdAt;
    /**
     * status is a number and statusDesc a text; setting one leaves the other as it was.
     */
    private int status;
    private String statusDesc;
    private String respondStatus; // "requested" while a response is asked for
    private int assignable;
    private int assigned;
    /**
     * Public and without accessors, unlike its neighbours, so any code holding the bean can read
     * or change it directly.
     */
    public int assignedCount;
    private long majorSolverId;
    private String majorSolverName;
    private String majorSolverIcon;
    /**
     * majorResponded and viceResponded are separate int flags, one for each solver id above.
     */
    private int majorResponded;
    private long viceSolverId;
    private int viceResponded;
    /**
     * This attachment is part of what gets serialized, so AttachmentData has to be serializable
     * for the bean to be written; the same holds for the attachment in ProcessBean.
     */
    private AttachmentData attachment;
    private ConflictTarget client;
    private ConflictTarget target;
    private List<MatchTarget> matched;
    /**
     * solvers and userMap share the UserMapBean type but are kept as two separate lists.
     */
    private List<UserMapBean> solvers;
    private List<UserMapBean> userMap;
    private List<RelationItem> relations;
    private List<ProcessBean> process;
    private List<CommentItem> comments;

    public long getId() {
        return id;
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

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getRespondStatus() {
        return respondStatus;
    }

    public int getAssignable() {
        return assignable;
    }

    public int getAssigned() {
        return assigned;
    }

    public long getMajorSolverId() {
        return majorSolverId;
    }

    public String getMajorSolverName() {
        return majorSolverName;
    }

    public String getMajorSolverIcon() {
        return majorSolverIcon;
    }

    public int getMajorResponded() {
        return majorResponded;
    }

    public long getViceSolverId() {
        return viceSolverId;
    }

    public int getViceResponded() {
        return viceResponded;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public ConflictTarget getClient() {
        return client;
    }

    public ConflictTarget getTarget() {
        return target;
    }

    public List<MatchTarget> getMatched() {
        return matched;
    }

    public List<UserMapBean> getSolvers() {
        return solvers;
    }

    public List<UserMapBean> getUserMap() {
        return userMap;
    }

    public List<RelationItem> getRelations() {
        return relations;
    }

    public List<ProcessBean> getProcess() {
        return process;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    /**
     * A party of a conflict (the one who asks, or the one asked about). Passed back from the
     * search screen as an intent extra.
     */
    public static class ConflictTarget implements Serializable {
        /**
         * Unlike the other nested types, every field of a party has a setter, so a party can be
         * built in code and not only read.
         */
        private long userId;
        private String username;
        private String userIcon;
        private String cellPhone;
        private String address;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public void setCellPhone(String cellPhone) {
            this.cellPhone = cellPhone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * A person matched to the case; its userId is a long, while UserMapBean uses an int.
     */
    public static class MatchTarget implements Serializable {
        private long userId;
        private String username;
        private String title;
        private String icon;

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Same fields as ConflictAssistantData.ListBean.UserMapBean, but a separate type that is
     * Serializable so it can sit inside this bean.
     */
    public static class UserMapBean implements Serializable {
        private int userId;
        private String userName;
        private String userIcon;
        private String title;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Wraps one relation description; ConflictAssistantData keeps relations as plain strings
     * instead.
     */
    public static class RelationItem implements Serializable {
        private String description;

        public String getDescription() {
            return description;
        }
    }

    /**
     * One handling step.
     */
    public static class ProcessBean implements Serializable {
        private String name;
        private String contentX;
        /**
         * stars is held as text here but as an int in CommentItem, so comparing the two needs a
         * conversion.
         */
        private String stars;
        /**
         * time is text, while createdAt in the outer bean and in CommentItem is a long.
         */
        private String time;
        private AttachmentData attachment;

        public String getName() {
            return name;
        }

        public String getContentX() {
            return contentX;
        }

        public String getStars() {
            return stars;
        }

        public String getTime() {
            return time;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }
    }

    /**
     * One comment on the case, with its star count and solved flag kept as ints.
     */
    public static class CommentItem implements Serializable {
        private String username;
        private String icon;
        private String content;
        private long createdAt;
        private int stars;
        private int solved;

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public String getContent() {
            return content;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public int getStars() {
            return stars;
        }

        public int getSolved() {
            return solved;
        }
    }
}
