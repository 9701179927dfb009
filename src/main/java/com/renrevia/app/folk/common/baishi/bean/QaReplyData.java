/*
 * Save-reply payload wrapping a single QaBean; unlike the other data wrappers it does not
 * implement Serializable.
 */
package com.renrevia.app.folk.common.baishi.bean;

/**
 * 保存留言回复
 */
public class QaReplyData {
  public QaBean obj;
}
