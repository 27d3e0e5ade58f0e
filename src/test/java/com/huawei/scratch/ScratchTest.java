package com.huawei.scratch;

import com.huawei.AppHarness;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import java.io.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.zip.ZipFile;
import jdk.security.jarsigner.JarSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        AppHarness app = AppHarness.start();
        PackageManager pm = app.activity.getPackageManager();
        File apk = File.createTempFile("unsigned", ".apk");
        Files.copy(Paths.get("target/android/resources.ap_"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PackageInfo a = pm.getPackageArchiveInfo(apk.getPath(), 0);
        System.out.println("UNSIGNED0 " + (a == null ? null : a.packageName));
        a = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        System.out.println("UNSIGNEDS " + (a == null ? null : a.packageName + " " + Arrays.toString(a.signatures)));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(getClass().getResourceAsStream("/trusted.p12"), "changeit".toCharArray());
        PrivateKey key = (PrivateKey) ks.getKey("server", "changeit".toCharArray());
        CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(ks.getCertificateChain("server")));
        File signed = File.createTempFile("signed", ".apk");
        try (ZipFile z = new ZipFile(apk); OutputStream out = new FileOutputStream(signed)) {
            new JarSigner.Builder(key, path).build().sign(z, out);
        }
        org.robolectric.shadows.ShadowLog.stream = System.out;
        a = pm.getPackageArchiveInfo(signed.getPath(), PackageManager.GET_SIGNATURES);
        System.out.println("SIGNED " + (a == null ? null : a.packageName + " " + Arrays.toString(a.signatures)));
        PackageInfo inst = pm.getPackageInfo(app.activity.getPackageName(), PackageManager.GET_SIGNATURES);
        System.out.println("INSTALLED " + Arrays.toString(inst.signatures));
    }
}
