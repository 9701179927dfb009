package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.camera.CameraUrlBean;

/**
 * 摄像头地址结果集
 */
public class CameraUrlResult extends BaseResult<CameraUrlBean>{
}
