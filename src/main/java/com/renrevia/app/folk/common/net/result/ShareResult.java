/*
 * Fixes BaseResult's type argument to ShareBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.ShareBean;

public class ShareResult extends BaseResult<ShareBean> {
}
