/*
 * Event payload of three strings: sender category, sender third-party id and unique message id.
 * Each has a plain getter and setter.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：撤销添加好友
 */

public class DataBeanCloseTopScreen {
    /**
     * Package-private, so classes in the eventBus package can set these without the setters.
     */
    String senderCategory;
    String senderThirdParty;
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
