/*
 * Fixes BaseResult's type argument to EmptyBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.EmptyBean;

public class EmptyResult extends BaseResult<EmptyBean> {
}
