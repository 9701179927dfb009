package com.renrevia.app.folk.common.net.result.interact;

import com.renrevia.app.folk.common.bean.interact.InteractData;
import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to InteractData, the interaction entries and their tips.
 */
public class InteractResult extends BaseResult<InteractData> {
}
