/*
 * Null-object Logger that LoggerFactory hands out when reflective logger creation fails; every
 * logging method does nothing and every level reports disabled.
 */
package com.huawei.log;

/**
 * Package-private, so only code in com.huawei.log, such as LoggerFactory, can create it.
 */
class NoOpLogger implements Logger {
    NoOpLogger() {
    }

    @Override // com.huawei.log.Logger
    public String getName() {
        // Returns null rather than a name, so callers that format or compare the name must handle
        // null.
        return null;
    }

    @Override // com.huawei.log.Logger
    public void debug(String msg) {
    }

    @Override // com.huawei.log.Logger
    public void debug(String msg, Object... arguments) {
    }

    @Override // com.huawei.log.Logger
    public void debug(String msg, Throwable t) {
    }

    @Override // com.huawei.log.Logger
    public void info(String msg) {
    }

    @Override // com.huawei.log.Logger
    public void info(String msg, Object... arguments) {
    }

    @Override // com.huawei.log.Logger
    public void info(String msg, Throwable t) {
    }

    @Override // com.huawei.log.Logger
    public boolean isDebugEnabled() {
        // Every level check returns false, matching the methods that write nothing.
        return false;
    }

    @Override // com.huawei.log.Logger
    public boolean isErrorEnabled() {
        return false;
    }

    @Override // com.huawei.log.Logger
    public boolean isWarnEnabled() {
        return false;
    }

    @Override // com.huawei.log.Logger
    public boolean isInfoEnabled() {
        return false;
    }

    @Override // com.huawei.log.Logger
    public void warn(String msg) {
    }

    @Override // com.huawei.log.Logger
    public void warn(String msg, Object... arguments) {
    }

    @Override // com.huawei.log.Logger
    public void warn(String msg, Throwable t) {
    }

    @Override // com.huawei.log.Logger
    public void error(String msg) {
    }

    @Override // com.huawei.log.Logger
    public void error(String msg, Object... arguments) {
    }

    @Override // com.huawei.log.Logger
    public void error(String msg, Throwable t) {
    }
}
