/*
 * isCloudEnv checks the environment for a given Context, and getFactory returns a ralsatec channel
 * factory.
 */
package com.ralsatec.cloudgame.client;

import android.content.Context;

import com.ralsatec.base.IFactoryBase;

/**
 * Lets a caller check availability for a context before asking for the factory.
 */
public interface CloudClient {
    boolean isCloudEnv(Context context);
    IFactoryBase getFactory();
}
