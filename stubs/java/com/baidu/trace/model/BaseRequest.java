/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): the service a request is for, and the page of results it asks for. */
package com.baidu.trace.model;

public class BaseRequest {
    private long serviceId;
    private int pageIndex = 1;
    private int pageSize = 100;

    public BaseRequest() {
    }

    public BaseRequest(long serviceId) {
        this.serviceId = serviceId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** 1-based. */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
