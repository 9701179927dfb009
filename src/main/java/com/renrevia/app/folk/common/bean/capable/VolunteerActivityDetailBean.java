/*
 * Wraps one volunteer activity in a single object field. The activity is Serializable so it can go
 * into an intent extra. It holds text, counts, times, a contact name and phone, the owning group
 * and two flags about the user, and all its fields can only be read.
 */
package com.renrevia.app.folk.common.bean.capable;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

/**
 * One volunteer activity's details.
 */
public class VolunteerActivityDetailBean {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    /**
     * The activity. Passed to the edit screens as an intent extra.
     */
    public static class ObjectBean implements Serializable {
        private int id;
        private String title;
        private String content;
        private String address;
        private int category;
        private String categoryName;
        private int number;
        private int count;
        /**
         * startTime, endTime and deadline are kept as text, so any ordering check between them
         * needs parsing outside this class.
         */
        private String startTime;
        private String endTime;
        private String deadline;
        private String pushName;
        private String phone;
        /**
         * userId is an int but groupId a long, so the two ids use different ranges.
         */
        private int userId;
        private long groupId;
        /**
         * groupName and groupIcon come with groupId, so the group can be shown from this object
         * alone.
         */
        private String groupName;
        private String groupIcon;
        private int intoGroup; // 1 the user is in the group
        private int intoActivity;
        /**
         * Writing this object into an intent extra also serialises this list, so Attachment must
         * be Serializable whenever the list is non-empty.
         */
        private List<Attachment> attachment;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public int getCategory() {
            return category;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getNumber() {
            return number;
        }

        public int getCount() {
            return count;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getPushName() {
            return pushName;
        }

        public String getPhone() {
            return phone;
        }

        public int getUserId() {
            return userId;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupIcon() {
            return groupIcon;
        }

        public int getIntoGroup() {
            return intoGroup;
        }

        public int getIntoActivity() {
            return intoActivity;
        }

        public List<Attachment> getAttachment() {
            return attachment;
        }
    }
}
