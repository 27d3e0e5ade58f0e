package com.huawei.analytics;

/**
 * error codes of the analytics component<br>
 * Media_NotStart, the media has not been started<br>
 * Application_Close, the application has been closed<br>
 * Media_Not_Found, the media being opened can not be found<br>
 */
public enum ErrorCode {
    /**
     * The names are exposed as-is through name() and toString().
     */
    Media_NotStart, Application_Close, Media_Not_Found;

}
