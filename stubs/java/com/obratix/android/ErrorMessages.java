/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android;

public class ErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case 6002:
                return "用户取消登录";
            case 6003:
                return "支付未完成";
            default:
                return "未知错误";
        }
    }
}
