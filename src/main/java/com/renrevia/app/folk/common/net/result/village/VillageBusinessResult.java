/*
 * Response wrapper that fixes the BaseResult payload to VillageBusinessData and adds nothing else.
 */
package com.renrevia.app.folk.common.net.result.village;

import com.renrevia.app.folk.common.bean.village.VillageBusinessData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VillageBusinessResult extends BaseResult<VillageBusinessData> {
}
