/*
 * Reply creation request carrying the target id, the reply text, and an attachment that starts as
 * a new Attachments object rather than null.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class QaReplyCreateRequestBean extends SessionParam {
  public long id;
  public String content;
  public Attachments attachment = new Attachments();
  public QaReplyCreateRequestBean(String sessionId) {
    super(sessionId);
  }
}
