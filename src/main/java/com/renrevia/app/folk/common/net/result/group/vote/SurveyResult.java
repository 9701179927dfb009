package com.renrevia.app.folk.common.net.result.group.vote;

import com.renrevia.app.folk.common.net.result.BaseResult;

/**
 * Binds BaseResult to SurveyData, one survey.
 */
public class SurveyResult extends BaseResult<SurveyData> {
}
