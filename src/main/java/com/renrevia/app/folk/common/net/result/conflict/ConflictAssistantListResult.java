/*
 * Concrete result type in the conflict package binding BaseResult's payload to
 * ConflictAssistantData.
 */
package com.renrevia.app.folk.common.net.result.conflict;

import com.renrevia.app.folk.common.bean.conflict.ConflictAssistantData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ConflictAssistantListResult extends BaseResult<ConflictAssistantData>{
}
