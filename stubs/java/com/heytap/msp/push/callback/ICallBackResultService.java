/* Stand-in for OPPO/HeyTap push (com.heytap.msp.push, not served): there is no push service on the host, so registration fails without a registration id. */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
