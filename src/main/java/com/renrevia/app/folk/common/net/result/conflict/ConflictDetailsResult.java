/*
 * Concrete result type in the conflict package binding BaseResult's payload to
 * ConflictDetailsData.
 */
package com.renrevia.app.folk.common.net.result.conflict;

import com.renrevia.app.folk.common.bean.conflict.ConflictDetailsData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ConflictDetailsResult extends BaseResult<ConflictDetailsData>{
}
