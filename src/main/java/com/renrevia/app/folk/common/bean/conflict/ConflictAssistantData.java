/*
 * Holds one page of conflicts the user assists in, with its offset. Each entry names its solvers
 * by id, carries an int flag named vice, a list of relation descriptions as plain strings and a
 * list of users with name, icon and title. All of it is read-only through getters.
 */
package com.renrevia.app.folk.common.bean.conflict;

import java.util.List;

/**
 * A page of the conflicts the user assists in.
 */
public class ConflictAssistantData {
    private int offset;
    private List<ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int vice;
        private int majorSolverId;
        private int viceSolverId;
        private List<String> relationDescList;
        private List<UserMapBean> userMap;

        public int getVice() {
            return vice;
        }

        public int getMajorSolverId() {
            return majorSolverId;
        }

        public int getViceSolverId() {
            return viceSolverId;
        }

        public List<String> getRelationDescList() {
            return relationDescList;
        }

        public List<UserMapBean> getUserMap() {
            return userMap;
        }

        /**
         * A separate type from ConflictBean.UserMapBean with the same fields; this one is not
         * Serializable, and values do not convert between the two types.
         */
        public static class UserMapBean {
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
    }
}
