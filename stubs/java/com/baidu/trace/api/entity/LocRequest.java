/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): asks for the device's current position. */
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseRequest;

public class LocRequest extends BaseRequest {
    public LocRequest(long serviceId) {
        super(serviceId);
    }
}
