/*
 * Concrete result type binding BaseResult's payload to FoundationEntryData.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class FoundationEntryResult extends BaseResult<FoundationEntryData>{}
