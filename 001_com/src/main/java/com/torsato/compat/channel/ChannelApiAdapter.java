/*
 * Adapts a torsato factory to the ralsatec IFactoryBase by forwarding each of the four getters to
 * the wrapped factory on every call. Nothing is cached, so each result is whatever that factory
 * returns at the time of the call. The wrapped factory is fixed at construction.
 */
package com.torsato.compat.channel;

import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;
import com.torsato.base.IFactoryBase;

/**
 * A channel factory of the torsato API, given to SdkManager as the ralsatec channel API: each part
 * is the wrapped factory's own.
 */
public class ChannelApiAdapter implements com.ralsatec.base.IFactoryBase {
    private final IFactoryBase factory;

    public ChannelApiAdapter(IFactoryBase factory) {
        this.factory = factory;
    }

    @Override
    public ISdkBase getSdk() {
        return factory.getSdk();
    }

    @Override
    public IUserBase getUser() {
        return factory.getUser();
    }

    @Override
    public IPayBase getPay() {
        return factory.getPay();
    }

    @Override
    public ILifecycleBase getLifecycle() {
        return factory.getLifecycle();
    }
}
