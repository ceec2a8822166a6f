/*
 * Implements CloudClient for tests. Its cloud check is just the static inCloud flag, and its
 * factory is always one shared SampleFactory, so tests can compare it by identity.
 */
package com.ralsatec.cloudgame.client;

import android.content.Context;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.channel.sample.SampleFactory;

/**
 * A cloud platform's client as CloudGameManager finds it by the configured name "Probe": the game
 * runs in a cloud instance while inCloud is set.
 */
public class ProbeCloudClient implements CloudClient {
    static final IFactoryBase FACTORY = new SampleFactory();
    /**
     * Volatile, so a flip made by the test thread is seen by any thread that calls isCloudEnv.
     */
    static volatile boolean inCloud;
    private static final ProbeCloudClient instance = new ProbeCloudClient();

    public static ProbeCloudClient getInstance() {
        return instance;
    }

    @Override
    public boolean isCloudEnv(Context context) {
        return inCloud;
    }

    @Override
    public IFactoryBase getFactory() {
        return FACTORY;
    }
}
