/*
 * Typed response wrapper whose BaseResult payload is a QaContentTypeData.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class QaContentTypeResult extends BaseResult<QaContentTypeData> {
}
