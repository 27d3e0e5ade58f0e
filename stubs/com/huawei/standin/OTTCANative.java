/*
 * Stand-in for the native side of com.huawei.ca.OTTCA (its OttCaInterface and curl libraries can't
 * be had): a Robolectric shadow that keeps what the CA library would. vmxRegister records the
 * device under storePath (0, or -1 when storePath can't be written); the PlayReady settings are
 * kept by key; domains are joined and left by id (-1 without a URL, or leaving one not joined);
 * licences can be fetched (0) only once a licence server URL is known (-1 otherwise).
 */
package com.huawei.standin;

import com.huawei.ca.OTTCA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(OTTCA.class)
public class OTTCANative {
    static final Map<Integer, String> drmParams = new HashMap<Integer, String>();
    static final Set<String> domains = new HashSet<String>();

    @Implementation
    protected static String nativeGetOTTCAVer() {
        return "OttCaInterface stand-in 1.0";
    }

    @Implementation
    protected static int nativeRegVmx(String server, String storepath, String companyname, String deviceid) {
        File store = new File(storepath);
        store.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(store, "vmx_registration"))) {
            out.write((server + "\n" + companyname + "\n" + deviceid + "\n").getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static void nativeSetDrmPara(int key, String value) {
        drmParams.put(key, value);
    }

    @Implementation
    protected static int nativeJoinDomain(String url, String domainid, String serviceid) {
        return url == null || url.isEmpty() || !domains.add(domainid) ? -1 : 0;
    }

    @Implementation
    protected static int nativeLeaveDomain(String url, String domainid, String serviceid) {
        return url == null || url.isEmpty() || !domains.remove(domainid) ? -1 : 0;
    }

    @Implementation
    protected static int nativeGetRootLicense(String rootBuf, String licenBuf, String licenUrl, String whitelist) {
        return licenUrl != null && !licenUrl.isEmpty() ? 0 : nativeGetLicense(rootBuf);
    }

    @Implementation
    protected static int nativeGetLicense(String param) {
        return drmParams.containsKey(OTTCA.PLAYREADY_LICENSE_SERVER_URL) ? 0 : -1;
    }

    @Resetter
    public static void reset() {
        drmParams.clear();
        domains.clear();
    }
}
