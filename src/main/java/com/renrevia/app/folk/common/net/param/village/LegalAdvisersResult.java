/*
 * Fixes BaseResult's type argument to LegalAdvisersData, so this response has its own concrete
 * class.
 */
package com.renrevia.app.folk.common.net.param.village;

import com.renrevia.app.folk.common.bean.village.LegalAdvisersData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class LegalAdvisersResult extends BaseResult<LegalAdvisersData> {
}
