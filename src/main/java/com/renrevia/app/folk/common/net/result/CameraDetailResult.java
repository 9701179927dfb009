/*
 * Fixes BaseResult's type argument to CameraDetailBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CameraDetailBean;

public class CameraDetailResult extends BaseResult<CameraDetailBean> {

}
