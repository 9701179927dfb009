/*
 * Request parameter that carries a session id and a bonus rule id, both given to the constructor;
 * QUESTION_CREATE_RULE_ID holds the value 1 for callers to pass as that id.
 */
package com.renrevia.app.folk.common.net.param.user;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class BonusRuleParam extends SessionParam {
    /** 发布调查问卷 */
    public static final int QUESTION_CREATE_RULE_ID = 1;

    private int bonusRuleId;

    /**
     * Unlike PhoneParam in this package, this class needs the rule id at construction, and
     * setBonusRuleId can still replace it later.
     */
    public BonusRuleParam(String sessionId, int bonusRuleId) {
        super(sessionId);
        this.bonusRuleId = bonusRuleId;
    }

    public int getBonusRuleId() {
        return bonusRuleId;
    }

    public void setBonusRuleId(int bonusRuleId) {
        this.bonusRuleId = bonusRuleId;
    }
}
