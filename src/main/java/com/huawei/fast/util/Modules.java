/*
 * Finds which configured module, or gadget module, a page ID belongs to by scanning tables from
 * AppContext.GStartConfig(). Each table maps a module name to a comma-separated list of page IDs.
 * Both methods return the first matching name, or an empty string if none matches.
 */
package com.huawei.fast.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * 功能描述::页面预加载对应的模块名<br>
 */
public class Modules {

    /**
     * 获取PageID对应的模块名
     * 
     * @param PageID
     * @return
     */
    public static String getModuleName(String PageID) {
        String moduleName = "";
        Hashtable<String, String> moduleConfig = AppContext.GStartConfig().modules;
        if (moduleConfig != null && !moduleConfig.isEmpty()) {
            // Hashtable iteration order is unspecified, so an ID listed under two modules may
            // resolve to either one.
            for (Map.Entry<String, String> entry : moduleConfig.entrySet()) {
                String idStrings = entry.getValue();
                // split does not trim, so in "a, b" the second ID is " b", and a lookup of "b"
                // misses it.
                String[] pageList = idStrings.split(",");
                for (int i = 0; i < pageList.length; i++) {
                    if (pageList[i].equals(PageID)) {
                        moduleName = entry.getKey();
                        return moduleName;
                    }
                }
            }
        }
        // 以上没有则返回空字符串
        return moduleName;
    }
    
    /**
     * 获取PageID对应的小插件模块名
     * 
     * @param PageID
     * @return
     */
    public static String getGadgetModuleName(String PageID) {
        String moduleName = "";
        Hashtable<String, String> moduleConfig = AppContext.GStartConfig().Gadgetmodules;
        if (moduleConfig != null && !moduleConfig.isEmpty()) {
            // Same matching as getModuleName, over the Gadgetmodules table.
            for (Map.Entry<String, String> entry : moduleConfig.entrySet()) {
                String idStrings = entry.getValue();
                String[] pageList = idStrings.split(",");
                for (int i = 0; i < pageList.length; i++) {
                    if (pageList[i].equals(PageID)) {
                        moduleName = entry.getKey();
                        return moduleName;
                    }
                }
            }
        }
        // 以上没有则返回空字符串
        return moduleName;
    }
}
