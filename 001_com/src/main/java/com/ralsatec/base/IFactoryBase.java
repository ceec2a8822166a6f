/*
 * Groups the four channel parts that RalsaTec fetches through SdkManager on every call.
 */
package com.ralsatec.base;

/**
 * A channel: its SDK, user, pay and lifecycle parts.
 */
public interface IFactoryBase {
    ISdkBase getSdk();

    IUserBase getUser();

    IPayBase getPay();

    ILifecycleBase getLifecycle();
}
