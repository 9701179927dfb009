/*
 * Typed wrapper binding BaseResult to the consultation detail payload.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class PolicyConsultationDetailResult extends BaseResult<PolicyConsultationDetailData> {
}
