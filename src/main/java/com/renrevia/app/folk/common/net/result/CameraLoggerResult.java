/*
 * Concrete BaseResult subclass whose type argument is fixed to CameraLoggerBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CameraLoggerBean;

public class CameraLoggerResult extends BaseResult<CameraLoggerBean> {
}
