/*
 * Fixes BaseResult's type parameter to HomeTownEntryData, so a home-town entry response has a
 * typed payload.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class HomeTownEntryResult extends BaseResult<HomeTownEntryData> {
}
