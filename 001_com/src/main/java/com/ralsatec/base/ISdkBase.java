/*
 * Defines the calls RalsaTec hands to the channel for init, exit, the exit-dialog query and extend
 * actions.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The channel SDK's own calls. The two extend forms that a channel may not support do nothing by
 * default.
 */
public interface ISdkBase {
    /**
     * Called on the main thread after the SDK server's init succeeds and its notice has been
     * shown.
     */
    void init(Activity activity);

    boolean isChannelHasExitDialog();

    String getChannelVersion();

    void exit(Activity activity);

    /**
     * RalsaTec returns this result to the game, except for account switching, which drops it.
     */
    boolean callExtendApi(Activity activity, int type);

    default void callExtendApiForResult(Activity activity, int type, Bundle bundle) {
    }

    default void callExtendApiNew(int type, Context context, Object arg) {
    }
}
