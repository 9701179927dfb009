/*
 * BaseResult whose payload is a ZzjgData list.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class ZzjgResult extends BaseResult<ZzjgData> {
}
