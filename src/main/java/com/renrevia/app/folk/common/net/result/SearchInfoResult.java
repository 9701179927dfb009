/*
 * Concrete BaseResult subclass whose type argument is fixed to SearchInfoBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.SearchInfoBean;

public class SearchInfoResult extends BaseResult<SearchInfoBean> {

}
