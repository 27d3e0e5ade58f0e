package com.huawei.fast.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 判断字符串是否为空: null 或 "" 都为空
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
