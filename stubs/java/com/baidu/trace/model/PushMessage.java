/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): a message pushed by the track service (it sends none). */
package com.baidu.trace.model;

public class PushMessage {
    private final String message;

    PushMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
