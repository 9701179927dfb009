/*
 * Fixes BaseResult's type argument to CameraBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CameraBean;

public class CameraResult extends BaseResult<CameraBean> {
}
