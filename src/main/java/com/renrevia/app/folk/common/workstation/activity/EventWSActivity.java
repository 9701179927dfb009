package com.renrevia.app.folk.common.workstation.activity;

import org.androidannotations.annotations.EActivity;

/**
 * The workbench's list of reported matters (category 4) of a region code and date range: the same
 * question list as QuickQuestionWSActivity, for the category the workbench passes.
 */
@EActivity(resName = "activity_quick_question_ws")
public class EventWSActivity extends QuickQuestionWSActivity {
}
