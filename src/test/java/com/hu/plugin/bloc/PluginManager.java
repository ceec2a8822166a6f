/*
 * The static calls list is shared by every instance and every test in the JVM, and nothing here
 * clears it, so assertions on it also see all earlier invocations. Each entry is the
 * Arrays.toString form of the arguments the AFTER_INIT callback received.
 */
package com.hu.plugin.bloc;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plugin of the tests' own, under the name the framework falls back to in a bloc build: it
 * registers for the init node and keeps what it is called with.
 */
public class PluginManager {
    public static final List<String> calls = new ArrayList<>();

    public void registerPlugins(PluginUtils plugins) {
        plugins.addPlugin(PluginNode.AFTER_INIT, args -> calls.add(Arrays.toString(args)));
    }
}
