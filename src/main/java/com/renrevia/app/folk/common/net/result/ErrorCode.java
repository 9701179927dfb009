/*
 * Integer status codes for responses: 0 is failure and 1 is success, and the values from 1000 up
 * name specific failures such as login, deleted accounts or objects, bad arguments and system
 * errors.
 */
package com.renrevia.app.folk.common.net.result;

public class ErrorCode {

    /** 失败 */
    public static final int FAILED = 0;
    /** 成功 */
    public static final int SUCCESS = 1;
    /** 用户未登录 */
    public static final int NOT_LOGIN = 1000;
    /** 用户名或密码错误 */
    public static final int USERNAME_OR_PASSWORD_INCORRECT = 1001;
    /** 账号被删除 */
    public static final int ACCOUNT_DELETED = 1002;
    /** 对象被删除 */
    public static final int OBJECT_DELETED = 1100;
    /** 参数错误 */
    public static final int INVALID_ARGUMENT = 2000;
    /** 系统错误 */
    public static final int SYSTEM_ERR = 3000;
    /**该号未注册 */
    public static final int PRIVATE_UNREGISTER = 3005;
}
