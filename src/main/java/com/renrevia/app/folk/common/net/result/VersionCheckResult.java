/*
 * Concrete result type binding BaseResult's payload to VersonCheckBean.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.VersonCheckBean;

public class VersionCheckResult extends BaseResult<VersonCheckBean>{}
