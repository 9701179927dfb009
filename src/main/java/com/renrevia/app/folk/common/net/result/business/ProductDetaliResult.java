/*
 * Concrete result type in the business package binding BaseResult's payload to ProductDetail.
 */
package com.renrevia.app.folk.common.net.result.business;

import com.renrevia.app.folk.common.bean.bussiness.ProductDetail;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ProductDetaliResult extends BaseResult<ProductDetail> {
}
