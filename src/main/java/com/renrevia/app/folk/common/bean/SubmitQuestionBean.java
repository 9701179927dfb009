package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * One answered survey question as sent to the server. The answer list is signed from its
 * fastjson form, which is built from the getters.
 */
public class SubmitQuestionBean {
    /**
     * The getter names set the JSON keys, and those keys are part of what is signed, so renaming a
     * getter changes the signature.
     */
    private int id;
    private List<OptionsBean> options;
    private String otherContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public String getOtherContent() {
        return otherContent;
    }

    public void setOtherContent(String otherContent) {
        this.otherContent = otherContent;
    }

    /**
     * One chosen option.
     */
    public static class OptionsBean {
        /**
         * Only the id of the chosen option is sent.
         */
        private int id;

        public int getId() {
            return id;
        }

        public OptionsBean(int id) {
            this.id = id;
        }
    }
}
