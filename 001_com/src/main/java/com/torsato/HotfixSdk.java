/*
 * A singleton subclass of com.ralsatec.HotfixSdk that fills in two adapter hooks. The plugin hook
 * does nothing, and the channel hook installs a ChannelApiAdapter around SdkManager's factory.
 */
package com.torsato;

import com.torsato.base.IFactoryBase;
import com.torsato.compat.channel.ChannelApiAdapter;
import com.ralsatec.utils.SdkManager;

public class HotfixSdk extends com.ralsatec.HotfixSdk {
    private static volatile HotfixSdk instance;
    public static HotfixSdk getInstance() {
        if (instance == null) {
            synchronized (HotfixSdk.class) {
                if (instance == null) {
                    instance = new HotfixSdk();
                }
            }
        }
        return instance;
    }

    private HotfixSdk() {
        super();
    }

    /**
     * Left empty, so the plugin API is not adapted.
     */
    @Override
    public void adapterPluginApi() {

    }

    @Override
    public void adapterChannelApi() {
        // Wrap the current factory when no channel API has been set yet
        if(SdkManager.getInstance().getChannelApi() == null){
            // The cast throws ClassCastException when SdkManager's factory does not implement
            // IFactoryBase.
            SdkManager.getInstance().setChannelApi(new ChannelApiAdapter((IFactoryBase) SdkManager.getInstance().getFactory()));
        }
    }
}
