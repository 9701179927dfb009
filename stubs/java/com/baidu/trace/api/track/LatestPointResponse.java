/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): an entity's last recorded point. */
package com.baidu.trace.api.track;

public class LatestPointResponse {
    private final int status;
    private final LatestPoint latestPoint;

    /** status 0 with the point, non-zero with none. */
    public LatestPointResponse(int status, LatestPoint latestPoint) {
        this.status = status;
        this.latestPoint = latestPoint;
    }

    public int getStatus() {
        return status;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
