package com.huawei.analytics.dcs;

import com.huawei.analytics.ResultCallable;
import com.huawei.analytics.android.AppRuntimeRegistry;
import com.huawei.analytics.android.AppRuntimeResourceKey;
import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.util.SimpleHttpClient;
import com.huawei.util.StringUtils;
import com.huawei.util.ThreadUtils;

import java.util.Random;

import org.json.JSONObject;

/**
 * Used to execute dcs register task, return true if the task is done, false if the task is cancelled or
 * task with error.
 */
public class DcsRegister implements ResultCallable {
    private static final Logger LOGGER = LoggerFactory.getLogger(DcsRegister.class);
    private static final long retryIntervalMs = 1000L;

    /**
     * volatile so that cancel() from another thread is seen by the retry loop and its checks.
     */
    private volatile boolean running = true;

    @Override
    public Boolean call() throws Exception {
        return register();
    }

    /**
     * Returns true when the register request succeeds and the master and standby dcs addresses are returned,
     * others false.
     *
     * @throws Exception the error in registering
     */
    public Boolean register() throws Exception {
        // An empty or missing register address fails at once, with no network call.
        AppRuntimeRegistry registry = AppRuntimeRegistry.getInstance();
        String registerAddress = registry.getStringOrDefault(AppRuntimeResourceKey.RegisterAddress, "");
        if (StringUtils.isNullOrEmpty(registerAddress)) {
            LOGGER.error("Fail to register to dcs, invalid target address");
            return false;
        }

        // Encode message
        String viewerID = registry.getString(AppRuntimeResourceKey.ViewerID);
        String deviceType = registry.getString(AppRuntimeResourceKey.DeviceType);
        JSONObject json = new JSONObject();
        json.put("viewerID", viewerID);
        json.put("deviceType", deviceType);
        json.put("playerType", "AndroidSTB");
        String message = json.toString();

        // Retry to post message
        SimpleHttpClient client = null;
        int retryCount = 3;
        // Seeded with the current time; it only spreads out the retry delays.
        Random random = new Random(System.currentTimeMillis());
        boolean success;
        // At most 3 posts. success is reassigned by the loop condition, so leaving because
        // attempts ran out or because of cancel sets it to false.
        while (success = running && retryCount-- > 0) {
            client = new SimpleHttpClient();
            success = client.postMessage(registerAddress, message);
            if (success) {
                break;
            }

            // nextInt(10) is 0..9, giving 5..14. For example, 3 gives 8 and a delay of 8000 ms.
            int sleepTime = random.nextInt(10) + 5;
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("retry to register to dcs, address: ({}), sleepTime: ({}), count: ({})", registerAddress, sleepTime, retryCount);
            }

            if (!running) {
                break;
            }

            ThreadUtils.sleep(retryIntervalMs * sleepTime);
        }

        // A cancel wins even if the post already succeeded; when every post failed there is no
        // response to read.
        if (!running || !success) {
            // Stop from outside, or no answer
            return false;
        }

        // Check if returns null or error
        String response = client.getResponseData();
        JSONObject result = new JSONObject(response);
        if (!result.has("masterDCSUrl") || result.isNull("masterDCSUrl")
                || !result.has("standbyDCSUrl") || result.isNull("standbyDCSUrl")) {
            // Invalid response
            LOGGER.error("fail to register to dcs, address: ({}), invalid response: ({})", registerAddress, response);
            return false;
        }

        // Parse result
        String master = result.getString("masterDCSUrl");
        String standby = result.getString("standbyDCSUrl");
        registry.setProperty(AppRuntimeResourceKey.MasterDCSAddress, master);
        registry.setProperty(AppRuntimeResourceKey.StandbyDCSAddress, standby);
        // Unlike the two URLs checked above, logEventUrl is not tested first. getString throws
        // JSONException when it is absent, and that exception leaves call().
        String logEventAddress = result.getString("logEventUrl");
        registry.setProperty(AppRuntimeResourceKey.LogEventAddress, logEventAddress);
        if (result.has("logLevel")) {
            // logLevel is optional. When present it is published as a JVM-wide system property.
            System.setProperty("HuaweiMediaRemoteLogLevel", result.getString("logLevel"));
        }

        LOGGER.error("succeed to register to dcs, address: ({})", registerAddress);
        return success;
    }

    @Override
    public void cancel() {
        running = false;
    }
}
