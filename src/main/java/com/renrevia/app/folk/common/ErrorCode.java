/*
 * Defines integer result codes: success is 1, failure is 0, plus codes for an invalid session, a
 * missing account and a deleted object.
 */
package com.renrevia.app.folk.common;

public class ErrorCode {
    public static final int SUCCESS = 1;
    public static final int FAILS= 0;
    public static final int SESSION_INVALIDATION= 1000;//token失效
    public static final int ACCOUNT_DELETED= 1002;//用户不存在
    public static final int OBJECT_DELETED= 1100;

}
