/*
 * Detail payload for one QaBean plus paged sections: comments, replies and results each carry a
 * total and an offset, while traces carries only an offset.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;

import java.io.Serializable;
import java.util.List;

public class QaDetailData implements Serializable {

  public QaBean obj;
  public int commentTotal;
  public int commentOffset;
  /**
   * None of the lists here has an initializer, so any section left unfilled stays null.
   */
  public List<CommentsBean> comments;
  public int replyTotal;
  public int replyOffset;
  public List<QaBean> replies;
  public int tracesOffset;
  public List<QuestionBeanDetail.TracesBean> traces;

  public int commentPermit;//0表示可评论，其他值为不可评论，具体值读取 TypesDesc （103）进行展示
  public int replyable;//0表示可回复，其他值为不可回复，具体值读取 TypesDesc （104）进行展示
  public int assigned;//	int	0表示取消分派，其他值为分派，具体值读取 TypesDesc （106）进行展示
  public int assignable;//	boolean	表示可分派，1表示已分派
  public int resultTotal;
  public int resultOffset;
  public List<QaBean> results;
  public int assignedCount;

}
