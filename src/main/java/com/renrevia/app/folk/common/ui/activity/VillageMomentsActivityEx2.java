package com.renrevia.app.folk.common.ui.activity;

/**
 * Village moments as opened from the village overview. The screen is the one of
 * VillageMomentsActivity1dot5 (same layout and views); VillageMomentsActivityEx2_ binds it.
 */
public class VillageMomentsActivityEx2 extends VillageMomentsActivity1dot5 {
}
