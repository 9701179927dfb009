/*
 * Concrete result type in the conflict package binding BaseResult's payload to ConflictRecordBean.
 */
package com.renrevia.app.folk.common.net.result.conflict;

import com.renrevia.app.folk.common.bean.conflict.ConflictRecordBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class ConflictRecordResult extends BaseResult<ConflictRecordBean> {
}
