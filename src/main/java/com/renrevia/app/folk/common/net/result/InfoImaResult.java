/*
 * Fixes BaseResult's type argument to InfoImgBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.InfoImgBean;

public class InfoImaResult extends BaseResult<InfoImgBean> {
}
