package com.renrevia.app.folk.common.bean.moment;

/**
 * The user's recommendation code and how many people signed up with it.
 */
public class RecommendInfoBean {
    private String code;
    /**
     * 0 when the response omits it, the same as no sign-ups.
     */
    private int total;

    public String getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }
}
