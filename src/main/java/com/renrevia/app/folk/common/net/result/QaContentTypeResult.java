/*
 * Fixes BaseResult's type argument to QaContentTypeData from this same package.
 */
package com.renrevia.app.folk.common.net.result;

public class QaContentTypeResult extends BaseResult<QaContentTypeData> {
}
