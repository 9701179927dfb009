package com.renrevia.app.folk.common.net.result.moment;

import com.renrevia.app.folk.common.bean.village.VillageMoment;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to VillageMoment, a page of a capable person's moments.
 */
public class SuperiorMomentsResult extends BaseResult<VillageMoment> {
}
