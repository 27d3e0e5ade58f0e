/*
 * Process-wide holder for a language code (default "en") and a map of Typeface objects keyed by
 * string, reached through a lazily created singleton. getInstance is synchronized so that
 * concurrent first calls create a single instance, but the getters and setters are not
 * synchronized, and the map is returned directly.
 */
package com.huawei.fast.util;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FrontCache {
    private static FrontCache instance = null;
    private String language = "en";
    private Map<String, Typeface> labelPoolMap = new HashMap<String, Typeface>();

    private FrontCache() {

    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Map<String, Typeface> getLabelPoolMap() {
        return labelPoolMap;
    }

    public void setLabelPoolMap(Map<String, Typeface> labelPoolMap) {
        this.labelPoolMap = labelPoolMap;
    }

    public synchronized static FrontCache getInstance() {
        if (instance == null) {
            instance = new FrontCache();
        }
        return instance;
    }
}
