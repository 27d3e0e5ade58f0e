/*
 * Android test that builds a Label with a fresh LabelStyle, sets its id and logs its text at
 * warning level.
 */
package com.huawei.fast.test;

import android.content.Context;
import android.test.AndroidTestCase;
import android.util.Log;

import com.huawei.fast.style.LabelStyle;
import com.huawei.fast.view.Label;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * CordovaPluginTest测试类
 */
public class CordovaPluginTest extends AndroidTestCase {
    @SuppressWarnings("deprecation")
    public void test1() {
        Context context = getContext();
        Label label = new Label(context);
        LabelStyle labelStyle = new LabelStyle();
        label.setStyle(labelStyle);
        label.build();
        label.setId("label1");
        JSONArray jsonarray = new JSONArray();
        try {
            // JSONArray.put with an index declares the checked JSONException, hence the try block.
            jsonarray.put(0, "hello");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No assertion is made; the test fails only if one of the calls throws.
        Log.w("label value", label.getText());
    }
}
