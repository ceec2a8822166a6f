/*
 * Wraps a caller's IProtocolChannelListener and hands each onAgree call to AppUtils.execute as a
 * Runnable instead of calling it directly.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.AppUtils;

public class ProtocolChannelListener implements IProtocolChannelListener {
    private static String TAG="frameLib.PCL";
    private IProtocolChannelListener mProtocolListener = null;

    public ProtocolChannelListener(IProtocolChannelListener protocolListener){
        this.mProtocolListener=protocolListener;
    }

    @Override
    public void onAgree() {
        AppUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the task, so a null wrapped listener turns onAgree
                // into a log-free no-op.
                if (mProtocolListener != null) {
                    Log.d(TAG, "call onAgree1");
                    mProtocolListener.onAgree();
                }
            }
        });

    }
}
