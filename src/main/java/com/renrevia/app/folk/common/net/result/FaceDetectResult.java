/*
 * Concrete BaseResult subclass whose type argument is fixed to Faces.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.Faces;

public class FaceDetectResult extends BaseResult<Faces> {
}
