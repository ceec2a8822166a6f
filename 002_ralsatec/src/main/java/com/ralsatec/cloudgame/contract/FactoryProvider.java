package com.ralsatec.cloudgame.contract;

import android.content.Context;

import com.ralsatec.base.IFactoryBase;

/**
 * Lets a caller check availability for a context before asking for the factory.
 */
public interface FactoryProvider {
    boolean isAvailable(Context context);
    IFactoryBase getFactory();
}
