/*
 * Content type payload with two separate lists, contentTypes and list, each starting empty rather
 * than null.
 */
package com.renrevia.app.folk.common.baishi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 留言类型
 */
public class QaContentTypeData implements Serializable {

  public List<QaContentType> contentTypes = new ArrayList<>();
  public List<QaContentType> list = new ArrayList<>();

}
