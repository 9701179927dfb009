/*
 * Holds one group's full details and the counts of what is new in it. ObjectBean carries the
 * group's ids, owner, category, flags, member total and the members that came with it, and answers
 * whether a given user id is among those members. MembersBean is Serializable as well, which
 * serializing ObjectBean needs because ObjectBean holds a list of members; the outer bean and
 * GroupUpdate are not Serializable. Of the group only name and description can be set, and of a
 * member only id, name, icon and the owner flag.
 */
package com.renrevia.app.folk.common.bean.contacts;

import java.io.Serializable;
import java.util.List;

/**
 * One group's details, and the counts of what is new in it.
 */
public class GroupDetailBean {
    private ObjectBean object;
    private GroupUpdate update;

    public ObjectBean getObject() {
        return object;
    }

    public GroupUpdate getUpdate() {
        return update;
    }

    /**
     * The group. Passed to the group description screen as an intent extra.
     */
    public static class ObjectBean implements Serializable {
        private int id;
        private String thirdParty; // the IM group id
        private String userThirdParty;
        private String name;
        private String description;
        private String icon;
        private long userId; // the owner
        private int groupCategoryId;
        private String groupCategory;
        private int validate;
        private int hide;
        private int status; // 0 the user is not a member
        /**
         * isMember is its own int, separate from status; the bean does not derive one from the
         * other.
         */
        private int isMember;
        /**
         * memberTotal is a separate number and is not computed from the members list.
         */
        private int memberTotal;
        private List<MembersBean> members;

        public int getId() {
            return id;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public String getUserThirdParty() {
            return userThirdParty;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public long getUserId() {
            return userId;
        }

        public int getGroupCategoryId() {
            return groupCategoryId;
        }

        public String getGroupCategory() {
            return groupCategory;
        }

        public int getValidate() {
            return validate;
        }

        public int getHide() {
            return hide;
        }

        public int getStatus() {
            return status;
        }

        public int getIsMember() {
            return isMember;
        }

        public int getMemberTotal() {
            return memberTotal;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        /**
         * Whether the user with this id is among the members that came with the group.
         */
        public boolean isContainMember(Long userId) {
            // A null id or a group received without a members list gives false rather than an
            // exception.
            if (userId == null || members == null) {
                return false;
            }
            for (MembersBean member : members) {
                // userId is a Long and getUserId returns a long, so == unboxes userId and compares
                // numbers, not references; for example, a Long of 42 matches a member whose id is
                // 42. Null entries in the list are skipped.
                if (member != null && member.getUserId() == userId) {
                    return true;
                }
            }
            // False also when the list is empty or no member matches; only the members that came
            // with the group are checked, whatever memberTotal says.
            return false;
        }
    }

    /**
     * One member. Handed to the owner transfer screen as an intent extra.
     */
    public static class MembersBean implements Serializable {
        private long userId;
        private String userName;
        private String userIcon;
        private String friendRemark;
        private int mute; // 1 muted
        /**
         * groupOwner is a flag on the member, separate from the group's userId; setGroupOwner
         * changes only this flag.
         */
        private boolean groupOwner;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getFriendRemark() {
            return friendRemark;
        }

        public int getMute() {
            return mute;
        }

        public boolean isGroupOwner() {
            return groupOwner;
        }

        public void setGroupOwner(boolean groupOwner) {
            this.groupOwner = groupOwner;
        }
    }

    /**
     * What is new in the group: moments, questions, activities and votes.
     */
    public static class GroupUpdate {
        /**
         * Each count is an int for its own kind of item; the bean does not total them.
         */
        private int moment;
        private int question;
        private int activity;
        private int vote;

        public int getMoment() {
            return moment;
        }

        public int getQuestion() {
            return question;
        }

        public int getActivity() {
            return activity;
        }

        public int getVote() {
            return vote;
        }
    }
}
