/*
 * BaseResult whose payload is a QunzuData page.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class QunzuResult extends BaseResult<QunzuData> {
}
