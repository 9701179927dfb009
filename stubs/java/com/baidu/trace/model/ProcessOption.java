/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): how returned tracks are cleaned up; the recorded points are exact, so there is nothing to clean. */
package com.baidu.trace.model;

public class ProcessOption {
    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setRadiusThreshold(int radiusThreshold) {
    }
}
