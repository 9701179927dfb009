/*
 * One-method callback delivering a result code together with the Huawei API client.
 */
package com.renrevia.app.folk.common.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

public interface IClientConnectCallback {
    void onConnect(int rst, HuaweiApiClient client);
}
