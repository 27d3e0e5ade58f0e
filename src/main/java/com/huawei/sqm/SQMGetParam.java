/*
 * Enumerates parameters, each paired with a numeric id and a Class token naming the type of its
 * value. Callers read the id through getValue and the value type through getValueClass, and both
 * come only from the constant's declaration. Ids are neither unique nor in declaration order, so
 * code that maps ids back to constants or leans on ordinal() needs care.
 */
package com.huawei.sqm;

public enum SQMGetParam {

    // StatElement (SM)
    SQM_STATISTICS_CYCLE(0, int.class),
    SQM_CRASH_LOG_UPLOAD_INTERVAL(1, int.class),
    SQM_ERROR_LOG_UPLOAD_INTERVAL(2, int.class),
    SQM_REPORT_LOG_SWITCH(3, int.class),
    SQM_CRASH_LOG_SWITCH(4, int.class),
    SQM_ERROR_LOG_SWITCH(5, int.class),

    // Eop

    PROFILE_STREAN_NUMBER(7, char.class),

    /**
     * Each _ONCE constant shares its id and value class with the constant declared just before it
     * (here id 7), so getValue alone cannot tell the pair apart.
     */
    PROFILE_STREAN_NUMBER_ONCE(7, char.class),

    SQM_INIT_OK(8, int.class),
    SQM_REPORT_PARAM(9, char.class),
    SQM_ERROR_EVENT_PARA(10, char.class),

    SQM_ERROR_EVENT_TYPE(11, char.class),

    // AVQI
    SQM_FROZEN_PIC_TRIGER(12, int.class),
    SQM_ARTEFACT_TRIGER(13, int.class),
    SQM_LIPSYNC_TRIGER(14, int.class),

    // LISS
    DOWNLOADED_SLICE_NUMBER(15, char.class),
    EXPECTED_DOWNLOAD_SLICE_NUMBER(16, char.class),
    DOWNLOAD_INTERRUPT_SLICE_NUMBER(17, char.class),
    DON_NOT_DOWNLOAD_SLICE_NUMBER(18, char.class),
    SQM_OFFLINE_CHUNCK_RECEIVED_HISTOGRAM(19, char.class),
    SQM_OFFLINE_CHUNCK_EXPECTED_HISTOGRAM(20, char.class),
    SQM_OFFLINE_CHUNCK_ABORTED_HISTOGRAM(21, char.class),
    SQM_OFFLINE_CHUNCK_NONE_AVAILABLE_HISTOGRAM(22, char.class),
    BITRATE_REDUCE_NUMBER(23, int.class),
    BITRATE_REDUCE_NUMBER_ONCE(23, int.class),
    BITRATE_INCREASE_NUMBER(24, int.class),
    BITRATE_INCREASE_NUMBER_ONCE(24, int.class),
    LAST_SLICE_IP_ADDRESS(25, char.class),

    SQM_NODATA_HISTOGRAM(32, char.class),

    SQM_NODATA_HISTOGRAM_ONCE(32, char.class),

    SECTION_DELAY_HISTOGRAM(33, char.class),

    SQM_SUBSCIBER_SWITCH(34, int.class),

    SQM_DEVICE_SWITCH(35, int.class),

    // EXASQM
    SQM_MOS_HISTOGRAM(36, char.class),

    SQM_MOS_HISTOGRAM_ONCE(36, char.class),

    SQM_SECONDS_WITHOUT_ERROR(37, int.class),

    /**
     * The only double-typed pair; the token is the primitive double.class, not Double.class.
     */
    SQM_MOS_AVERAGE(39, double.class),

    SQM_MOS_AVERAGE_ONCE(39, double.class),

    /**
     * Declared ahead of ids 40 and 41, so ordinal() does not follow id order.
     */
    SQM_SIGNALSTRENGTH_HISTOGRAM(43, char.class),

    SQM_CPUUSAGR_HISTOGRAGE(40, char.class),

    SQM_RAMUSAGE_HISTOGRAM(41, char.class),

    SQM_REDIRECTIMES(10000, int.class),

    SQM_REDIRECTIOMES_ONCE(10000, int.class),

    SQM_PLAYDURATION(10001, int.class),

    SQM_PLAYDURATION_ONCE(10001, int.class),

    SQM_DOWNLOAD_SPEED_AVG(50, int.class),

    SQM_DOWNLOAD_SPEED_AVG_ONCE(50, int.class),

    SQM_DOWNLOAD_SPEED_HISTOGRAM(45, char.class),

    SQM_DOWNLOAD_SPEED_HISTOGRAM_ONCE(45, char.class),

    SQM_SSALLINGCOUNT_NUMBER(54, int.class),

    SQM_STALLINGCOUNT_BUNBER_ONCE(54, int.class),

    SQM_STALLINGdURATION_TIME(55, int.class),

    SQM_STALLINGDURATION_TIME_ONCE(55, int.class),

    /**
     * The only constant whose value class is not a primitive token.
     */
    EOP_GET_SQM_INFO(1000, Object.class),

    SQM_GET_RESULT_CYCLE(99, int.class),

    SQM_GET_RESULT(100, int.class),

    AGM_PLAYLIST_CONTENT(101, char.class),

    AGM_FRIST_TS_URI(102, char.class),

    AGM_REQUEST_TS_ALL_NUMBER(103, char.class),

    AGM_RECEIVED_TS_NUMBER(104, char.class),

    AGM_HTTP_REQUEST_FAILED_NUMBER(105, char.class),

    AGM_RECEIVED_BYTE_NUMBER(106, char.class);

    private int value;

    private Class<?> valueClass;

    public int getValue() {
        return value;
    }

    /**
     * For every constant but EOP_GET_SQM_INFO this is a primitive token such as int.class, which
     * never equals its boxed counterpart Integer.class.
     */
    public Class<?> getValueClass() {
        return valueClass;
    }

    private SQMGetParam(int value, Class<?> type) {
        this.value = value;
        this.valueClass = type;
    }
}
