package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * 保存回复结果
 */
public class QaSaveReplyResult extends BaseResult<QaReplyData> {
}
