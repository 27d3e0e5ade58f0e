package com.huawei;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start example (README: run it with -Dtest=StartExample -Dscript=FILE). Starts the app,
 * then plays the lines "service action [json args]" of the script as the page's JavaScript would,
 * printing each reply, the javascript: callbacks the page received and the shown view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        AppHarness app = AppHarness.start();
        System.out.println("== start callbacks");
        for (String s : app.newScripts()) {
            System.out.println(s);
        }
        String script = System.getProperty("script");
        if (script != null && !script.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+", 3);
                String args = parts.length > 2 ? parts[2] : "[]";
                System.out.println("== " + line);
                System.out.println("reply: " + app.exec(parts[0], parts[1], args));
                for (String s : app.newScripts()) {
                    System.out.println(s);
                }
            }
        }
        System.out.println("== view tree");
        System.out.print(app.viewTree());
    }
}
