/*
 * Serializable detail record for one question that mixes private fields, read through getters,
 * with public fields that are read and written directly. ReplyBean with its ChildrenBean comments,
 * and TracesBean with its ExtraBean, TargetsBean and UsersBean, are all static nested Serializable
 * classes. The whole tree can therefore be written with Java serialization, provided
 * AttachmentData and CommentsBean are serializable too.
 */
package com.renrevia.app.folk.common.bean.group.question;

import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;
import java.util.List;

/**
 * One question, event or policy advice with its details: who asked, its replies, its handling
 * steps (traces) and its satisfaction comments, each list with the offset of its next page.
 * assignable/assigned/replyable/commentPermit are permission codes from the server.
 */
public class QuestionBeanDetail implements Serializable {
    private long id;
    private long userId;
    private String username;
    private String icon;
    /**
     * postUserName and postUserIcon are public fields with no accessors, separate from the private
     * username and icon above.
     */
    public String postUserName;
    public String postUserIcon;
    private String content;
    private String category;
    private long createdAt;
    private int anonymous;
    private AttachmentData attachment;
    /**
     * assignable and assigned have getters only, while assignedCount is a public field that code
     * can change directly.
     */
    private int assignable;
    private int assigned;
    public int assignedCount;
    private int replyable;
    public int commentPermit; // 1 the asker may rate the answers
    /**
     * commentTotal is a public count, while the comments list is private and read through
     * getComments. The class does not tie the two together, so nothing here keeps the count equal
     * to the list size.
     */
    public int commentTotal;
    /**
     * replyTotal has a getter only; nothing in this class updates it when a reply list changes.
     */
    private int replyTotal;
    private int replyOffset;
    private int tracesOffset;
    /**
     * The contact and target details are public strings, read and written directly with no
     * accessors.
     */
    public String contactName;
    public String contactNumber;
    public String targetName;
    public String targetAddr;
    public String targetRegionName;
    /**
     * There are two reply lists: reply is private with getReply, and replies is a public field.
     * They are separate fields, and this class never copies one into the other.
     */
    private List<ReplyBean> reply;
    public List<ReplyBean> replies;
    private List<TracesBean> traces;
    private List<CommentsBean> comments;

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

    public String getCategory() {
        return category;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public int getAssignable() {
        return assignable;
    }

    public int getAssigned() {
        return assigned;
    }

    public int getReplyable() {
        return replyable;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public int getReplyOffset() {
        return replyOffset;
    }

    public int getTracesOffset() {
        return tracesOffset;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public List<TracesBean> getTraces() {
        return traces;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    /**
     * One reply, with the first page of comments on it (children).
     */
    public static class ReplyBean implements Serializable {
        private long id;
        private long questionId;
        /**
         * postUserId is a long here, while QuestionReplyBean keeps its postUserId as an int.
         */
        private long postUserId;
        private String postUserName;
        private String postUserIcon;
        private String content;
        private long createdAt;
        private AttachmentData attachment;
        private int adopted; // 1 the best answer
        /**
         * liked and likedTotal have independent setters, so changing one never changes the other.
         * A caller that changes liked must set likedTotal itself, for example from 4 to 5.
         */
        private int liked;
        private int likedTotal;
        /**
         * On a reply, canDelete has a getter only, while ChildrenBean below also lets it be set.
         */
        private boolean canDelete;
        /**
         * childTotal and children are set independently, so a caller that adds to or replaces
         * children must update childTotal itself; the class does not derive one from the other.
         */
        private int childTotal;
        private List<ChildrenBean> children;

        public long getId() {
            return id;
        }

        public long getQuestionId() {
            return questionId;
        }

        public long getPostUserId() {
            return postUserId;
        }

        public String getPostUserName() {
            return postUserName;
        }

        public String getPostUserIcon() {
            return postUserIcon;
        }

        public String getContent() {
            return content;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }

        public int getAdopted() {
            return adopted;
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

        public boolean isCanDelete() {
            return canDelete;
        }

        public int getChildTotal() {
            return childTotal;
        }

        public void setChildTotal(int childTotal) {
            this.childTotal = childTotal;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * Stores the given list itself, not a copy.
         */
        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * A comment on a reply.
         */
        public static class ChildrenBean implements Serializable {
            private long id;
            private long questionId;
            private long postUserId;
            private String postUserName;
            private String postUserIcon;
            private String receiveUserName;
            private String content;
            private boolean canDelete;

            public long getId() {
                return id;
            }

            public long getQuestionId() {
                return questionId;
            }

            public long getPostUserId() {
                return postUserId;
            }

            public String getPostUserName() {
                return postUserName;
            }

            public String getPostUserIcon() {
                return postUserIcon;
            }

            public String getReceiveUserName() {
                return receiveUserName;
            }

            public String getContent() {
                return content;
            }

            public boolean isCanDelete() {
                return canDelete;
            }

            /**
             * Unlike on ReplyBean, a comment's canDelete can be changed in place through this
             * setter.
             */
            public void setCanDelete(boolean canDelete) {
                this.canDelete = canDelete;
            }
        }
    }

    /**
     * One handling step (assigned, replied, rated...).
     */
    public static class TracesBean implements Serializable {
        /**
         * id is a public String with no getter, while the step's other fields are private and read
         * through getters.
         */
        public String id;
        private long userId;
        private String name;
        private String action;
        private String content;
        /**
         * type is an int and action is a string; the class keeps both without relating them.
         */
        private int type;
        private long createdAt;
        private AttachmentData attachment;
        /**
         * This reads null when no extra data was filled in, so check it before reading stars or
         * targets.
         */
        private ExtraBean extra;

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAction() {
            return action;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public static class ExtraBean implements Serializable {
            /**
             * assignRecordId and revocationAllowed are public fields with no accessors; stars and
             * targets are private with getters only.
             */
            public String assignRecordId;
            public int revocationAllowed; // 1 the assignment may be taken back
            /**
             * stars is a string, so a caller that needs a number must parse it and handle null or
             * bad text.
             */
            private String stars;
            private List<TargetsBean> targets;

            public String getStars() {
                return stars;
            }

            public List<TargetsBean> getTargets() {
                return targets;
            }

            /**
             * Who the step was assigned to, by region.
             */
            public static class TargetsBean implements Serializable {
                /**
                 * Pairs one region string with its list of users, each of whom carries only a
                 * name.
                 */
                private String region;
                private List<UsersBean> users;

                public String getRegion() {
                    return region;
                }

                public List<UsersBean> getUsers() {
                    return users;
                }

                public static class UsersBean implements Serializable {
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
