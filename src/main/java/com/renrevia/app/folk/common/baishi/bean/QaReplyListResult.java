/*
 * Typed response wrapper whose BaseResult payload is a QaReplyListData.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class QaReplyListResult extends BaseResult<QaReplyListData>{
}
