/*
 * Exercises the language calls of LanguageController and AppController: reading all strings,
 * switching to French and seeing the change in the shown views, and looking up single strings,
 * unknown keys and an unknown language. The @After step sets the language back to en so the switch
 * does not carry into other tests.
 */
package com.huawei.fast.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageControllerTest {
    private AppHarness app;

    @After
    public void end() {
        app.exec("LanguageController", "setLanguage", "[\"en\"]");
        app.finish();
    }

    @Test
    public void languageStringsComeFromTheStringFileAndReachTheShownViews() {
        app = AppHarness.start();
        String all = app.exec("LanguageController", "getAllResourceString", "[]");
        assertTrue(all, all.contains("\"app_title\":\"Serbia TS\"") && all.contains("\"start\":\"Start\""));

        String fr = app.exec("LanguageController", "setLanguage", "[\"fr\"]");
        assertTrue(fr, fr.contains("\"hello\":\"Bonjour\"") && fr.contains("\"welcome\":\"Bienvenue\""));
        // The switch relabels views already shown, so the tree holds the French title.
        assertTrue(app.viewTree(), app.viewTree().contains("\"Serbie TS\""));

        assertTrue(app.exec("LanguageController", "getResourceString", "[\"cb\",\"@string/hello\"]").endsWith(" sBonjour"));
        // A missing key gives an empty value after the s marker.
        assertTrue(app.exec("LanguageController", "getResourceString", "[\"cb\",\"@string/missing\"]").endsWith(" s"));
        // An unknown language code returns an empty JSON object.
        assertTrue(app.exec("LanguageController", "setLanguage", "[\"xx\"]").endsWith(" s{}"));
        // AppController.setLanguage returns an empty result, and its getResourceString wraps the
        // value in braces.
        assertEquals("", app.exec("AppController", "setLanguage", "[\"fr\"]"));
        assertTrue(app.exec("AppController", "getResourceString", "[\"cb\",\"@string/hello\"]").endsWith(" s{\"Bonjour\"}"));
    }
}
