/*
 * Stand-in for the device's dex loader (dalvik.system.DexFile's native side, which has no dex to
 * read under Robolectric): a Robolectric shadow whose openDexFileNative opens the app's code and
 * whose getClassNameList lists the app's classes, read from the class folder or jar that holds the
 * running Application's class, as the dex of the app's package would list them.
 */
package com.huawei.standin;

import android.app.ActivityThread;

import dalvik.system.DexFile;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class AppDexFile {

    @Implementation
    protected static Object openDexFileNative(String sourceName, String outputName, int flags, ClassLoader loader,
            @ClassName("[Ldalvik.system.DexPathList$Element;") Object elements) {
        Class<?> app = ActivityThread.currentApplication().getClass();
        return app.getClassLoader().getResource(app.getName().replace('.', '/') + ".class");
    }

    @Implementation
    protected static String[] getClassNameList(Object cookie) throws Exception {
        URL appClass = (URL) cookie;
        List<String> names = new ArrayList<String>();
        if ("jar".equals(appClass.getProtocol())) {
            Enumeration<JarEntry> entries = ((JarURLConnection) appClass.openConnection()).getJarFile().entries();
            for (JarEntry e : Collections.list(entries)) {
                addClass(e.getName(), names);
            }
        } else {
            String path = new File(appClass.toURI()).getPath();
            String cls = ActivityThread.currentApplication().getClass().getName();
            File root = new File(path.substring(0, path.length() - cls.length() - ".class".length()));
            walk(root, "", names);
        }
        return names.toArray(new String[0]);
    }

    @Implementation
    protected static boolean closeDexFile(Object cookie) {
        return true;
    }

    private static void walk(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                walk(f, prefix + f.getName() + "/", names);
            } else {
                addClass(prefix + f.getName(), names);
            }
        }
    }

    private static void addClass(String entry, List<String> names) {
        if (entry.endsWith(".class")) {
            names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
        }
    }
}
