/*
 * Named IM error codes, kept as public static ints that are not final.
 */
package com.tencent.qcloud.uikit.common.utils;

public class ErrorCodeTIM {
    public static int MUTE = 10017;//禁言
    public static int FILE_CHECK_FAILED = 6111;//文件校验失败
    public static int GROUP_NOT_EXCIT = 10010;//群组不存在
}
