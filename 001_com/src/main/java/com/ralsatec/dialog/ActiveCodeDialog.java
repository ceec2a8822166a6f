/*
 * Collects an activation code from the user, sends it through SdkHttpApi.activateAccount and
 * reports the outcome to the login or switch-account listener, as chosen by callbackType.
 * bindParams supplies the user info sent with the code and that callback type, so it should run
 * before the button is pressed; otherwise the field defaults null and 0 are used. bindViews wires
 * the confirm button to submitActiveCode. Success closes the dialog, while failure or cancel only
 * notify the listener. The exit confirmation can dismiss every dialog and log out, and width and
 * height come from screen metrics once and then stay cached.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkManager;
import com.ralsatec.widget.FancyButton;

import java.util.Map;

public class ActiveCodeDialog extends ActivityDialog {
    private UserInfo userInfo = null;
    private FancyButton confirmButton;
    private EditText activeCodeInput;
    private int callbackType = 0; //0:登录回调，1：切换账号回调

    public ActiveCodeDialog(Activity activity, int style) {
        super(activity, style);
    }

    public ActiveCodeDialog(Activity activity) {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    /**
     * Example: 10dp at density 2.75 gives 10 * 2.75 + 0.5 = 28.0, truncated to 28.
     */
    public static int convertDpToPx(Context context, int dp) {
        return multiplyAndRound(dp, context.getResources().getDisplayMetrics().density);
    }

    // 四舍五入取整
    public static int multiplyAndRound(float value, float scale) {
        // Adding 0.5 before the int cast rounds half up for non-negative products. For negative
        // products the cast truncates toward zero, so -1.6 becomes -1.
        return (int) (value * scale + 0.5F);
    }

    private static final float maxWidthDp = 400;
    private static final float maxHeightDp = 650;
    /**
     * Caches of this dialog: once positive, a value is reused until the dialog is gone.
     */
    private int maxHeightCache = -1;
    private int maxWidthCache = -1;
    private static final float standardWidthDp = 720;

    @Override
    public int getDialogWidth() {
        if (maxWidthCache > 0) return maxWidthCache;
        // densityDpi is the divisor, so the ratio stays 1 unless the screen exceeds 720 dpi; at
        // 800 dpi it is 0.9.
        float displayRatio = standardWidthDp / displayMetrics.densityDpi;
        displayRatio = displayRatio > 1 ? 1 : displayRatio;
        int minScreenValue = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Example: a 1440x3200 screen at 800 dpi gives 1440 * 0.9 * 0.9 = 1166 px. That value is
        // used unless the 400dp cap from dpToPx is smaller.
        maxWidthCache = Math.min((int) (minScreenValue * displayRatio * 0.9), dpToPx(maxWidthDp));
        if (maxWidthCache > minScreenValue) {
            maxWidthCache = minScreenValue;
        }
        return maxWidthCache;
    }

    @Override
    public int getDialogHeight() {
        // Same rule as getDialogWidth with 65% and a 650dp cap; using the shorter side gives the same
        // result in either orientation.
        if (maxHeightCache > 0) return maxHeightCache;
        float displayRatio = standardWidthDp / displayMetrics.densityDpi;
        displayRatio = displayRatio > 1 ? 1 : displayRatio;
        int minScreenValue = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Example: a 1080 px shorter side with ratio 1 gives 1080 * 0.65 = 702 px before the 650dp
        // cap applies.
        maxHeightCache = Math.min((int) (minScreenValue * displayRatio * 0.65), dpToPx(maxHeightDp));
        if (maxHeightCache > minScreenValue) {
            maxHeightCache = minScreenValue;
        }
        return maxHeightCache;
    }

    private void submitActiveCode() {
        final String activeCode = activeCodeInput.getText().toString();
        // TextUtils.isEmpty only rejects null or zero-length text, so input made of spaces alone
        // is still sent.
        if (TextUtils.isEmpty(activeCode)) {
            Toast.makeText(activity, ErrorCode.ENTER_ACTIVE.getCodeAndTip(activity), Toast.LENGTH_SHORT).show();
            return;
        }
        // userInfo from bindParams is sent with the code; it stays null when no "key_content" was
        // passed.
        SdkHttpApi.getInstance().activateAccount(activity, activeCode, new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // In every outcome the logging-in flag is cleared before the listener runs, so
                // listener code already sees it as false.
                SdkManager.getInstance().setLoggingIn(false);
                // A callbackType other than 0 or 1, or a missing listener, notifies no one, yet
                // success still closes the dialog.
                if (callbackType == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onSuccess(userInfo);
                } else if (callbackType == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onSuccess(userInfo);
                }
                // Only success closes the dialog; failure and cancel leave it open so the user can
                // enter another code.
                close();
            }

            @Override
            public void onFailed(String errMsg) {
                SdkManager.getInstance().setLoggingIn(false);
                if (callbackType == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onFailed(errMsg);
                } else if (callbackType == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onFailed(errMsg);
                }
            }

            @Override
            public void onCancel() {
                SdkManager.getInstance().setLoggingIn(false);
                if (callbackType == 0 && RalsaTec.getInstance().getLoginListener() != null) {
                    RalsaTec.getInstance().getLoginListener().onCancel();
                } else if (callbackType == 1 && RalsaTec.getInstance().getSwitchAccountListener() != null) {
                    RalsaTec.getInstance().getSwitchAccountListener().onCancel();
                }
            }
        }, userInfo);
    }

    @Override
    void bindViews() {
        // Any exception, such as a null view from a missing id, is logged. The dialog then stays
        // up without a working confirm button.
        try {
            setTitle(ResourceUtils.getString(activity, "hu_text_active_code_input"));
            activeCodeInput = findViewById(ResourceUtils.getViewId(activity, "hu_edt_active"));
            confirmButton = findViewById(ResourceUtils.getViewId(activity, "hu_btn_confirm"));

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitActiveCode();
                }
            });
        } catch (Exception ex) {
            ErrorUtils.printExceptionInfo(ex);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    int getLayoutId() {
        return ResourceUtils.getLayoutResId(activity, "hu_dialog_active");
    }

    @Override
    protected void showExitConfirm() {
        try {
            MessageDialog exitDialog = new MessageDialog(activity);
            // The negative button closes only this confirmation. The positive one closes it, then
            // every dialog of this activity, and only then logs out through the activity held by
            // SdkManager.
            exitDialog.setTitleText("")
                    .setMessage(ResourceUtils.getString(activity, "hu_text_active_code_exit"))
                    .setNegativeButton(ResourceUtils.getString(activity, "hu_text_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(ResourceUtils.getString(activity, "hu_text_sure"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DialogManager.dismissAll(activity);
                            RalsaTec.getInstance().logout(SdkManager.getInstance().getActivity());
                        }
                    }).show();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void bindParams(Map<String, Object> param) {
        super.bindParams(param);

        // Read with defaults null and 0, so without these keys no user info is sent and results go
        // to the login listener.
        userInfo = getParam("key_content", null);
        callbackType = getParam("key_callback", 0);
    }

    /**
     * Back presses have no effect: this override neither calls super nor closes the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void release() {
        super.release();
    }
}
