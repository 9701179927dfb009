/*
 * Concrete result type binding BaseResult's payload to CommentData for comment responses.
 */
package com.renrevia.app.folk.common.net.result.comments;

import com.renrevia.app.folk.common.bean.comments.CommentData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class CommentResult extends BaseResult<CommentData> {
}
