/*
 * Binds BaseResult's type parameter to FoundationConventionList and adds no members of its own.
 */
package com.renrevia.app.folk.common.net.param.foundation;

import com.renrevia.app.folk.common.bean.foundation.FoundationConventionList;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class FoundationConventionResult extends BaseResult<FoundationConventionList> {



}
