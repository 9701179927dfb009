/* Stand-in for vivo push (com.vivo.push, not served): there is no push service on the host, so turning push on fails and no regId comes. */
package com.vivo.push.model;

public class UPSNotificationMessage {
}
