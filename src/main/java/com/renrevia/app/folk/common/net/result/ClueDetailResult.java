/*
 * Fixes BaseResult's type argument to ClueDetailBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.clue.ClueDetailBean;

public class ClueDetailResult extends BaseResult<ClueDetailBean> {
}
