/*
 * Creates Logger instances by delegating through reflection to
 * com.huawei.log.impl.MyLoggerFactory. The static initializer loads and instantiates that class
 * once and caches its two getLogger methods. Both public overloads then invoke those methods on
 * the shared instance. When a call fails with an argument, access or invocation-target exception,
 * the failure goes to the Android log and a shared NoOpLogger is returned.
 */
package com.huawei.log;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LoggerFactory {
    private static final String TAG = "LoggerFactory";
    /**
     * One instance serves every caller that hits a reflection failure, and it discards every
     * message.
     */
    private static Logger fallbackLogger = new NoOpLogger();
    private static Object factoryInstance = null;
    private static Class loggerFactoryClass = null;
    private static Method getLoggerByNameMethod = null;
    private static Method getLoggerByClassMethod = null;

    static {
        try {
            // These assignments run in order, so an exception part-way leaves the later fields
            // null and the earlier ones set; for example, a missing getLogger(Class) leaves only
            // getLoggerByClassMethod null.
            loggerFactoryClass = Class.forName("com.huawei.log.impl.MyLoggerFactory");
            // Class.newInstance needs an accessible no-argument constructor; without one,
            // InstantiationException or IllegalAccessException lands in the catches below.
            factoryInstance = loggerFactoryClass.newInstance();
            getLoggerByNameMethod = loggerFactoryClass.getMethod("getLogger", String.class);
            getLoggerByClassMethod = loggerFactoryClass.getMethod("getLogger", Class.class);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Fail to load logger implementation, classname=com.huawei.log.impl.MyLoggerFactory");
        } catch (InstantiationException e2) {
            Log.e(TAG, "Fail to load logger implementation, classname=com.huawei.log.impl.MyLoggerFactory");
        } catch (IllegalAccessException e3) {
            Log.e(TAG, "Fail to load logger implementation, classname=com.huawei.log.impl.MyLoggerFactory");
        } catch (NoSuchMethodException e4) {
            Log.e(TAG, "Fail to load logger implementation, classname=com.huawei.log.impl.MyLoggerFactory");
        }
    }

    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        try {
            return (Logger) getLoggerByNameMethod.invoke(factoryInstance, name);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Fail to create logger, loggername=" + name);
            return fallbackLogger;
        } catch (IllegalAccessException e2) {
            Log.e(TAG, "Fail to create logger, loggername=" + name);
            return fallbackLogger;
        } catch (InvocationTargetException e3) {
            Log.e(TAG, "Fail to create logger, loggername=" + name);
            return fallbackLogger;
        }
    }

    public static Logger getLogger(Class clazz) {
        // The name only feeds the error messages; getCanonicalName returns null for anonymous or
        // local classes, so the log then reads loggername=null.
        String name = clazz.getCanonicalName();
        try {
            return (Logger) getLoggerByClassMethod.invoke(factoryInstance, clazz);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Fail to create logger, loggername=" + name);
            return fallbackLogger;
        } catch (IllegalAccessException e2) {
            Log.e(TAG, "Fail to create logger, loggername=" + name);
            return fallbackLogger;
        } catch (InvocationTargetException e3) {
            Log.e(TAG, "Fail to create logger, loggername=" + name);
            return fallbackLogger;
        }
    }
}
