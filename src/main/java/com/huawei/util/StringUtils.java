package com.huawei.util;

/**
 * <p>字符串处理工具类.</p>
 *
 */
public final class StringUtils {
    /**
     * 私有化构造方法.
     */
    private StringUtils() {
    }

    /**
     * 判断字符串是否为Null或为空.
     *
     * @param str 字符串
     * @return 如果字符串为Null或为空返回true，否则false
     */
    public static boolean isNullOrEmpty(String str) {
        // A whitespace-only string counts as non-empty and returns false.
        return str == null || str.isEmpty();
    }

    /**
     * 将对象转换为字符串，如果对象为Null，则返回空字符串.
     *
     * @param object 要转换的对象
     * @return 空字符串或转换的字符串
     */
    public static String toStringOrEmpty(Object object) {
        return toStringOrDefault(object, "");
    }

    /**
     * 将对象转换为字符串，如果对象是Null，则返回defaultValue.
     *
     * @param object       要转换的对象
     * @param defaultValue 如果对象是Null，则返回的默认值
     * @return 转换的字符串，如果是Null则为默认值
     */
    public static String toStringOrDefault(Object object, String defaultValue) {
        // Strings are returned unchanged. Null gives defaultValue, which may itself be null.
        return object instanceof String ? (String) object
                : object != null ? object.toString() : defaultValue;
    }
}
