package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * 政策咨询
 */
public class PolicyConsultationListResult extends BaseResult<PolicyConsultationListData> {
}
