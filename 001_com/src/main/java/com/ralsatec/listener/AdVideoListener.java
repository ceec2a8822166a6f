/*
 * Relays video ad events to an optional caller listener and then to the plugin system, in the same
 * way as the banner relay. Each callback logs on the calling thread. On the main thread it then
 * forwards to the wrapped listener when that is non-null, and invokes the AD_OPERATION plugin node
 * with the SdkManager activity and a PluginStatus.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.SdkManager;

public class AdVideoListener implements IAdVideoListener {


    private static String TAG = "frameLib.AVL";

    /**
     * Null is allowed; callbacks then skip forwarding but still reach plugins.
     */
    private IAdVideoListener mAdVideoListener = null;

    public AdVideoListener(IAdVideoListener adVideoListener) {
        mAdVideoListener = adVideoListener;
    }

    @Override
    public void onPlayComplete() {
        Log.d(TAG, "onPlayComplete");
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mAdVideoListener != null) {
                    mAdVideoListener.onPlayComplete();
                }
                // Playback completion maps to AD_PLAY_COMPLETE, a status the banner relay does not
                // send.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkManager.getInstance().getActivity(), PluginStatus.AD_PLAY_COMPLETE);
            }
        });
    }

    @Override
    public void onPlayFailed(final String errMsg) {
        Log.d(TAG, "onPlayFailed:" + errMsg);
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mAdVideoListener != null) {
                    mAdVideoListener.onPlayFailed(errMsg);
                }
                // A playback failure is reported with AD_SHOW_FAIL, the same status that banner
                // show failures use, with errMsg as the extra argument, so by status alone plugins
                // see both kinds the same way.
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
                if(mAdVideoListener != null) {
                    mAdVideoListener.onClicked();
                }
                // Click and close use the same AD_CLICK and AD_CLOSE statuses as the banner relay.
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
                if(mAdVideoListener != null) {
                    mAdVideoListener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkManager.getInstance().getActivity(), PluginStatus.AD_CLOSE);
            }
        });
    }
}
