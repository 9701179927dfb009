/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): receives track query results. */
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onLatestPointCallback(LatestPointResponse response) {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
