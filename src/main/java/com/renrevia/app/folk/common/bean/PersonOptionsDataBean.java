/*
 * Holds two int option values, each with a getter and setter. There is no logic, and both are 0
 * until set.
 */
package com.renrevia.app.folk.common.bean;

public class PersonOptionsDataBean {
    private int cellPhoneOpened;
    private int pushVoiceAllowed;

    public int getCellPhoneOpened() {
        return cellPhoneOpened;
    }

    public void setCellPhoneOpened(int cellPhoneOpened) {
        this.cellPhoneOpened = cellPhoneOpened;
    }

    public int getPushVoiceAllowed() {
        return pushVoiceAllowed;
    }

    public void setPushVoiceAllowed(int pushVoiceAllowed) {
        this.pushVoiceAllowed = pushVoiceAllowed;
    }
}
