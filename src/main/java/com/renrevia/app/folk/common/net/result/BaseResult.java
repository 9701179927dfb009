package com.renrevia.app.folk.common.net.result;

/**
 * Common shape of every server response: a status code (see ErrorCode), a message and the
 * payload of type T under "data". Subclasses only bind T so Gson knows what to parse.
 */
public class BaseResult<T> {

    /**
     * Left at 0 when the parsed response has no status.
     */
    private int status;
    private String msg;
    /**
     * Stays null when the parsed response has no "data" field.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
