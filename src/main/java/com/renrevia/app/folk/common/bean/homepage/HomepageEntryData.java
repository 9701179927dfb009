/*
 * Gathers one home page load into a single holder: adverts, filters, two kinds of category, latest
 * notices, a mixed feed, vote shortcuts, service entries and several counters. Most fields sit
 * behind getters, but disasterControl, disasterURL and services are public and have no getters, so
 * callers read them directly. Each nested static class describes one row of a list. Only
 * HomepageEntry has setters, and only for its like, collect and comment values. The outer class is
 * not Serializable, while GroupCategories and SuperiorCategories are.
 */
package com.renrevia.app.folk.common.bean.homepage;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;

import java.io.Serializable;
import java.util.List;

/**
 * What the home page shows: banners, filters, categories, the latest notices, the feed of
 * moments, activities and votes, and the unread counts.
 */
public class HomepageEntryData {
    private int offset;
    /**
     * policyModuleId is a long id, while the counters below are plain int counts read through
     * getters only.
     */
    private long policyModuleId;
    private int answerCount;
    private int policyCount;
    private int invitationCount;
    private int conflictCount;
    private int conflictPrincipal;
    public int disasterControl; // 1 shows the disaster entry
    /**
     * disasterURL has no getter and is read straight off the field, next to the disasterControl
     * switch above it.
     */
    public String disasterURL;
    /**
     * The banner rows reuse AdversInfo from the civil bean package, so their fields follow that
     * class.
     */
    private List<AdversInfo> adverts;
    private List<FilterEntry> filters;
    private List<GroupCategories> groupCategories;
    private List<SuperiorCategories> superiorCategories;
    private List<LatestEntry> latest;
    private List<HomepageEntry> moments;
    private List<VotesEntry> votes;
    /**
     * Unlike the other lists, services is public with no getter, and each Services row also
     * exposes its fields publicly.
     */
    public List<Services> services;

    public int getOffset() {
        return offset;
    }

    public long getPolicyModuleId() {
        return policyModuleId;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getPolicyCount() {
        return policyCount;
    }

    public int getInvitationCount() {
        return invitationCount;
    }

    public int getConflictCount() {
        return conflictCount;
    }

    public int getConflictPrincipal() {
        return conflictPrincipal;
    }

    public List<AdversInfo> getAdverts() {
        return adverts;
    }

    public List<FilterEntry> getFilters() {
        return filters;
    }

    public List<GroupCategories> getGroupCategories() {
        return groupCategories;
    }

    public List<SuperiorCategories> getSuperiorCategories() {
        return superiorCategories;
    }

    public List<LatestEntry> getLatest() {
        return latest;
    }

    public List<HomepageEntry> getMoments() {
        return moments;
    }

    public List<VotesEntry> getVotes() {
        return votes;
    }

    /**
     * A feed filter tag.
     */
    public static class FilterEntry {
        /**
         * tagId is an int, while feed entry ids are long.
         */
        private int tagId;
        private String name;
        private String category;

        public int getTagId() {
            return tagId;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }
    }

    /**
     * GroupCategories and SuperiorCategories have the same shape, an int id and a name, and both
     * are Serializable. FilterEntry and LatestEntry are not.
     */
    public static class GroupCategories implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class SuperiorCategories implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A latest notice in the scrolling bar.
     */
    public static class LatestEntry {
        private int id;
        private String category;
        private String catDesc;
        private String title;

        public int getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public String getCatDesc() {
            return catDesc;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One feed entry: category "Moment", "Activity" or "Vote", entityId the id of that thing.
     */
    public static class HomepageEntry {
        private long entityId;
        private String category;
        private long userId;
        private String username;
        private String icon;
        private String title;
        private String content;
        private String tag;
        private String groupName;
        /**
         * Times here are long numbers, while SurveyObject keeps cutoffAt as a String. A time shown
         * from one cannot go through the same parsing as the other.
         */
        private long createdAt;
        private long cutoffAt;
        private int collected;
        private int likeit; // 1 the user liked it
        /**
         * collected, likeit, likeitCount and commentCount are the only fields of a row with
         * setters, so these alone can change in place. Each setter writes its own value, and
         * nothing keeps likeit and likeitCount in step.
         */
        private int likeitCount;
        private int commentCount;
        /**
         * attachment may hold pictures, voice clips and files, each in its own list, and any of
         * them may be null.
         */
        private AttachmentData attachment;
        /**
         * The survey fields give a vote in short form. Its options are SurveyOption rows that keep
         * only text and a count, with no id, label or selection.
         */
        private String surveyImg;
        private int surveyType;
        private List<SurveyOption> surveyOptions;

        public long getEntityId() {
            return entityId;
        }

        public String getCategory() {
            return category;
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

        public String getTag() {
            return tag;
        }

        public String getGroupName() {
            return groupName;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public long getCutoffAt() {
            return cutoffAt;
        }

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public int getLikeit() {
            return likeit;
        }

        public void setLikeit(int likeit) {
            this.likeit = likeit;
        }

        public int getLikeitCount() {
            return likeitCount;
        }

        public void setLikeitCount(int likeitCount) {
            this.likeitCount = likeitCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }

        public String getSurveyImg() {
            return surveyImg;
        }

        public int getSurveyType() {
            return surveyType;
        }

        public List<SurveyOption> getSurveyOptions() {
            return surveyOptions;
        }
    }

    /**
     * A vote shortcut carries only an icon and a link, with no id.
     */
    public static class VotesEntry {
        private String icon;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A service entry: type says how it opens, url the page.
     */
    public static class Services {
        public int type;
        public String name;
        public String url;
    }

    /**
     * One option of a vote in the feed.
     */
    public static class SurveyOption {
        /**
         * Unlike VoteOption, there is no id or selected flag, so a feed option cannot be matched
         * to a VoteOption by id.
         */
        private String content;
        private int count;

        public String getContent() {
            return content;
        }

        public int getCount() {
            return count;
        }
    }
}
