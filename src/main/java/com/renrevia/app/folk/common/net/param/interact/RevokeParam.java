/*
 * Session request parameter whose constructor fills a target category, a third-party string and a
 * unique message id. Any of the three can be replaced later through its setter.
 */
package com.renrevia.app.folk.common.net.param.interact;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class RevokeParam extends SessionParam {

    private String targetCategory;
    private String thirdParty;
    //	消息唯一标识符id
    private String uniqueMsgId;

    public RevokeParam(String sessionId, String targetCategory, String thirdParty, String uniqueMsgId) {
        super(sessionId);
        this.targetCategory = targetCategory;
        this.thirdParty = thirdParty;
        this.uniqueMsgId = uniqueMsgId;
    }


    /**
     * Exposes targetCategory under the shorter name target; getTarget and setTarget are the only
     * accessors for that field.
     */
    public String getTarget() {
        return targetCategory;
    }

    public void setTarget(String target) {
        this.targetCategory = target;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getUniqueMsgId() {
        return uniqueMsgId;
    }

    public void setUniqueMsgId(String uniqueMsgId) {
        this.uniqueMsgId = uniqueMsgId;
    }
}
