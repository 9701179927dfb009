/*
 * Contract for a pull-to-refresh indicator that receives pull progress and holds one of the listed
 * refresh states.
 */
package com.renrevia.app.folk.common.refresh;

public interface ILoadingLayout {

	void onPull(float scale);

	State getState();
	
	int getContentSize();

	void setState(State state);

	static enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING,
		@Deprecated
		LOADING,
		NO_MORE_DATA;
	}
}
