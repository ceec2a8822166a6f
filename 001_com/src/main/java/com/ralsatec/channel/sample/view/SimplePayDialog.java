/*
 * Simulated payment dialog for the sample channel. It shows the order text passed in and offers
 * success, failure and cancel buttons. Each button calls its caller-set listener, if any, and then
 * dismisses the dialog. Views are bound in onCreate. The first call to show also opens a
 * FuncExplainDialog with payment test notes, tracked under a key separate from the login dialog's.
 */
package com.ralsatec.channel.sample.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.PrefUtils;

public class SimplePayDialog extends AlertDialog {
    /**
     * Set to "true" in PrefUtils once the notes have opened automatically.
     */
    private static final String explainKey = "sample_pay_explain";

    private final Context context;
    private View.OnClickListener successListener;
    private View.OnClickListener failListener;
    private View.OnClickListener cancelListener;
    private final String orderInfo;

    public SimplePayDialog(Context context, String orderInfo) {
        super(context);

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;
        this.orderInfo = orderInfo;
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(ResourceUtils.getLayoutId(context, "hu_dialog_sample_pay"));

        TextView title = findViewById(ResourceUtils.getViewId(context, "hu_dialog_sample_pay_title"));
        title.setText("母包支付 V" + RalsaTec.getInstance().getRalsaTecVersionName());

        TextView explain = findViewById(ResourceUtils.getViewId(context, "tv_hu_dialog_sample_pay_explain"));
        explain.setOnClickListener(v -> new FuncExplainDialog(context, "支付测试说明", buildExplainText()).show());

        TextView orderInfoView = findViewById(ResourceUtils.getViewId(context, "hu_dialog_sample_pay_order_info"));
        // Shown exactly as given, so any line breaks in the order text appear as separate lines.
        orderInfoView.setText(orderInfo);

        Button success = findViewById(ResourceUtils.getViewId(context, "hu_dialog_sample_pay_suc"));
        // Nothing gates the success button here; without a listener it simply closes the dialog.
        success.setOnClickListener(v -> {
            if (null != successListener) {
                successListener.onClick(v);
            }
            dismiss();
        });

        Button fail = findViewById(ResourceUtils.getViewId(context, "hu_dialog_sample_pay_fail"));
        fail.setOnClickListener(v -> {
            if (null != failListener) {
                failListener.onClick(v);
            }
            dismiss();
        });

        Button cancel = findViewById(ResourceUtils.getViewId(context, "hu_dialog_sample_pay_cancel"));
        cancel.setOnClickListener(v -> {
            if (null != cancelListener) {
                cancelListener.onClick(v);
            }
            dismiss();
        });
    }

    /**
     * 拼接说明文本
     *
     * @return String
     */
    private String buildExplainText() {
        StringBuilder sb = new StringBuilder();
        // Notes are joined with <br> markers rather than newlines.
        sb.append("1. 一切支付结果以服务端回调结果为准;");
        sb.append("<br>");
        sb.append("2. 只有玩家成功支付后，SDK服务器才会通知游戏服务器;");
        sb.append("<br>");
        sb.append("3. 点击【支付成功】，会进行网络请求，无异常会回调游戏客户端支付成功;");
        sb.append("<br>");
        sb.append("4. 点击【支付失败】，会回调游戏客户端支付失败;");
        sb.append("<br>");
        sb.append("5. 点击【支付取消】，会回调游戏客户端支付取消;");
        sb.append("<br>");
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public void show() {
        super.show();
        // The flag is stored before the notes open, so later calls to show skip them; the explain
        // text reopens them on tap.
        String explain = PrefUtils.getString(context, explainKey, "false");
        if ("false".equals(explain)) {
            PrefUtils.putString(context, explainKey, "true");
            AlertDialog dialog = new FuncExplainDialog(context, "支付测试说明", buildExplainText());
            dialog.show();
        }
    }

    /**
     * 设置支付失败监听器
     *
     * @param listener View.OnClickListener
     */
    public void setOnFailListener(View.OnClickListener listener) {
        // A listener can be set or replaced at any point before a click, because each click reads
        // the field at that moment.
        this.failListener = listener;
    }

    /**
     * 设置支付成功监听器
     *
     * @param listener View.OnClickListener
     */
    public void setOnSuccessListener(View.OnClickListener listener) {
        this.successListener = listener;
    }

    /**
     * 设置支付取消监听器
     *
     * @param listener View.OnClickListener
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }
}
