/*
 * A lazily created, replaceable singleton plugin base whose two adapter methods return their node
 * and status arguments unchanged.
 */
package com.ralsatec.common;

import com.ralsatec.listener.IPluginListener;

/**
 * 插件管理单例，节点与状态原样返回
 */
public class PluginUtils extends PluginBase<PluginNode, PluginStatus, IPluginListener> {

    private static PluginBase instance = null;

    /**
     * Both accessors are synchronized on the class. Setting null makes the next getInstance create
     * a fresh PluginUtils.
     */
    public static synchronized void setInstance(PluginBase instance) {
        PluginUtils.instance = instance;
    }

    public static synchronized PluginBase getInstance() {
        if (instance == null) {
            instance = new PluginUtils();
        }

        return instance;
    }

    @Override
    public PluginNode adapterPluginNode(PluginNode config) {
        return config;
    }

    @Override
    public PluginStatus adapterPluginStatus(PluginStatus status) {
        return status;
    }
}
