/*
 * Maps English error strings, matched exactly and case-sensitively, to Chinese messages for
 * display, and passes other strings through unchanged.
 */
package com.ixsavik.junlan.utils;

import android.content.Context;

public class ErrorStringUtils {

    /**
     * 错误码字符串转化为准确的中文
     * @param context 上下文
     * @param errString 错误码字符串
     * @return 对应的中文，未知错误码原样返回
     */
    public static String formatString(Context context, String errString){
        // Starting from the input means any string without a matching case falls through the
        // switch and is returned as is.
        String returnStr = errString;
        // A switch on a String calls hashCode, so a null errString throws NullPointerException
        // instead of being returned.
        switch(errString){
            case "system halt":
                returnStr = "系统错误";
                break;
            case "server database halt":
                returnStr = "数据库连接失败";
                break;
            case "database query failed":
                returnStr = "数据库查询失败";
                break;
            // Case labels must equal the received text character for character, spelling included,
            // or the translation is skipped.
            case "database excute failed":
                returnStr = "数据库执行失败";
                break;
            case "illegal access":
                returnStr = "非法访问";
                break;
            case "invalid format":
                returnStr = "输入格式错误";
                break;
            case "decrypt error":
                returnStr = "解密错误";
                break;
            case "hash not match":
                returnStr = "Hash错误";
                break;
            case "too often, please wait for seconds":
                returnStr = "动作执行太频繁,请稍后再试";
                break;
            case "user or password wrong":
                returnStr = "登录失败，用户名或者密码错误";
                break;
            case "user exists":
                returnStr = "用户已经存在";
                break;
            case "smscode not match":
                returnStr = "短信验证码错误";
                break;
            case "password not match":
                returnStr = "密码不匹配";
                break;
        }
        return returnStr;
    }
}
