/*
 * Typed response wrapper whose BaseResult payload is a QaDetailData.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class QaDetailResult extends BaseResult<QaDetailData> {
}
