/*
 * Event request parameter adding an integer value to the session id and long activity id it
 * inherits from EventParam.
 */
package com.renrevia.app.folk.common.net.param.event;

public class EventCollectParam extends EventParam {

    private int value;
    public EventCollectParam(String sessionId) {
        super(sessionId);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
