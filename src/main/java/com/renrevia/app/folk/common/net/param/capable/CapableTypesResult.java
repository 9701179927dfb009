/*
 * Fixes BaseResult's type argument to CapableTypes, giving this result type a concrete class.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.bean.capable.CapableTypes;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class CapableTypesResult extends BaseResult<CapableTypes> {
}
