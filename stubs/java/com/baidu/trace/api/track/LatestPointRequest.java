/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): asks for an entity's last recorded point. */
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.ProcessOption;

public class LatestPointRequest extends BaseRequest {
    private final String entityName;

    public LatestPointRequest(int tag, long serviceId, String entityName) {
        super(serviceId);
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setProcessOption(ProcessOption processOption) {
    }
}
