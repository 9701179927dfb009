/*
 * Concrete result type binding BaseResult's payload to ProductData for product lists.
 */
package com.renrevia.app.folk.common.net.result.business;

import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ProductListResult extends BaseResult<ProductData> {
}
