/*
 * Binds BaseResult to DisasterListData as the list response payload type.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class DisasterListResult extends BaseResult<DisasterListData>{
}
