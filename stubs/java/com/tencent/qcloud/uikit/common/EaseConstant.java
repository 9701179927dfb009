/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): the "type" values of the app's voice/video call signal messages and call-screen events. */
package com.tencent.qcloud.uikit.common;

public class EaseConstant {
    // Sent to the peer as the "type" of a custom message (kept apart from 10000-10002, the link,
    // product and payment messages).
    public static final int APPLY_CONNECT = 3001;
    public static final int CONNECT_READY = 3002;
    public static final int LINE_IS_BUSY = 3003;
    public static final int CONNECTED = 3004;
    public static final int REFUSE = 3005;
    public static final int HUNG_UP = 3006;
    public static final int POLICE_CONNECT = 3007;
    // States of the call screen itself.
    public static final int REFUSED = 3101;
    public static final int CONNECTING = 3102;
    public static final int DISCONNECTED = 3103;
    public static final int HUNG_UP_BY_SELF = 3104;
    public static final int HUNG_UP_CANCEL = 3105;
    public static final int HUNG_UP_CALL_TIMEOUT = 3106;
}
