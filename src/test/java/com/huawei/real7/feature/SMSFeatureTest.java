/*
 * Checks SMS support and sending through EBasePlugin. sendSMS sends through the default SmsManager
 * and answers later, when the activity receives the outcome for request 101. The four calls here
 * show up in the replies as EBasePlugin1 to EBasePlugin4, so each assertion names the call whose
 * answer it expects.
 */
package com.huawei.real7.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.huawei.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SMSFeatureTest {

    @Test
    public void sendSmsAnswersThroughActivityResult() {
        AppHarness app = AppHarness.start();
        assertTrue(app.exec("EBasePlugin", "isSupportSMS", "[]").endsWith(" n1"));
        // The immediate reply is empty; this send is answered only after an activity result
        // arrives.
        assertEquals("", app.exec("EBasePlugin", "sendSMS", "[\"+38160111222\", \"Your code is 4711\"]"));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+38160111222 Your code is 4711", sent.getDestinationAddress() + " " + sent.getText());
        // the radio reports each outcome as the result of request 101, as the feature asked
        shadowOf(app.activity).callOnActivityResult(101, Activity.RESULT_OK, null);
        // The RESULT_OK just delivered answers the first send (EBasePlugin2) with 0, and that
        // answer appears in the replies of this second send.
        assertTrue(app.exec("EBasePlugin", "sendSMS", "[\"+38160111222\", \"again\"]").endsWith("EBasePlugin2 n0"));
        // RESULT_ERROR_NO_SERVICE answers the second send with -1, which is collected with the
        // next exec.
        shadowOf(app.activity).callOnActivityResult(101, SmsManager.RESULT_ERROR_NO_SERVICE, null);

        shadowOf((TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        String replies = app.exec("EBasePlugin", "isSupportSMS", "[]");
        // The pending -1 for the second send must come first, then the answer that with no SIM SMS
        // is unsupported (0).
        assertTrue(replies, replies.contains("EBasePlugin3 n-1") && replies.endsWith("EBasePlugin4 n0"));
    }
}
