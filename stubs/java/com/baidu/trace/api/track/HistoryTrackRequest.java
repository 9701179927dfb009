/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): asks for the points an entity recorded between two times (seconds), a page at a time. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.ProcessOption;

public class HistoryTrackRequest extends BaseRequest {
    private String entityName;
    private long startTime;
    private long endTime;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** The recorded points are exact, so processed and raw tracks are the same. */
    public void setProcessed(boolean processed) {
    }

    public void setProcessOption(ProcessOption processOption) {
    }
}
