package com.renrevia.app.folk.common.bean;

/**
 * One search word kept in the magazine search history.
 */
public class HistoryBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Declared because the String constructor would otherwise remove the default one.
     */
    public HistoryBean() {
    }

    public HistoryBean(String name) {
        this.name = name;
    }
}
