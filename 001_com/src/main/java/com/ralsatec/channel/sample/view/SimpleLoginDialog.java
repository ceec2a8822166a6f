/*
 * Simulated login dialog for the sample channel. The user enters an account and password and picks
 * success, failure or cancel, and the dialog calls the matching caller-set listener and closes.
 * Views are looked up by name through ResourceUtils in onCreate, so the input fields exist only
 * after the first show. The last accepted account and password are kept in the simple_sdk
 * SharedPreferences file and filled in next time. The first show also opens a FuncExplainDialog
 * describing the buttons.
 */
package com.ralsatec.channel.sample.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.PrefUtils;

public class SimpleLoginDialog extends AlertDialog {// 自定义的简单登陆弹窗
    /**
     * PrefUtils key that holds "true" once the explanation has opened automatically.
     */
    private static final String explainKey = "sample_login_explain";

    private final Context context;
    private String title;
    private View.OnClickListener successListener;
    private View.OnClickListener failListener;
    private View.OnClickListener cancelListener;
    private EditText accountInput;
    private EditText pwdInput;

    public SimpleLoginDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
        setCanceledOnTouchOutside(false);
        // Requested in the constructor because window features must be set before setContentView
        // runs in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
    }

    private void initView() {
        setContentView(ResourceUtils.getLayoutId(context, "hu_dialog_sample_login"));

        TextView tvTitle = findViewById(ResourceUtils.getViewId(context, "tv_hu_dialog_sample_login_title"));
        // E.g. title "Login" with version name 1.2.0 shows "Login V1.2.0".
        tvTitle.setText(title + " V" + RalsaTec.getInstance().getRalsaTecVersionName());

        accountInput = findViewById(ResourceUtils.getViewId(context, "et_hu_dialog_sample_login_account"));
        accountInput.setText(loadLastUser());

        // Clearing FLAG_ALT_FOCUSABLE_IM on focus lets the soft keyboard attach to this dialog's
        // window.
        accountInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });

        pwdInput = findViewById(ResourceUtils.getViewId(context, "et_hu_dialog_sample_login_pwd"));
        pwdInput.setText(loadLastPwd());

        pwdInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });

        TextView explain = findViewById(ResourceUtils.getViewId(context, "tv_hu_dialog_sample_login_explain"));
        explain.setOnClickListener((v) -> new FuncExplainDialog(context, "登录测试说明", buildExplainText()).show());

        Button success = findViewById(ResourceUtils.getViewId(context, "hu_dialog_sample_login"));
        // An empty trimmed account shows a tip and leaves the dialog open without calling a
        // listener or saving anything.
        success.setOnClickListener((v) -> {
            String account = getUserName();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(context, ErrorCode.SAMPLE_ACCOUNT_TIP.getCodeAndTip(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The listener runs before dismiss, so it can still read getUserName and getPwd from
            // the live fields; the values are saved only after it returns.
            if (null != successListener) {
                successListener.onClick(v);
            }
            saveLastUser(account);
            saveLastPwd(getPwd());
            dismiss();
        });

        Button fail = findViewById(ResourceUtils.getViewId(context, "hu_dialog_sample_login_fail"));
        fail.setOnClickListener((v) -> {
            if (null != failListener) {
                failListener.onClick(v);
            }
            dismiss();
        });

        Button cancel = findViewById(ResourceUtils.getViewId(context, "hu_dialog_sample_login_cancel"));
        cancel.setOnClickListener((v) -> {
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
        // Items are separated by <br> markers, not newlines.
        sb.append("1. 点击登录按钮，会进行网络请求，无异常会回调游戏登录成功;");
        sb.append("<br>");
        sb.append("2. 点击失败按钮，会回调游戏登录失败;");
        sb.append("<br>");
        sb.append("2. 点击取消按钮，会回调游戏登录取消;");
        sb.append("<br>");
        sb.append("3. 登录成功后左上角会出现浮标，该浮标仅在母包中出现，用作额外功能的开关载体。");
        sb.append("<br>");
        return sb.toString();
    }

    private String loadLastUser() {
        // Returns "" until something has been saved, so the field starts blank.
        return context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE)
                .getString("simple_last_user", "");
    }

    private void saveLastUser(String user) {
        SharedPreferences.Editor editor = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE).edit();
        editor.putString("simple_last_user", user);
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    private String loadLastPwd() {
        return context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE)
                .getString("simple_last_user_pwd", "");
    }

    private void saveLastPwd(String pwd) {
        SharedPreferences.Editor editor = context.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE).edit();
        editor.putString("simple_last_user_pwd", pwd);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public void show() {
        super.show();
        // The flag is written before the explain dialog opens, so later calls to show skip it.
        // Tapping the explain text still opens it at any time.
        String explain = PrefUtils.getString(context, explainKey, "false");
        if ("false".equals(explain)) {
            PrefUtils.putString(context, explainKey, "true");
            AlertDialog dialog = new FuncExplainDialog(context, "登录测试说明", buildExplainText());
            dialog.show();
        }
    }

    /**
     * 设置成功监听器
     *
     * @param listener View.OnClickListener
     */
    public void setOnSuccessListener(View.OnClickListener listener) {
        this.successListener = listener;
    }

    /**
     * 设置登录失败监听器
     *
     * @param listener View.OnClickListener
     */
    public void setOnFailListener(View.OnClickListener listener) {
        this.failListener = listener;
    }

    /**
     * 设置登录取消监听器
     *
     * @param listener View.OnClickListener
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Returns "" before onCreate has run, because the field is only bound in initView.
     */
    public String getUserName() {
        if (null != accountInput) {
            return accountInput.getText().toString().trim();
        }
        return "";
    }

    public String getPwd() {
        if (null != pwdInput) {
            return pwdInput.getText().toString().trim();
        }
        return "";
    }
}
