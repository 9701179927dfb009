/*
 * Holds one phone number string, which is null until setNumber stores it.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：广播收到要上传的电话号码
 */
public class DataBeanPhoneNumberToUpload {
    String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
