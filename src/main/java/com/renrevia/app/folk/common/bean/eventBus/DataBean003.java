package com.renrevia.app.folk.common.bean.eventBus;

/**
 * Fields match DataBeanLocationIntervalChanged and DataBeanCloseTopScreen one for one; nothing in the data tells them apart, only
 * the class does.
 */
public class DataBean003 {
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
