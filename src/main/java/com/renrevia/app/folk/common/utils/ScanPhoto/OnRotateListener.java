package com.renrevia.app.folk.common.utils.ScanPhoto;

/** On rotate listener. */
interface OnRotateListener {
  /**
   * On rotate.
   *
   * @param degrees the degrees
   * @param focusX the focus x
   * @param focusY the focus y
   */
  void onRotate(float degrees, float focusX, float focusY);
}
