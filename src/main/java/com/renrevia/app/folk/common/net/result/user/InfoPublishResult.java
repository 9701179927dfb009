/*
 * Response wrapper whose BaseResult payload is fixed to PublishInfoData; it adds no members.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.bean.user.PublishInfoData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class InfoPublishResult extends BaseResult<PublishInfoData> {
}
