/*
 * Binds BaseResult to DisasterEntryData as the payload type for the entry response.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class DisasterEntryResult extends BaseResult<DisasterEntryData>{
}
