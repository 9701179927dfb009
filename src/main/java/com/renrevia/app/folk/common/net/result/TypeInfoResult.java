/*
 * Concrete result type binding BaseResult's payload to TypeInfoBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TypeInfoBean;

public class TypeInfoResult extends BaseResult<TypeInfoBean> {
}
