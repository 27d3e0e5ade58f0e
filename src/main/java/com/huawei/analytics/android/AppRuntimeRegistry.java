/*
 * Process-wide registry of typed runtime properties with two sets of listeners, one keyed by
 * resource and one by app event type. init creates the single instance, getInstance returns it and
 * release drops it, so getInstance gives null before init and after release. Properties are read
 * through typed getters with fixed fallbacks. setProperty notifies no one, so callers pair it with
 * fireResourceChange when listeners should react.
 */
package com.huawei.analytics.android;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppRuntimeRegistry {

    private static final Logger LOG = LoggerFactory.getLogger(AppRuntimeRegistry.class);

    private static AppRuntimeRegistry instance;

    private final Properties<AppRuntimeResourceKey, Object> resources = new Properties<AppRuntimeResourceKey, Object>();

    private final Map<AppRuntimeResourceKey, List<ResourceChangeListener>> resourceListeners =
                          new ConcurrentHashMap<AppRuntimeResourceKey, List<ResourceChangeListener>>();

    private final Map<AppEventType, List<AppEventListener>> appEventListeners = new ConcurrentHashMap<AppEventType, List<AppEventListener>>();

    private AppRuntimeRegistry() {

    }

    public static void init() {
        instance = new AppRuntimeRegistry();
    }

    public static AppRuntimeRegistry getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void setProperty(AppRuntimeResourceKey key, Object value) {
        resources.setProperty(key, value);
    }

    /**
     * Unchecked cast: a wrong T shows up as ClassCastException where the caller uses the result,
     * not here.
     */
    public  <T> T getProperty(AppRuntimeResourceKey key) {
        return (T)resources.getProperty(key);
    }

    public String getString(AppRuntimeResourceKey key) {
        // Short getters pass fixed fallbacks to resources (empty string, false, 0, 0L); the
        // OrDefault forms pass the caller's fallback.
        return resources.getStringProperty(key, "");
    }

    public String getStringOrDefault(AppRuntimeResourceKey key, String defValue) {
        return resources.getStringProperty(key, defValue);
    }

    public boolean getBoolean(AppRuntimeResourceKey key) {
        return resources.getBooleanProperty(key, false);
    }

    public boolean getBooleanOrDefault(AppRuntimeResourceKey key, boolean defValue) {
        return resources.getBooleanProperty(key, defValue);
    }

    public int getInt(AppRuntimeResourceKey key) {
        return resources.getIntProperty(key, 0);
    }

    public int getIntOrDefault(AppRuntimeResourceKey key, int defValue) {
        return resources.getIntProperty(key, defValue);
    }

    public long getLong(AppRuntimeResourceKey key) {
        return resources.getLongProperty(key, 0L);
    }

    public long getLongOrDefault(AppRuntimeResourceKey key, long defValue) {
        return resources.getLongProperty(key, defValue);
    }

    public void addResourceListener(AppRuntimeResourceKey resourceType, ResourceChangeListener changeEventListener) {
        // Locking the map makes the check-then-create of the per-key list atomic, which
        // ConcurrentHashMap alone does not, and guards the LinkedList, which is not thread-safe.
        synchronized (resourceListeners) {
            List<ResourceChangeListener> listeners;
            if (resourceListeners.containsKey(resourceType)) {
                listeners = resourceListeners.get(resourceType);
            } else {
                listeners = new LinkedList<ResourceChangeListener>();
                resourceListeners.put(resourceType, listeners);
            }
            // Duplicates are kept, so a listener added twice is notified twice.
            listeners.add(changeEventListener);
        }
    }

    public void fireResourceChange(AppRuntimeResourceKey resourceType) {
        // Listeners run while the lock is held, so registration from other threads waits until
        // every listener has returned.
        synchronized (resourceListeners) {
            if (resourceListeners.containsKey(resourceType)) {
                for (ResourceChangeListener listener : resourceListeners.get(resourceType)) {
                    try {
                        listener.onResourceChanged();
                    } catch (Exception ex) {
                        LOG.error("fireChangeEvents", ex);
                    }
                }
            }
        }
    }

    /**
     * Same structure as the resource listeners, keyed by event type.
     */
    public void addEventListener(AppEventType eventType, AppEventListener listener) {
        synchronized (appEventListeners) {
            List<AppEventListener> listeners;
            if (appEventListeners.containsKey(eventType)) {
                listeners = appEventListeners.get(eventType);
            } else {
                listeners = new LinkedList<AppEventListener>();
                appEventListeners.put(eventType, listeners);
            }
            listeners.add(listener);
        }
    }

    public void fireEvent(AppEventType eventType) {
        // Same locking and error handling as fireResourceChange; an unregistered type does
        // nothing.
        synchronized (appEventListeners) {
            if (appEventListeners.containsKey(eventType)) {
                for (AppEventListener listener : appEventListeners.get(eventType)) {
                    try {
                        listener.onAppEvent();
                    } catch (Exception ex) {
                        LOG.error("fireRunTimeEvents", ex);
                    }
                }
            }
        }
    }
}
