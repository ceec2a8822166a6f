/*
 * Builds a three-button AlertDialog for an Activity. The positive button checks the game's calls
 * through HistoryUtils and reports the result in a second dialog. The neutral button hands the
 * activity to User.switchAccount, and the negative button dismisses.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.ralsatec.channel.sample.User;
import com.ralsatec.channel.sample.utils.HistoryUtils;

/**
 * The sample float icon's menu: switch the account, or check which required calls the game has
 * made.
 */
public class FloatMenuDialog extends AlertDialog {

    public FloatMenuDialog(final Activity activity) {
        super(activity);
        setTitle("母包菜单");
        setButton(BUTTON_POSITIVE, "接口检测", (dialog, which) -> {
            String tip = HistoryUtils.checkCallHistory(activity);
            // TextUtils.isEmpty covers both null and "", so either answer from checkCallHistory
            // shows the fixed all-done message instead.
            new AlertDialog.Builder(activity).setTitle("接口检测")
                    .setMessage(TextUtils.isEmpty(tip) ? "所有必接接口均已调用。" : tip)
                    .setPositiveButton("知道了", null).show();
        });
        setButton(BUTTON_NEUTRAL, "切换账号", (dialog, which) -> User.switchAccount(activity));
        setButton(BUTTON_NEGATIVE, "关闭", (dialog, which) -> dismiss());
    }
}
