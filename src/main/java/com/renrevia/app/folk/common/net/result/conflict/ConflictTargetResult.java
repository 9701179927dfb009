/*
 * Concrete result type in the conflict package binding BaseResult's payload to ConflictTargetData.
 */
package com.renrevia.app.folk.common.net.result.conflict;

import com.renrevia.app.folk.common.bean.conflict.ConflictTargetData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ConflictTargetResult extends BaseResult<ConflictTargetData> {
}
