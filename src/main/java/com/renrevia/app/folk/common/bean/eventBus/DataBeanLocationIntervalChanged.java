/*
 * Event payload of three strings: sender category, sender third-party id and unique message id.
 * They are read and written through plain accessors.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：添加好友
 */

public class DataBeanLocationIntervalChanged {
    String senderCategory;
    String senderThirdParty;
    /**
     * There is no equals or hashCode, so two instances with the same uniqueMsgId still compare
     * unequal.
     */
    String uniqueMsgId;

    public String getSenderCategory() {
        return senderCategory;
    }

    public void setSenderCategory(String senderCategory) {
        this.senderCategory = senderCategory;
    }

    public String getSenderThirdParty() {
        return senderThirdParty;
    }

    public void setSenderThirdParty(String senderThirdParty) {
        this.senderThirdParty = senderThirdParty;
    }

    public String getUniqueMsgId() {
        return uniqueMsgId;
    }

    public void setUniqueMsgId(String uniqueMsgId) {
        this.uniqueMsgId = uniqueMsgId;
    }
}
