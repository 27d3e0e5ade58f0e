/*
 * Logging contract with debug, info, warn and error levels, each taking a plain message, a message
 * with format arguments, or a message with a Throwable, plus an enabled check per level.
 */
package com.huawei.log;

public interface Logger {
    String getName();

    void debug(String str);

    void debug(String str, Object... objArr);

    void debug(String str, Throwable th);

    void error(String str);

    void error(String str, Object... objArr);

    void error(String str, Throwable th);

    void info(String str);

    void info(String str, Object... objArr);

    void info(String str, Throwable th);

    boolean isWarnEnabled();

    boolean isDebugEnabled();

    boolean isErrorEnabled();

    boolean isInfoEnabled();

    void warn(String str);

    void warn(String str, Object... objArr);

    void warn(String str, Throwable th);
}
