package com.huawei.sqm;

/**
 * Each constant pairs the numeric option code SQMManager.setParamThroughSQM sends with the Java
 * type of its value. Codes share one space with SQMGetParam, so SQM_SUBSCIBER_SWITCH set here is
 * read back by SQMGetParam.SQM_SUBSCIBER_SWITCH.
 */
public enum SQMSetParam {
    SQM_SUBSCIBER_SWITCH(34, int.class),

    SQM_WIFI_RSSI(42, int.class),

    SQM_HTTPS_CERT_FULLPATH(60, char.class),

    SQM_USER_NAME(61, char.class),

    SQM_USER_PASSWORD(62, char.class),

    SQM_USE_HTTPS(63, int.class),

    SQM_USE_HTTPS_CERT(64, int.class),

    SQM_USE_DIGEST_AUTH(65, int.class);

    private int value;

    private Class<?> valueClass;

    public int getValue() {
        return value;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

    private SQMSetParam(int value, Class<?> type) {
        this.value = value;
        this.valueClass = type;
    }
}
