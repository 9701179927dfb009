/*
 * Fixes BaseResult's type argument to BoardListBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.board.BoardListBean;

public class BoardListResult extends BaseResult<BoardListBean> {
}
