/* Stand-in for Huawei HMS push (com.huawei.hms, not served): there is no HMS on the host. */
package com.huawei.hms.api;

public class HuaweiApiClient {
}
