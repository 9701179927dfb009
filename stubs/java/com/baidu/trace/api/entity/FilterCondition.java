/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): which entities an entity list holds. */
package com.baidu.trace.api.entity;

import java.util.List;

public class FilterCondition {
    private List<String> entityNames;
    private long activeTime;

    public List<String> getEntityNames() {
        return entityNames;
    }

    /** Only these entities (all when null). */
    public void setEntityNames(List<String> entityNames) {
        this.entityNames = entityNames;
    }

    public long getActiveTime() {
        return activeTime;
    }

    /** Only entities with a point recorded at or after this time (seconds). */
    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
}
