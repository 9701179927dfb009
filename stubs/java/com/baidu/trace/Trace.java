/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): names the entity (device) whose track is recorded. */
package com.baidu.trace;

import android.app.Notification;

public class Trace {
    private final long serviceId;
    private final String entityName;

    public Trace(long serviceId, String entityName) {
        this(serviceId, entityName, false);
    }

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    /** The notification of the gathering service: no such service runs here. */
    public void setNotification(Notification notification) {
    }
}
