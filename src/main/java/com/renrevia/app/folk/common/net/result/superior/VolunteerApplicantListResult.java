/*
 * Response wrapper that fixes the BaseResult payload to VolunteerApplicantListBean, so callers
 * receive that bean typed.
 */
package com.renrevia.app.folk.common.net.result.superior;

import com.renrevia.app.folk.common.bean.capable.VolunteerApplicantListBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VolunteerApplicantListResult extends BaseResult<VolunteerApplicantListBean> {

}
