/*
 * Typed BaseResult wrapper whose payload is a page of consultation replies.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class PolicyConsultationReplyListResult extends BaseResult<PolicyConsultationReplyListData> {
}
