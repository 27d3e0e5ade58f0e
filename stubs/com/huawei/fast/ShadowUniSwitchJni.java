/*
 * Stand-in for the native component bus behind com.huawei.fast.UniSwitchJni (libFastKDCore and libus,
 * which can't be had): a Robolectric shadow, enabled in robolectric.properties, that keeps the frame,
 * the loaded components and their subscriptions, and hands a notification to its subscribers through
 * UniSwitchJni.executeCallback as the native side does. Return codes: 0 done, -1 refused.
 */
package com.huawei.fast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashSet;
import java.util.Set;

@Implements(UniSwitchJni.class)
public class ShadowUniSwitchJni {

    @RealObject
    private UniSwitchJni realObject;

    private boolean initialized;

    private final Set<String> components = new HashSet<String>();

    /** comId/eventId pairs */
    private final Set<String> subscriptions = new HashSet<String>();

    /** no native libraries to load */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int initializeFrame() {
        initialized = true;
        return 0;
    }

    @Implementation
    protected void uninitializeFrame() {
        initialized = false;
        components.clear();
        subscriptions.clear();
    }

    @Implementation
    protected int loadComponent(String comId) {
        return initialized && components.add(comId) ? 0 : -1;
    }

    @Implementation
    protected int unloadComponent(String comId) {
        subscriptions.removeIf(s -> s.startsWith(comId + "/"));
        return components.remove(comId) ? 0 : -1;
    }

    @Implementation
    protected int subNotify(String comId, int eventId) {
        return components.contains(comId) && subscriptions.add(comId + "/" + eventId) ? 0 : -1;
    }

    @Implementation
    protected int unSubNotify(String comId, int eventId) {
        return subscriptions.remove(comId + "/" + eventId) ? 0 : -1;
    }

    @Implementation
    protected int expressNotify(String comId, int ntfId, String param) {
        if (!components.contains(comId)) {
            return -1;
        }
        if (subscriptions.contains(comId + "/" + ntfId)) {
            realObject.executeCallback(comId, ntfId, param);
        }
        return 0;
    }

    /** The component carries the command out by notifying its subscribers of the event. */
    @Implementation
    protected String executeCommand(String comId, int eventId, String comInParam) {
        return String.valueOf(expressNotify(comId, eventId, comInParam));
    }
}
