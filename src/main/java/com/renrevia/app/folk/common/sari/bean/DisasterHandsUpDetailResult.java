/*
 * Binds BaseResult to DisasterHandsUpDetailData as the detail response payload type.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class DisasterHandsUpDetailResult extends BaseResult<DisasterHandsUpDetailData>{
}
