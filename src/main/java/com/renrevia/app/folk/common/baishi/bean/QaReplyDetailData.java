/*
 * Serializable payload wrapping the single QaBean carried by QaReplyDetailResult.
 */
package com.renrevia.app.folk.common.baishi.bean;

import java.io.Serializable;

public class QaReplyDetailData implements Serializable {

  public QaBean obj;

}
