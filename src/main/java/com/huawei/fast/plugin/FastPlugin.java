/*
 * Holds the name, type, start page and PluginController of one plugin, and passes reads of its
 * files to that controller along with the stored name and the Context given at construction.
 * setName and setController must run before open or readPage, since both call the controller with
 * the name; with no controller set, they throw NullPointerException.
 */
package com.huawei.fast.plugin;

import android.content.Context;

import com.huawei.fast.exception.PluginNotExistException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 当前加载的插件: 名称, 类型(1 静态插件, 在assets中; 2 动态插件, 已下载), 打开它的控制器与起始页。
 */
public class FastPlugin {

    private final Context context;

    private String name;

    private int type;

    private PluginController controller;

    private String startPage;

    public FastPlugin(Context context) {
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setController(PluginController controller) {
        this.controller = controller;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    /**
     * 打开插件的配置文件 plugin.xml
     */
    public InputStream open() throws PluginNotExistException, IOException {
        return controller.open(name, context);
    }

    /**
     * 读取插件中的页面
     */
    public InputStream readPage(String pageName) throws IOException {
        return controller.read(pageName, name, context);
    }
}
