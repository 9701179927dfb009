package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * One survey with its questions (payload of SurveyQuestionResult). posted is 1 when the user
 * has already answered.
 */
public class SurveyQuestionBean {
    public String title;
    public String brief;
    public int posted;
    /**
     * A long here, unlike the String cutoffAt of SurveyListBean.
     */
    private long cutoffAt;
    private List<ListBean> list;

    public long getCutoffAt() {
        return cutoffAt;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One question: type 1 single choice, 2 multiple choice, 3 text. other is 1 when an "other"
     * answer may be typed; otherIsCheck is screen state for that choice, content the typed
     * answer.
     */
    public static class ListBean {
        private int id;
        private String title;
        private String img;
        private int type;
        private int other;
        /**
         * otherTip and otherIsCheck are public fields, read and written directly.
         */
        public String otherTip;
        /**
         * Starts false and is not part of the server answer.
         */
        public boolean otherIsCheck;
        /**
         * otherContent has no setter, unlike content.
         */
        private String otherContent;
        private String content;
        private List<OptionsBean> options;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public int getType() {
            return type;
        }

        public int getOther() {
            return other;
        }

        public String getOtherContent() {
            return otherContent;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        /**
         * One option. checked is the answer given before (from the server); isChecked is the
         * choice on screen.
         */
        public static class OptionsBean {
            private int id;
            private String content;
            private int checked;
            private boolean isChecked;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public int getChecked() {
                return checked;
            }

            public boolean isChecked() {
                return isChecked;
            }

            /**
             * Writes isChecked, not checked, so the earlier answer from the server stays as it was
             * parsed.
             */
            public void setChecked(boolean isChecked) {
                this.isChecked = isChecked;
            }
        }
    }
}
