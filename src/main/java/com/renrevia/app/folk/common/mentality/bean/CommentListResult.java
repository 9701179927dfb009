/*
 * Typed response wrapper whose getData yields one CommentListData page.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class CommentListResult extends BaseResult<CommentListData> {
}
