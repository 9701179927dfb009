/*
 * One page of QaBean items with its paging offset; the list starts empty.
 */
package com.renrevia.app.folk.common.baishi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QaListData implements Serializable {

  public int offset;
  public List<QaBean> list = new ArrayList<>();

}
