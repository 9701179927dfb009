/*
 * Concrete result type in the business package binding BaseResult's payload to PaymentQRCodeData.
 */
package com.renrevia.app.folk.common.net.result.business;

import com.renrevia.app.folk.common.bean.bussiness.PaymentQRCodeData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class PaymentQRCodeResult extends BaseResult<PaymentQRCodeData> {
}
