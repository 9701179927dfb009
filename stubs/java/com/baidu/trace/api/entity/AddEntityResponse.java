/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): the result of adding an entity. */
package com.baidu.trace.api.entity;

public class AddEntityResponse {
    private final String message;

    public AddEntityResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
