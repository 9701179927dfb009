/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): asks for entities and their latest positions, a page at a time. */
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.CoordType;

public class EntityListRequest extends BaseRequest {
    private FilterCondition filterCondition;

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }

    /** The recorded points are already in map coordinates (bd09ll). */
    public void setCoordTypeOutput(CoordType coordType) {
    }
}
