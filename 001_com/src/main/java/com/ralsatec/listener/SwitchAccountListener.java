/*
 * Wraps a caller's ISwitchAccountListener and hands each success, failure and cancel callback to
 * AppUtils.execute as a Runnable. Each Runnable forwards to the wrapped listener when it is
 * non-null, and most paths also write a JSON record of the form
 * {"action":"switchAccount","info":{...}} through PathManager.saveToSysDir. On success, a pending
 * dialog in SdkManager diverts the user info to an ActiveCodeDialog instead. On failure, the error
 * code parsed from the message chooses between forwarding and logging out. Shared state such as
 * the current activity, user info, login params and extras lives in the SdkManager singleton.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.dialog.ActiveCodeDialog;
import com.ralsatec.dialog.DialogManager;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.PathManager;
import com.ralsatec.utils.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountListener implements ISwitchAccountListener {
    private static String TAG="frameLib.SL";
    private ISwitchAccountListener mSwitchAccountListener = null;
    /**
     * A failure message carrying this code triggers a logout instead of a call to the wrapped
     * listener's onFailed.
     */
    private static final int LOGIN_NEED_PROMPT=1005;

    public SwitchAccountListener(ISwitchAccountListener listener) {
        this.mSwitchAccountListener = listener;
    }


    @Override
    public void onSuccess(final UserInfo userInfo) {
        Log.d(TAG, "onSuccess");
        AppUtils.execute(new Runnable() {
            @Override
            public void run() {
                // With a pending dialog, the user info only travels to ActiveCodeDialog in the
                // params. The user is not stored, the listener is not told, and no record is
                // saved.
                if (SdkManager.getInstance().hasPendingDialog()) {
                    Activity activity = SdkManager.getInstance().getCurrentActivity();
                    DialogManager.ParamMap params = DialogManager.newParams()
                            .with("key_callback", 1)
                            .with("key_content", userInfo)
                            .with("key_show_close", true)
                            .with("key_show_back", false);

                    DialogManager.showDialog(activity, ActiveCodeDialog.class, params);
                } else {
                    // The user is stored and the login change is announced before the wrapped
                    // listener's onSuccess runs, so the listener already sees SdkManager updated.
                    SdkManager.getInstance().setUserInfo(userInfo);
                    SdkManager.getInstance().notifyLoginChanged();

                    if (mSwitchAccountListener != null) {
                        mSwitchAccountListener.onSuccess(userInfo);
                    }

                    try {
                        // A JSONException anywhere in this block is swallowed. The rest of the
                        // block after the failing call is then skipped without notice, but the
                        // listener has already been told.
                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN,
                                SdkManager.getInstance().getCurrentActivity(),
                                PluginStatus.LOGIN_SUCCESS,
                                userInfo, SdkManager.getInstance().getLoginParams());
                        // The extras are cleared only after the AFTER_LOGIN plugin has run with
                        // the current login params.
                        SdkManager.getInstance().setExtrasJson(null);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action", "switchAccount");
                        JSONObject jsonInfo = new JSONObject();
                        jsonInfo.put("status", "success");
                        jsonInfo.put("uid", userInfo.getUid());
                        jsonInfo.put("timestamp", System.currentTimeMillis());
                        jsonObject.put("info", jsonInfo);
                        PathManager.getInstance(SdkManager.getInstance().getCurrentActivity()).saveToSysDir(jsonObject.toString());
                    } catch (JSONException e) {
                    }
                }
            }
        });

    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed msg:" + msg);
        AppUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // the error code sits between the first ':' and the first ','
                    int start = msg.indexOf(":");
                    int end = msg.indexOf(",");
                    // For example, "code:1005,x" gives start 4 and end 9, so the substring is
                    // "1005". A missing ',' makes end -1 and substring throws, and non-digits make
                    // parseInt throw. A null msg also throws. All of these reach the outer catch.
                    int errorCode = Integer.parseInt(msg.substring(start + 1, end));
                    if (errorCode != LOGIN_NEED_PROMPT) {
                        Log.d(TAG, "onFailed if");
                        if (mSwitchAccountListener != null) {
                            mSwitchAccountListener.onFailed(msg);
                        }
                    }else{
                        Log.d(TAG, "onFailed else");
                        // For code 1005 the wrapped listener is not told, but the failure record
                        // below is still saved.
                        RalsaTec.getInstance().logout(SdkManager.getInstance().getCurrentActivity());
                    }
                    // This inner catch keeps a JSON error away from the outer catch, which would
                    // otherwise call onFailed a second time.
                    try{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("action","switchAccount");
                        JSONObject jsonInfo = new JSONObject();
                        jsonInfo.put("status","failed");
                        jsonInfo.put("msg", msg);
                        jsonInfo.put("timestamp", System.currentTimeMillis());
                        jsonObject.put("info",jsonInfo);
                        PathManager.getInstance(SdkManager.getInstance().getCurrentActivity()).saveToSysDir(jsonObject.toString());
                    }catch (JSONException e){
                    }
                } catch (Exception e) {
                    // When parsing fails, msg is forwarded unchanged and no failure record is
                    // written.
                    Log.d(TAG, "onFailed e");
                    if (mSwitchAccountListener != null) {
                        mSwitchAccountListener.onFailed(msg);
                    }
                }

            }
        });

    }

    @Override
    public void onCancel() {
        Log.d(TAG,"onCancel");
        AppUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Cancel is forwarded before the record is written, and the record holds only a
                // status and a timestamp.
                if (mSwitchAccountListener != null) {
                    mSwitchAccountListener.onCancel();
                }
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action","switchAccount");
                    JSONObject jsonInfo = new JSONObject();
                    jsonInfo.put("status","cancel");
                    jsonInfo.put("timestamp", System.currentTimeMillis());
                    jsonObject.put("info",jsonInfo);
                    PathManager.getInstance(SdkManager.getInstance().getCurrentActivity()).saveToSysDir(jsonObject.toString());
                }catch (JSONException e){
                }

            }
        });

    }
}
