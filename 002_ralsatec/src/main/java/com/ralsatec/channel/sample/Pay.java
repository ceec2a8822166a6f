package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.utils.SampleUtils;
import com.ralsatec.channel.sample.view.FuncExplainDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.http.HttpManager;
import com.ralsatec.listener.ICommonListener;

/**
 * 你的支付接口
 */
public class Pay implements IPayBase {

    private static final String TAG = "ralsatec.sample.pay";

    /**
     * Reads the last login name from the private "simple_sdk" preferences; when none is stored, an
     * empty string is returned and sent to the test-account check.
     */
    private String getLastUser(Activity activity){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("simple_sdk", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("simple_last_user", "");
    }

    // 非测试账号支付时的提示内容
    private String getTestAccountTip(){
        StringBuilder tip = new StringBuilder("为防止母包泄露后玩家盗刷，只能用测试账号支付。<br>");
        tip.append("请登录测试账号，如没有请联系CP运营按");
        tip.append("<font color=\"#03A9F4\"><a href=\"https://docs.example/wiki/sample-test-account\">");
        tip.append("操作文档");
        tip.append("</font>");
        tip.append("添加。");
        tip.append("\n");
        return tip.toString();
    }

    /**
     * Overwritten by every pay() call; the failure callback and the pay dialog buttons read this
     * field, so they report whichever order was passed last.
     */
    private OrderInfo orderInfo = null;

    // 先校验当前账号是否为测试账号，再走模拟支付流程
    @Override
    public void pay(final Activity activity, OrderInfo orderInfo, final RoleInfo gameRole) {
        Log.d(TAG, "pay");

        this.orderInfo = orderInfo;

        // Both outcomes switch to the UI thread before building dialogs or calling the pay
        // listener.
        HttpManager.getInstance().checkTestAccount(activity, getLastUser(activity), new ICommonListener() {
            @Override
            public void onSuccess(int code, String message) {
                // 走模拟支付流程
                activity.runOnUiThread(() -> {
                    // The same text is stored in history and shown in the pay dialog.
                    String userContent = SampleUtils.getOrderInfoContent(orderInfo) + "\n" + SampleUtils.getPayRoleInfo(gameRole);
                    HistoryUtils.put(new HistoryUtils.Record("pay",
                            System.currentTimeMillis(), userContent));
                    showPayDialog(activity, userContent);
                });

            }

            @Override
            public void onFailed(int code, String message) {
                activity.runOnUiThread(() -> {
                    // 200: 当前账号不是测试账号
                    if(code == 200){
                        FuncExplainDialog dialog = new FuncExplainDialog(activity,"支付测试说明",
                                getTestAccountTip());
                        dialog.show();
                        RalsaTec.getInstance().getPayListener().onFailed(
                                Pay.this.orderInfo.getCpOrderId(), ErrorCode.SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT.getCodeAndMessage());
                    }else{
                        // Any other failure passes the server message through unchanged and shows
                        // no dialog.
                        RalsaTec.getInstance().getPayListener().onFailed(Pay.this.orderInfo.getCpOrderId(), message);
                    }
                });
            }
        });
    }

    // 模拟支付参数界面
    private void showPayDialog(Activity activity, String content){
        Log.d(TAG, "showPayDialog");
        SimplePayDialog dialog = new SimplePayDialog(activity, content);
        // Each button reports exactly one outcome. Success sends both the sdk and cp order ids,
        // while failure and cancel send only the cp order id.
        dialog.setOnSuccessListener(view -> {
            RalsaTec.getInstance().getPayListener().onSuccess(orderInfo.getSdkOrderId(), orderInfo.getCpOrderId(), "支付成功");
        });
        dialog.setOnFailListener(view -> {
            RalsaTec.getInstance().getPayListener().onFailed(orderInfo.getCpOrderId(), ErrorCode.SAMPLE_VIRTUAL_PAY_FAILED.getCodeAndMessage());
        });
        dialog.setOnCancelListener(view -> {
            RalsaTec.getInstance().getPayListener().onCancel(orderInfo.getCpOrderId());
        });
        dialog.show();
    }

    /**
     * 提供给ultrasdk使用 无需调用
     * 返回渠道自定义参数
     * @return 返回的json字符串 由接入层决定
     */

    @Override
    public String getChannelPayParams() {
        return null;
    }

}
