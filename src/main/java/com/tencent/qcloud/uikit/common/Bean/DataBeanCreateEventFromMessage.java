/*
 * Serializable holder with the same shape as DataBean036: a public MessageInfo field and an int
 * type code with getter and setter.
 */
package com.tencent.qcloud.uikit.common.Bean;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

import java.io.Serializable;

public class DataBeanCreateEventFromMessage implements Serializable {
    public MessageInfo msgInfo;
    int type;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
