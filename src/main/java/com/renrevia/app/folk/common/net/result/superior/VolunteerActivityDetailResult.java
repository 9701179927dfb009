/*
 * Response wrapper that fixes the BaseResult payload to VolunteerActivityDetailBean, so callers
 * receive that bean typed.
 */
package com.renrevia.app.folk.common.net.result.superior;

import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VolunteerActivityDetailResult extends BaseResult<VolunteerActivityDetailBean> {

}
