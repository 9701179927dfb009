/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): receives entity query results and real-time positions. */
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {
    public void onAddEntityCallback(AddEntityResponse response) {
    }

    public void onEntityListCallback(EntityListResponse response) {
    }

    public void onReceiveLocation(TraceLocation location) {
    }
}
