/*
 * Judges the reply to a stat QoS report. A successful Result that holds a StatQosReportResp has
 * its level stored as the MonitorLevel runtime property, and listeners are then notified through
 * fireResourceChange. It returns true for that case and for a missing response.
 */
package com.huawei.analytics;

import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.netom.client.Result;
import com.huawei.netom.message.stat.StatQosReportResp;

final class MonitorLevelCallback extends BaseMessageCallback {

    @Override
    public boolean test(Object request, final Object response) {
        if (response instanceof Result) {
            Result result = (Result)response;
            // Any other non-zero code, a success without that response type, or a non-Result
            // object gives false.
            if (result.getCode() == Result.NO_RESPONSE.getCode()) {
                return true;
            }

            if (result.getCode() == 0) {
                Object resp = result.getResp();
                if (resp instanceof StatQosReportResp) {
                    StatQosReportResp realResp = (StatQosReportResp)resp;
                    AppRuntimeRegistry resources = AppRuntimeRegistry.getInstance();
                    resources.setProperty(AppRuntimeResourceKey.MonitorLevel, Integer.valueOf(realResp.getLevel()));
                    resources.fireResourceChange(AppRuntimeResourceKey.MonitorLevel);
                    return true;
                }
            }
        }
        return false;
    }

}
