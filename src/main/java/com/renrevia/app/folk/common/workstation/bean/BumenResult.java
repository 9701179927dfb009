/*
 * BaseResult whose payload is a BumenData page.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class BumenResult extends BaseResult<BumenData> {
}
