package com.renrevia.app.folk.common.net.result.policy;

import com.renrevia.app.folk.common.bean.policy.PolicyAdviceListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to PolicyAdviceListData, a page of policy questions.
 */
public class PolicyAdviceListResult extends BaseResult<PolicyAdviceListData> {
}
