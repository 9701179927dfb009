/*
 * Fixes BaseResult's type argument to VolunteerCategory, giving that result a concrete class with
 * no members of its own.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VolunteerCategoryResult extends BaseResult<VolunteerCategory>{
}
