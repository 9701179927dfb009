/*
 * Response wrapper that fixes the BaseResult payload to SuperiorDetailsData and adds nothing else.
 */
package com.renrevia.app.folk.common.net.result.superior;

import com.renrevia.app.folk.common.bean.superior.SuperiorDetailsData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class SuperiorDetailsResult extends BaseResult<SuperiorDetailsData> {
}
