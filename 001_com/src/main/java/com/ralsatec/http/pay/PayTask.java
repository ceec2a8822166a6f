package com.ralsatec.http.pay;

import android.content.Context;

import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.TimeoutTimer;

public class PayTask implements Runnable {
    private Context context;
    private String payUrl;
    private String orderId;
    private ISinglePayListener listener;
    private TimeoutTimer condition;

    public PayTask(Context context, String payUrl, String orderId, ISinglePayListener listener, TimeoutTimer condition) {
        this.context = context;
        this.payUrl = payUrl;
        this.orderId = orderId;
        this.listener = listener;
        this.condition = condition;
    }

    @Override
    public void run() {
        if (condition != null && !condition.isTimedOut()) {
            SdkHttpApi.getInstance().checkPayResultSilently(context, payUrl, orderId, listener);
        }
    }
}
