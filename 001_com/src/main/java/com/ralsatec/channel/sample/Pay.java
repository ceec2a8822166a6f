/*
 * Runs a simulated payment: pay() stores the order in a field, checks the last saved user with
 * checkTestAccount, and on success records the order and role text to history and opens a pay
 * dialog. The dialog's buttons then drive the pay listener. "Pay" runs verifyPayment and reports
 * success or failure, "fail" reports a fixed error, and "cancel" reports a cancel. Callbacks read
 * the cp and sdk order ids from the orderInfo field, so they carry the order from the most recent
 * pay() call.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.utils.SampleUtils;
import com.ralsatec.channel.sample.view.FuncExplainDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.ICommonListener;

/**
 * Sdk 充值相关
 */
public class Pay implements IPayBase {

    private static final String LOG_TAG = "ralsatec.sample.pay";
    /**
     * Set on every pay() call and read by the dialog and verification callbacks; stays null until
     * the first pay().
     */
    private OrderInfo orderInfo = null;

    @Override
    public void pay(final Activity activity, final OrderInfo order, RoleInfo role) {
        Log.d(LOG_TAG, "pay");

        // Must be set before checkTestAccount, because both callback branches read the cp order id
        // from this field.
        orderInfo = order;

        //这里判断该账号是否是测试账号，如果不是的话就提示他加入测试白名单，如果是的话才能支付
        SdkHttpApi.getInstance().checkTestAccount(activity, getLastUser(activity), new ICommonListener() {
            @Override
            public void onSuccess(int code, String message) {
                // Posting to the UI thread lets the dialog be built whichever thread delivers this
                // callback.
                activity.runOnUiThread(() -> {
                    String detailInfo = SampleUtils.getOrderInfoContent(order) + "\n" + SampleUtils.getPayRoleInfo(role);
                    HistoryUtils.put(new HistoryUtils.Record("pay", System.currentTimeMillis(), detailInfo));
                    showPayDialog(activity, detailInfo, order);
                });
            }

            @Override
            public void onFailed(int code, String message) {
                activity.runOnUiThread(() -> {
                    // Only failure code 200 shows the explain dialog and reports
                    // SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT; any other code passes the server's
                    // message straight to the pay listener.
                    if (code == 200) {
                        FuncExplainDialog payExplain = new FuncExplainDialog(activity, "支付测试说明", getTestNoticeHtml());
                        payExplain.show();
                        RalsaTec.getInstance().getPayListener().onFailed(orderInfo.getCpOrderId(),
                                ErrorCode.SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT.getCodeAndMessage());
                    } else {
                        RalsaTec.getInstance().getPayListener().onFailed(orderInfo.getCpOrderId(), message);
                    }
                });
            }
        });
    }

    /**
     * Reads "simple_last_user" from the private "simple_sdk" preferences, falling back to the
     * empty default when nothing was saved.
     */
    private String getLastUser(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE);
        return pref.getString("simple_last_user", "");
    }

    /**
     * Builds the HTML markup shown in the explain dialog: a br tag splits the two sentences and a
     * coloured anchor wraps the document label.
     */
    private String getTestNoticeHtml() {
        StringBuilder content = new StringBuilder();
        content.append("为防止母包泄露后玩家盗刷，只能用测试账号支付。");
        content.append("<br>");
        content.append("请登录测试账号，如没有请联系CP运营按");
        content.append("<font color=\"#03A9F4\"><a href=\"https://docs.example/wiki/test-account\">");
        content.append("操作文档");
        content.append("</font>");
        content.append("添加。");
        content.append("\n");
        return content.toString();
    }

    @Override
    public String getChannelPayParams() {
        // No channel-specific pay parameters are supplied.
        return null;
    }


    private void showPayDialog(Activity activity, String orderContent, OrderInfo orderInfo) {
        Log.d(LOG_TAG, "showPayDialog");

        SimplePayDialog payDialog = new SimplePayDialog(activity, orderContent);
        payDialog.setOnSuccessListener(view -> {
            //这里可以验证支付结果
            SdkHttpApi.getInstance().verifyPayment(activity, orderInfo.getSdkOrderId(), new ICommonListener() {
                @Override
                public void onSuccess(int code, String message) {
                    // The sdk and cp ids come from the field, while the extra params come from the
                    // parameter.
                    activity.runOnUiThread(() -> RalsaTec.getInstance().getPayListener().onSuccess(
                            Pay.this.orderInfo.getSdkOrderId(),
                            Pay.this.orderInfo.getCpOrderId(),
                            orderInfo.getExtraParams()
                    ));
                }

                @Override
                public void onFailed(int code, String message) {
                    activity.runOnUiThread(() -> RalsaTec.getInstance().getPayListener().onFailed(Pay.this.orderInfo.getCpOrderId(), message));
                }
            });
        });
        // The fail button reports SAMPLE_VIRTUAL_PAY_FAILED at once, with no server call.
        payDialog.setOnFailListener(view -> RalsaTec.getInstance().getPayListener().onFailed(this.orderInfo.getCpOrderId(),
                ErrorCode.SAMPLE_VIRTUAL_PAY_FAILED.getCodeAndMessage()));
        // The cast selects the View.OnClickListener form of setOnCancelListener for this lambda.
        payDialog.setOnCancelListener((View.OnClickListener) view -> RalsaTec.getInstance().getPayListener().onCancel(this.orderInfo.getCpOrderId()));
        payDialog.show();
    }

}
