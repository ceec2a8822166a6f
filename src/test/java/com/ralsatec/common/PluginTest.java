/*
 * Exercises PluginUtils. With no SDK type set, initPlugin finds no plugins; with hu_sdk_type "3"
 * it creates the bloc plugin, and invokePlugin passes arguments only to plugins at the named node.
 * PluginManager.calls is a shared record, so tearDown clears it together with the config key.
 */
package com.ralsatec.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.hu.plugin.bloc.PluginManager;
import com.ralsatec.utils.SdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @After
    public void tearDown() {
        SdkConfig.getInstance().put("hu_sdk_type", "");
        PluginManager.calls.clear();
    }

    @Test
    public void programShipsNoPlugin() {
        PluginUtils plugins = new PluginUtils();
        plugins.initPlugin(RuntimeEnvironment.getApplication());
        assertEquals(List.of(), plugins.getPluginList());
    }

    @Test
    public void blocBuildCreatesItsPluginAndCallsItAtItsNode() {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().put("hu_sdk_type", "3");
        PluginUtils plugins = new PluginUtils();
        plugins.initPlugin(context);

        // AFTER_LOGIN is not this plugin's node, so this call must leave nothing in calls.
        plugins.invokePlugin(PluginNode.AFTER_LOGIN, "not for it");
        plugins.invokePlugin(PluginNode.AFTER_INIT, context, PluginStatus.INIT_SUCCESS);

        // Exactly one entry is expected: the AFTER_INIT arguments in order, context then status,
        // rendered as a list.
        assertEquals(List.of("[" + context + ", INIT_SUCCESS]"), PluginManager.calls);
    }
}
