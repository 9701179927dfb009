/*
 * Carries a single boolean result flag, false until setSuccess is called.
 */
package com.renrevia.app.folk.common.bean;

public class SuccessBean {
    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
