/*
 * Fixes BaseResult's type argument to QaCommentListData, which is defined in this same package.
 */
package com.renrevia.app.folk.common.net.result;

public class QaCommentListResult extends BaseResult<QaCommentListData> {
}
