/*
 * Sends a text message through the default SmsManager and reports its sent status to JavaScript.
 * sendSMS ties a pending result with request code 101 to the activity and stores the callback. The
 * activity later hands the status to onActivityResult, which maps it to a number and sends it to
 * that stored callback. isSupportSMS gives 1 only when the device has a phone radio and a ready
 * SIM. setActivity must run first.
 */
package com.huawei.real7.feature;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.huawei.dmpbase.DmpLog;
import com.huawei.real7.Async;
import com.huawei.real7.CordovaViewActivity;
import com.huawei.real7.UIThread;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class SMSFeature implements CordovaViewActivity.ActivityEventHandler {
    private final static String TAG = "SMSFeature";
    //For sms sending
    private final static short SMS_PORT = 8998;
    private final static int REQ_CODE_SENDSMS = 101;
    /**
     * Only one callback is held, so a second sendSMS before the first result replaces it. It is
     * also not cleared after a result is sent.
     */
    private CallbackContext mCallbackContext;
    private Activity context;

    public void setActivity(Activity activity) {
        context = activity;
    }

    @Async
    @UIThread
    public void sendSMS(CallbackContext callbackContext, String receiver, String msgContent) {
        DmpLoggerFeature.i(TAG, "sendSMS(" + receiver + "," + msgContent + ")");
        // The pending result returns the sent status to this activity's onActivityResult under
        // REQ_CODE_SENDSMS. FLAG_UPDATE_CURRENT reuses any existing pending intent for that code.
        PendingIntent sendIntent = context.createPendingResult(REQ_CODE_SENDSMS, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        SmsManager sms = SmsManager.getDefault();
        // No delivery intent is passed, so only the sent status is reported, not delivery.
        sms.sendTextMessage(receiver, null, msgContent, sendIntent, null);
        mCallbackContext = callbackContext;
    }

    /**
     * Returns 0 when there is no telephony manager, when the phone type is NONE, or when the SIM
     * is in any state other than ready.
     */
    public int isSupportSMS() {
        int ret = 0;
        DmpLog.i(TAG, "isSupportSMS");
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            int phoneType = telMgr.getPhoneType();
            DmpLog.i(TAG, "isSupportSMS phoneType:" + phoneType);
            if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
                int simState = telMgr.getSimState();
                DmpLog.i(TAG, "isSupportSMS simState:" + simState);
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    ret = 1;
                }
            }
        } else {
            DmpLog.i(TAG, "isSupportSMS telMgr:null");
        }
        return ret;
    }

    /**
     * Required by ActivityEventHandler; nothing here depends on pause or resume.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Status is always OK and the number carries the outcome: 0 for sent, -1 for the listed
        // radio errors, -2 for any other result code. Other request codes are ignored.
        PluginResult plugResult = new PluginResult(PluginResult.Status.OK, -2);
        DmpLoggerFeature.i(TAG, "onActivityResult: requestCode=" + requestCode + " resultCode=" + resultCode);
        switch (requestCode) {
        case REQ_CODE_SENDSMS:
            DmpLog.i(TAG, "REQ_CODE_SENDSMS return " + resultCode);
            switch (resultCode) {
            case Activity.RESULT_OK:
                plugResult = new PluginResult(PluginResult.Status.OK, 0);
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                plugResult = new PluginResult(PluginResult.Status.OK, -1);
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                plugResult = new PluginResult(PluginResult.Status.OK, -1);
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                plugResult = new PluginResult(PluginResult.Status.OK, -1);
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                plugResult = new PluginResult(PluginResult.Status.OK, -1);
                break;
            default:
                break;
            }
            break;
        default:
            return;

        }
        // If no callback has been stored, the result is dropped.
        if (mCallbackContext != null) {
            mCallbackContext.sendPluginResult(plugResult);
        }
    }
}
