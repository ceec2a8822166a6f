/*
 * Builds one Sdk, User, Pay and Lifecycle when the factory is created. Every getter returns that
 * same instance, so all callers of getUser, for example, share one User and its state for the
 * factory's whole life.
 */
package com.ralsatec.channel.sample;

import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;
import com.torsato.base.IFactoryBase;

/**
 * The sample channel ("母包"): its SDK, user, pay and lifecycle parts, standing in for a real
 * channel SDK.
 */
public class SampleFactory implements IFactoryBase {
    private final Sdk sdk = new Sdk();
    private final User user = new User();
    private final Pay pay = new Pay();
    private final Lifecycle lifecycle = new Lifecycle();

    @Override
    public ISdkBase getSdk() {
        return sdk;
    }

    @Override
    public IUserBase getUser() {
        return user;
    }

    @Override
    public IPayBase getPay() {
        return pay;
    }

    @Override
    public ILifecycleBase getLifecycle() {
        return lifecycle;
    }
}
