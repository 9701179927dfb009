/*
 * Concrete result type in the foundation package binding BaseResult's payload to
 * FoundationTypeListData.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.bean.foundation.FoundationTypeListData;
import com.renrevia.app.folk.common.net.result.BaseResult;

public class FoundationTypeListResult extends BaseResult<FoundationTypeListData>{
}
