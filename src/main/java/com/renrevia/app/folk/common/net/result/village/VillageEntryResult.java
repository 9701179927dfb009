/*
 * Response wrapper that fixes the BaseResult payload to VillageEntryData and adds nothing else.
 */
package com.renrevia.app.folk.common.net.result.village;

import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class VillageEntryResult extends BaseResult<VillageEntryData>{
}
