/*
 * Concrete result type in the conflict package binding BaseResult's payload to ConflictData.
 */
package com.renrevia.app.folk.common.net.result.conflict;

import com.renrevia.app.folk.common.bean.conflict.ConflictData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ConflictResult extends BaseResult<ConflictData> {
}
