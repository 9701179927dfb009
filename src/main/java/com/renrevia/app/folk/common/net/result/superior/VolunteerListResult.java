/*
 * Response wrapper whose BaseResult payload is fixed to VolunteerListBean; it declares no members.
 */
package com.renrevia.app.folk.common.net.result.superior;

import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VolunteerListResult extends BaseResult<VolunteerListBean> {

}
