/*
 * Records plugin names by where they were found: external storage, private data storage or assets,
 * each in its own list. PluginManager fills the first two from directory listings and installs,
 * then queries them in loadPlugin to decide where a downloaded plugin lives.
 */
package com.huawei.fast.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Contain three lists for the plugins in assets, data storage and sdcard.
 */
public class PluginInfo {

    private List<String> sdcardPluginList = new ArrayList<String>();
    private List<String> dataPluginList = new ArrayList<String>();
    private List<String> assetsPluginList = new ArrayList<String>();

    public void addSdcardPlugin(String pluginName) {
        sdcardPluginList.add(pluginName);
    }

    public void addDataPlugin(String pluginName) {
        dataPluginList.add(pluginName);
    }

    public void addAssetsPlugin(String pluginName) {
        assetsPluginList.add(pluginName);
    }

    public boolean isInSdcard(String pluginName) {
        return search(pluginName, sdcardPluginList);
    }

    public boolean isInData(String pluginName) {
        return search(pluginName, dataPluginList);
    }

    public boolean isInAssets(String pluginName) {
        return search(pluginName, assetsPluginList);
    }

    /**
     * Lookup is a linear, case-sensitive scan with equals. A name added twice does not change the
     * result, and a null pluginName returns false.
     */
    public boolean search(String pluginName, List<String> list) {
        for (String name : list) {
            if (name.equals(pluginName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empties all three lists so that a later scan can rebuild them from scratch.
     */
    public void clear() {
        sdcardPluginList.clear();
        dataPluginList.clear();
        assetsPluginList.clear();
    }

}
