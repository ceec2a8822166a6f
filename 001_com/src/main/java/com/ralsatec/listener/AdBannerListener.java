/*
 * Relays banner ad events from the ad layer to an optional caller listener and to the plugin
 * system. Each callback logs, then posts one Runnable to the main thread. That Runnable first
 * forwards the event to the wrapped listener, if there is one. It then invokes the AD_OPERATION
 * plugin node with the current SdkManager activity and a matching PluginStatus.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.SdkManager;

public class AdBannerListener implements IAdBannerListener {

    private static String TAG = "frameLib.ABL";

    /**
     * May be null; events are then only logged and passed to plugins.
     */
    private IAdBannerListener mAdBannerListener = null;

    public AdBannerListener(IAdBannerListener adBannerListener) {
        mAdBannerListener = adBannerListener;
    }

    @Override
    public void onShowSuccess(final String tag) {
        Log.d(TAG, "onShowSuccess:" + tag);
        // Forwarding and the plugin call share one Runnable, so on the main thread the wrapped
        // listener receives the event before plugins do.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mAdBannerListener != null) {
                    mAdBannerListener.onShowSuccess(tag);
                }
                // The ad tag is passed to plugins as an extra argument after the status.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkManager.getInstance().getActivity(), PluginStatus.AD_SHOW_SUCCESS, tag);
            }
        });
    }

    @Override
    public void onShowFailed(final String errMsg) {
        Log.d(TAG, "onShowFailed:" + errMsg);
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mAdBannerListener != null) {
                    mAdBannerListener.onShowFailed(errMsg);
                }
                // The error message reaches plugins as the extra argument.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkManager.getInstance().getActivity(), PluginStatus.AD_SHOW_FAIL, errMsg);
            }
        });
    }

    @Override
    public void onClicked() {
        Log.d(TAG, "onClicked");
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mAdBannerListener != null) {
                    mAdBannerListener.onClicked();
                }
                // Click and close carry no extra argument, only the status.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkManager.getInstance().getActivity(), PluginStatus.AD_CLICK);
            }
        });
    }

    @Override
    public void onClosed() {
        Log.d(TAG, "onClosed");
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mAdBannerListener != null) {
                    mAdBannerListener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkManager.getInstance().getActivity(), PluginStatus.AD_CLOSE);
            }
        });
    }
}
