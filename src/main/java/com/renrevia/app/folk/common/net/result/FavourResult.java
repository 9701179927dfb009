/*
 * Fixes BaseResult's type argument to FavourBean under a concrete class name.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.FavourBean;

public class FavourResult extends BaseResult<FavourBean> {
}
