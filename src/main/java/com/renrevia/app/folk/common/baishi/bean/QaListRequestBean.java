/*
 * List query carrying an optional Filter, a keyword that defaults to an empty string, and a
 * category that defaults to TypesDesc.Category_Baishi.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class QaListRequestBean extends OffsetParam {

  public Filter filter;
  public String keyword = "";
  /**
   * Read from a non-final static at construction, so a new request gets 7 unless
   * TypesDesc.Category_Baishi was reassigned first.
   */
  public long category = TypesDesc.Category_Baishi;

  public QaListRequestBean(String sessionId, int offset) {
    super(sessionId, offset);
  }

  /**
   * Non-static inner class, so a Filter must be created from a request instance, as in request.new
   * Filter(); the filter field is null until set.
   */
  public class Filter {
    public long userId;//	int64	否	根据用户id过滤，放入后将不再获取所属社区的数据
    public Integer regionLevel = 3;//	int	否	范围，详细用TypesDesc（1）类定义，不传表示不限制
    public Integer contentType;//	int	否	所属分类，不传表示不限制。用TypesDesc（8）类定义
  }
}
