/*
 * Action codes 201 to 231 that ServiceBinder's sqmExecute switches on, each choosing one native
 * call. No two constants share a value, and none overlaps the 102 to 118 codes used by
 * downloadExecute.
 */
package com.huawei.remoteplayer;

public class SqmActionType {
    /**
     * Returns the native init result as a string, built from param1 and param2.
     */
    public static final int ACTION_INIT = 201;

    public static final int ACTION_EOP_SQM_INIT = 202;

    public static final int ACTION_RELEASE = 203;

    public static final int ACTION_RELEASE_GETPOT = 204;

    public static final int ACTION_UPLOAD_REPORT = 205;

    public static final int ACTION_UPLOAD_PARAM = 206;

    public static final int ACTION_UPLOAD_ERROR = 207;

    public static final int ACTION_UPLOAD_CRASH = 208;

    /**
     * Passes int1 to the native no-data buffer-time setter.
     */
    public static final int ACTION_SET_NOT_BUFFER_TIME = 209;

    public static final int ACTION_SET_OPT_INT = 210;

    public static final int ACTION_SET_OPT_CHAR = 211;

    public static final int ACTION_SET_CHANGE_DELAY_TIME = 212;

    /**
     * Expects param1 and param2 to be decimal integers.
     */
    public static final int ACTION_SET_TS_INFO = 213;

    public static final int ACTION_SET_MOS_PARAM = 214;

    public static final int ACTION_SET_PLAYOUT_TIME_ = 215;

    public static final int ACTION_SET_VMOS_PARAM = 216;

    public static final int ACTION_GET_OPT_INT = 217;

    public static final int ACTION_GET_OPT_CHAR = 218;

    public static final int ACTION_GET_PLAYLIST = 219;

    public static final int ACTION_GET_TS_REQUEST_URL = 220;

    public static final int ACTION_GET_TS_REQUEST_NUM = 221;

    public static final int ACTION_GET_TS_REQUEST_OK_NUM = 222;

    public static final int ACTION_GET_HTTP_REQUEST_FAILED_NUM = 223;

    public static final int ACTION_GET_HTTP_REQUEST_RECEIVED_BYTES = 224;

    public static final int ACTION_GET_REDIRECT_NUM = 225;

    public static final int ACTION_GET_STREAM_INFO = 226;

    public static final int ACTION_GET_OPT_DOUBLE = 227;

    public static final int ACTION_UVMOS_REGISTER = 228;

    public static final int ACTION_UVMOS_UNREGISTER = 229;

    /**
     * Expects param1 to be a decimal long.
     */
    public static final int ACTION_UVMOS_CALC_SEGMENT = 230;

    public static final int ACTION_UVMOS_CALC_NETWORK_PLAN = 231;
}
