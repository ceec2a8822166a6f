/*
 * Runs at most one silent payment-result check for an order each time it runs; SdkHttpApi reports
 * that check's outcome to the listener.
 */
package com.ralsatec.http.pay;

import android.content.Context;

import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.TimeoutTimer;

public class PayResultCheckTask implements Runnable {
    private Context context;
    private String orderId;
    private String payId;
    private ISinglePayListener listener;
    private TimeoutTimer timer;

    public PayResultCheckTask(Context context, String orderId, String payId, ISinglePayListener listener, TimeoutTimer timer) {
        this.context = context;
        this.orderId = orderId;
        this.payId = payId;
        this.listener = listener;
        this.timer = timer;
    }

    @Override
    public void run() {
        // A null timer, or one that has timed out, skips the check entirely, and the listener then
        // hears nothing from this run.
        if (timer != null && !timer.isTimedOut()) {
            SdkHttpApi.getInstance().checkPayResultSilently(context, orderId, payId, listener);
        }
    }
}
