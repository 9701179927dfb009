package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.param.SessionParam;

public class QaCreateRequestBean extends SessionParam {
  //category	int64	是	所属分类，必填。用TypesDesc（2）（9）类定义
  public long category = TypesDesc.Category_Baishi;
  public String content;//	string	是	问题描述，必填
  public String phone;// 	string	是	手机号码，必填
  /**
   * Sent as an int, 1 or 0, although the field is described as a boolean.
   */
  public int anonymous;//	boolean	是	匿名与否，必填
  public int contentType;//	int	是	问题类型，必填。0-咨询，1-投诉，2-表扬，3-数量统计
  public Attachments attachment = new Attachments();//	Attachments	否	附件
  public QaCreateRequestBean(String sessionId) {
    super(sessionId);
  }
}
