/* Stand-in for OPPO/HeyTap push (com.heytap.msp.push, not served): there is no push service on the host, so registration fails without a registration id. */
package com.heytap.msp.push.mode;

public class DataMessage {
}
