/*
 * Concrete BaseResult subclass whose type argument is fixed to ClueListBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.clue.ClueListBean;

public class ClueListResult extends BaseResult<ClueListBean> {
}
