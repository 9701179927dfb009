/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): event bean, a group conversation whose group info must be reloaded. */
package com.tencent.qcloud.uikit.common.Bean;

//刷新群会话信息
public class DataBeanGroupConversationRefresh {

    String conversionId;

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }
}
