/*
 * Keeps a copy of the registry's MonitorLevel, refreshing it whenever that resource changes, and
 * test answers true only while the level is 4.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.analytics.android.ResourceChangeListener;

class MonitorLevelFilter extends ReportErrorCallback
{

    /**
     * Volatile because the change listener may write it on a different thread from the one calling
     * test.
     */
    private volatile int monitorLevel;

    public MonitorLevelFilter()
    {
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        monitorLevel = registry.getInt(AppRuntimeResourceKey.MonitorLevel);

        registry.addResourceListener(AppRuntimeResourceKey.MonitorLevel, new ResourceChangeListener()
        {
            @Override
            public void onResourceChanged()
            {
                int level = registry.getInt(AppRuntimeResourceKey.MonitorLevel);
                monitorLevel = level;
            }
        });
    }

    @Override
    public boolean test(Object event)
    {
        // The event itself is ignored; the answer rests on the cached level alone.
        return monitorLevel == 4;
    }
}
