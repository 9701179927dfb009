/*
 * Groups the user's tasks into three lists that all use PrivateTaskBean. Since one element type
 * serves every list, the list a row came from is written into type by the caller, and lastOne
 * marks a final row; both have setters for this. Each task carries a FunctionsBean whose int flags
 * say what the task asks for.
 */
package com.renrevia.app.folk.common.bean.task;

import java.util.List;

/**
 * The user's tasks: private, public and rectify tasks.
 */
public class TaskIndexBean {
    private List<PrivateTaskBean> privateTask;
    private List<PrivateTaskBean> publicTask;
    private List<PrivateTaskBean> rectifyTask;

    public List<PrivateTaskBean> getPrivateTask() {
        return privateTask;
    }

    public List<PrivateTaskBean> getPublicTask() {
        return publicTask;
    }

    public List<PrivateTaskBean> getRectifyTask() {
        return rectifyTask;
    }

    /**
     * One task in the list. type (which list it is in) and lastOne are set on the phone.
     */
    public static class PrivateTaskBean {
        private long id;
        private String number;
        private String title;
        private String brief;
        private String region;
        private String createdAt;
        private int status;
        private int type;
        private int bonus;
        /**
         * newClue and bonus are ints kept as given; this class attaches no meaning to them.
         */
        private int newClue;
        private FunctionsBean functions;
        private boolean lastOne;

        public long getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getRegion() {
            return region;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        /**
         * Overwrites any type value that came with the data, so once the caller sets it, it no
         * longer holds what was filled.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getBonus() {
            return bonus;
        }

        public int getNewClue() {
            return newClue;
        }

        public FunctionsBean getFunctions() {
            return functions;
        }

        public boolean isLastOne() {
            return lastOne;
        }

        /**
         * Defaults to false; nothing here sets it, so only a caller's call marks a row as last.
         */
        public void setLastOne(boolean lastOne) {
            this.lastOne = lastOne;
        }

        /**
         * What the task asks for: each is 1 when asked.
         */
        public static class FunctionsBean {
            /**
             * Each flag is compared as an int; there are five and no helper turns them into
             * booleans.
             */
            private int patrol;
            private int react;
            private int call;
            private int clue;
            private int loc;

            public int getPatrol() {
                return patrol;
            }

            public int getReact() {
                return react;
            }

            public int getCall() {
                return call;
            }

            public int getClue() {
                return clue;
            }

            public int getLoc() {
                return loc;
            }
        }
    }
}
