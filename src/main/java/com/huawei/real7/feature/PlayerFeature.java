/*
 * Prepares and opens video players inside a Cordova web view. setActivity must run first, because
 * vmxSetup, the pre-API-23 branch of terminalID and createPlayer all read the stored activity.
 * setConfig may switch the default stream type to HSS_AUTO. vmxSetup builds the DRM info from the
 * device ID that terminalID returns. createPlayer then sizes a player from its arguments,
 * registers it in the shared pool, returns the pool ID to the callback, and opens the URL with
 * that DRM info and type.
 */
package com.huawei.real7.feature;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.huawei.playerinterface.entity.DRMInfo;
import com.huawei.real7.Async;
import com.huawei.real7.Common;
import com.huawei.real7.CordovaViewActivity;
import com.huawei.real7.EBasePlugin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFeature {
    private Activity context;
    /**
     * Used by createPlayer when the arguments carry no "type"; setConfig can only move it to
     * HSS_AUTO.
     */
    private OTTPlayerForReal7.Type type = OTTPlayerForReal7.Type.HLS_AUTO;
    private DRMInfo drm;
    
    public void setActivity(Activity context) {
        this.context = context;
        //preventPlayerFlash
        final SurfaceView preventPlayerFlash = new SurfaceView(context);
        final CordovaViewActivity cdv = (CordovaViewActivity)context;
        final FrameLayout parent = (FrameLayout)(cdv.getView().getParent()); 
        // The runnable runs later on the UI thread. It inserts a zero-size SurfaceView at index 0,
        // behind the existing children, and removes it again at once.
        parent.post(new Runnable() {

            @Override
            public void run() {
                preventPlayerFlash.setLayoutParams(Common.calcLayoutParam(cdv.getView(), "0", "0", "0", "0"));
                parent.addView(preventPlayerFlash, 0);
                parent.removeView(preventPlayerFlash);
            }});
    }
    
    public void setConfig(JSONObject json) throws IOException, JSONException{
        if (json.has("ENABLE_HSS")) {
            Object temp = json.get("ENABLE_HSS");
            // Only the integer 1 or the string "1" turns HSS on; a Double such as 1.0, a boolean
            // or any other value leaves type unchanged.
            if (temp instanceof Integer && ((Integer)temp).intValue() == 1) {
                type = OTTPlayerForReal7.Type.valueOf("HSS_AUTO"); 
            }else if (temp instanceof String && ((String)temp).equals("1")) {
                type = OTTPlayerForReal7.Type.valueOf("HSS_AUTO");
            }
        }
    }

    public void vmxSetup(String bootHost, String companyName) {
        String path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/com.huawei.android.ttshare";
        drm = new DRMInfo(bootHost, companyName, terminalID(), path);
    }

    public String terminalID() {
        String mac = "02:00:00:00:00:00";
        // From API 23 the result is the wlan0 hardware address as upper-case hex pairs joined by
        // colons. Below API 23 it is the WifiManager address with its colons removed, or empty if
        // that address is null.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces) {
                    if (nif.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            return "";
                        }
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            res1.append(String.format("%02X:", b));
                        }
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        return res1.toString();
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            mac = wInfo.getMacAddress() != null ? wInfo.getMacAddress().replaceAll(":", "") : "";
        }
        // On API 23 and above this line is reached only when no wlan0 interface exists or an
        // exception was swallowed, so the default assigned at the top is returned.
        return mac;    
    }
    
    @Async
    public void createPlayer(CallbackContext callbackContext, JSONObject args) throws JSONException, MalformedURLException, InterruptedException {
        // Geometry is joined as "x,y,w,h", so x=0, y=0, w=1280, h=720 gives "0,0,1280,720". Each
        // key is required, and getString throws JSONException when one is absent.
        OTTPlayerForReal7 player = new OTTPlayerForReal7(((CordovaViewActivity)context).getView(), 
                args.getString("x")+","+args.getString("y")+","+args.getString("w")+","+args.getString("h"), 
                "OTTPlayerForReal7");
        String poolId = EBasePlugin.instance.addToPool(player);
        
        // The pool ID reaches JavaScript before the bitrate settings and playerOpen run, so the
        // caller holds an ID even if opening later throws.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, poolId));
        
        if (args.has("currentBitrate")) {
            player.setCurrentBitrate(args.getInt("currentBitrate"));
        }
        if (args.has("playReadyReqLicenseCC")) {
            player.setPlayReadyReqLicenseCC(args.getString("playReadyReqLicenseCC"));
        }
        
        // A "type" argument must name an OTTPlayerForReal7.Type constant, or valueOf throws
        // IllegalArgumentException. Absent values default to maxTimeshift -1, seekTo 0, maxBitrate
        // -1 and blackSwitch -1.
        player.playerOpen(args.getString("url"), 
                args.optDouble("maxTimeshift", -1),
                args.optDouble("seekTo", 0), 
                drm,
                OTTPlayerForReal7.Type.valueOf(args.optString("type", type.toString())), 
                args.optInt("maxBitrate",-1), 
                args.optInt("blackSwitch",-1));
    }
}
