/*
 * Response wrapper whose BaseResult payload is fixed to VillageMoment; it declares no members.
 */
package com.renrevia.app.folk.common.net.result.village;

import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VillageMomentsResult extends BaseResult<VillageMoment> {
}
