/*
 * Response wrapper whose BaseResult payload is fixed to BonusRuleData; it adds no members.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class BonusRuleResult extends BaseResult<BonusRuleData> {
}
