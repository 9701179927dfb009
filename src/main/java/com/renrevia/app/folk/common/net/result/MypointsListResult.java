/*
 * Concrete BaseResult subclass whose type argument is fixed to MyPointsListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.MyPointsListBean;

public class MypointsListResult extends BaseResult<MyPointsListBean> {
}
