/*
 * Runs the SDK's server calls: init, key refresh, login, role and event reports, payment and its
 * result checks, and identity and account checks. Most public methods return at once and run one
 * request on TaskExecutor, then read the JSON "code" field, where 0 means success, 1001 usually
 * starts refreshAccessKey and 1002 usually resets the token; checkBindStatus, verifyPhone and
 * checkIdCard instead run on the caller's thread and return JSON. Results go into shared
 * SdkManager state (keys, SdkInfo, current user, init state) and to the caller's listener. In the
 * non-pure path, init calls made while a run is in progress join that run, guarded by initLock and
 * initStarted. Login and pay each go through a nested task whose success path can pass through an
 * identity step (handleLoginStatus, handlePayIdentify) before it finishes.
 */
package com.ralsatec.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzer;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.browser.WebInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatManager;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.pay.PayResultCheckTask;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.ConfigLoader;
import com.ralsatec.utils.DeviceIdStore;
import com.ralsatec.utils.KeyCheckState;
import com.ralsatec.utils.LoadingManager;
import com.ralsatec.utils.LoginSwitchManager;
import com.ralsatec.utils.PayResultStore;
import com.ralsatec.utils.RoleDialogHelper;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;
import com.ralsatec.utils.TaskExecutor;
import com.ralsatec.utils.TimeoutTimer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHttpApi {
    static String TAG = "frameLib.hpa";
    /**
     * The one HttpRequester behind the server calls made here; the nested tasks reach it through
     * their api field.
     */
    HttpRequester requester = new HttpRequester();
    /**
     * Server result codes, compared with the JSON "code" field or, in the nested tasks, with
     * HttpResponse.code. When the field is missing, optInt yields -9999, which matches none of
     * these and so falls into each method's failure branch.
     */
    private static final int RESULT_SUCCESS = 0;
    /**
     * 1001 usually leads to refreshAccessKey and 1002 to SdkManager.resetToken; whether the
     * caller's listener hears about either case differs from method to method.
     */
    private static final int CODE_RAK_REQUIRED = 1001;
    private static final int CODE_ATE_REQUIRED = 1002;
    private static final int CODE_RESERVED_1003 = 1003;
    private static final int CODE_RESERVED_1004 = 1004;
    private static final int CODE_RESERVED_1005 = 1005;
    private static final int STATUS_NONE = 0;
    private static final int STATUS_ACTIVE = 1;
    /**
     * checkPayResult and checkPayResultSilently treat server code 2 apart from other failures and
     * report it with failure code 2 instead of 1.
     */
    private static final int STATUS_PENDING = 2;
    /**
     * Listeners waiting for the current init run. handleInitResponse calls each of them and the
     * worker clears the list when it ends. Iteration works on a snapshot, so a listener added
     * during a notification loop is not visited by that loop.
     */
    private List<ISdkListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * True from the init call that starts a worker until that worker's finally block; while it is
     * true, later init calls only add their listener and return.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Held by init while it adds its listener and tests initStarted, and by the worker from its
     * listener calls until it has released initStarted, so no listener comes in between.
     */
    private final ReentrantLock initLock = new ReentrantLock();
    JSONObject lastInitJson;


    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile SdkHttpApi instance;
    private SdkHttpApi() {}

    public static SdkHttpApi getInstance() {
        if (instance == null) {
            synchronized (SdkHttpApi.class) {
                if (instance == null) {
                    instance = new SdkHttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * Applies an init answer, from the server or from a cache, to SdkManager and tells the waiting
     * listeners. It returns true only for code 0, and init uses that to decide whether to cache a
     * server answer. Code 1001 starts a key refresh and returns false with no listener callback
     * and no change of init state. Any other code, including a missing one, records the error and
     * calls onFailed on each listener.
     */
    private boolean handleInitResponse(final Context context, final JSONObject json, final boolean fromCache) {
        boolean success = false;
        int code = json.optInt("code", -9999);
        if (code == RESULT_SUCCESS) {
            success = true;
        }
        if (success) {
            Log.d(TAG, "i success");
            // Server answers carry keys; an empty value leaves the key already held. Cached
            // answers ignore any keys they contain and take both from AppInitializer instead.
            if (!fromCache) {
                String ak = json.optString("ak");
                String aki = json.optString("aki");
                if (!TextUtils.isEmpty(ak)) {
                    SdkManager.getInstance().setAccessKey(ak);
                }
                if (!TextUtils.isEmpty(aki)) {
                    SdkManager.getInstance().setAccessKeyId(aki);
                }
            }else {
                SdkManager.getInstance().setAccessKey(AppInitializer.getAccessKey());
                SdkManager.getInstance().setAccessKeyId(AppInitializer.getAccessKeyId());
            }
            // optString gives an empty string when "web" is absent, so a missing field replaces
            // any earlier web URL with an empty one.
            SdkManager.getInstance().setWebUrl(json.optString("web"));
            SdkInfo info = new SdkInfo();
            // Copied as given; an absent "orderListUrl" becomes an empty string.
            info.setOrderListUrl(json.optString("orderListUrl"));

            // The help-center text is set only when "extData" is an object; otherwise that SdkInfo
            // field keeps its default.
            JSONObject extJson = json.optJSONObject("extData");
            if (extJson != null) {
                info.setMainLandHelpCenterJson(extJson.optString("buoyCnHc"));
            }
            JSONObject jsonSwitch = json.optJSONObject("control");
            if (jsonSwitch != null) {
                // The "share" part, null when absent, goes to the plugin for ON_SPLASH_INIT. A
                // plugin exception is printed and the remaining switches are still read.
                try{
                    JSONObject shareJson = jsonSwitch.optJSONObject("share");
                    PluginUtils.getInstance().invokePlugin(PluginNode.ON_SPLASH_INIT,shareJson);
                } catch (Exception e){
                    ErrorUtils.printExceptionInfo(e);
                }

                JSONObject swJson = jsonSwitch.optJSONObject("login");
                if (swJson != null) {
                    // Here swStatus 0 means forbidden, so 0 yields TRUE, and any other value or a
                    // missing swStatus (default -1) yields FALSE. Example:
                    // {"swStatus":0,"swTip":"x"} gives a forbidden login with tip x.
                    if (swJson.optInt("swStatus", -1) == 0) {
                        info.setForbiddenLogin(new SwitchInfo(Boolean.TRUE, swJson.optString("swTip")));
                    } else {
                        info.setForbiddenLogin(new SwitchInfo(Boolean.FALSE, swJson.optString("swTip")));
                    }
                }
                // Same mapping as the login switch: swStatus 0 forbids pay.
                swJson = jsonSwitch.optJSONObject("pay");
                if (swJson != null) {
                    if (swJson.optInt("swStatus", -1) == 0) {
                        info.setForbiddenPay(new SwitchInfo(Boolean.TRUE, swJson.optString("swTip")));
                    } else {
                        info.setForbiddenPay(new SwitchInfo(Boolean.FALSE, swJson.optString("swTip")));
                    }
                }
                // From here on the sense is reversed: swStatus 0, or a missing one (default 0),
                // turns the feature off, and any other value turns it on.
                swJson = jsonSwitch.optJSONObject("login_fb");
                if (swJson != null) {
                    if (swJson.optInt("swStatus", 0) == 0) {
                        info.setSwitchLoginPrompt(new SwitchInfo(Boolean.FALSE, swJson.optString("swTip")));
                    } else {
                        info.setSwitchLoginPrompt(new SwitchInfo(Boolean.TRUE, swJson.optString("swTip")));
                    }
                }
                swJson = jsonSwitch.optJSONObject("sw_login");
                if (swJson != null) {
                    if (swJson.optInt("swStatus", 0) == 0) {
                        info.setSwitchLogin(new SwitchInfo(Boolean.FALSE, swJson.optString("swTip")));
                        // Besides SdkInfo, the sw_login result is handed to LoginSwitchManager
                        // together with the context.
                        LoginSwitchManager.getInstance().setSwitch(context,Boolean.FALSE);
                    } else {
                        info.setSwitchLogin(new SwitchInfo(Boolean.TRUE, swJson.optString("swTip")));
                        LoginSwitchManager.getInstance().setSwitch(context,Boolean.TRUE);
                    }
                }
                // Plain integer flags directly under "control": 0 or absent means false, any other
                // value true.
                if (jsonSwitch.optInt("upload_pkg", 0) == 0) {
                    info.setUploadAppInfo(Boolean.FALSE);
                } else {
                    info.setUploadAppInfo(Boolean.TRUE);
                }
                if (jsonSwitch.optInt("check_order_status", 0) == 0) {
                    info.setCheckPay(false);
                } else {
                    info.setCheckPay(true);
                }
                // Customer service follows the reversed sense too: 0 or missing is off.
                swJson = jsonSwitch.optJSONObject("kf");
                if (swJson != null) {
                    if (swJson.optInt("swStatus", 0) == 0) {
                        info.setSwitchCustomerService(new SwitchInfo(Boolean.FALSE, swJson.optString("swTip")));
                    } else {
                        info.setSwitchCustomerService(new SwitchInfo(Boolean.TRUE, swJson.optString("swTip")));
                    }
                }
                if (jsonSwitch.optInt("login_protocol", 0) == 0) {
                    info.setSwitchLoginProtocol(false);
                } else {
                    info.setSwitchLoginProtocol(true);
                }
            }

            // Without a "notice" object the type is set to -1, the same value the pure-version
            // path in init sets.
            JSONObject noticeJson = json.optJSONObject("notice");
            if (noticeJson != null) {
                info.setNoticeType(noticeJson.optInt("type"));
                info.setNoticeMsg(noticeJson.optString("msg"));
                info.setNoticeTitle(noticeJson.optString("title"));
            } else {
                info.setNoticeType(-1);
            }
            // Without an "update" object the type is -1; when present, type, message, URL and md5
            // are copied, each 0 or empty when absent.
            JSONObject updateJson = json.optJSONObject("update");
            if (updateJson != null) {
                info.setUpdateType(updateJson.optInt("type"));
                info.setUpdateMsg(updateJson.optString("msg"));
                info.setUpdateUrl(updateJson.optString("url"));
                // Only dtype 1 selects updating through the browser; an absent dtype or any other
                // value means false.
                if (updateJson.optInt("dtype", 0) != 1)
                    info.setUpdateByBrowser(false);
                else
                    info.setUpdateByBrowser(true);

                info.setUpdateApkMd5(updateJson.optString("md5"));
            } else {
                info.setUpdateType(-1);
            }
            // Init is marked complete before the agreements are saved and before the SdkInfo and
            // state 1 are stored; the listeners are called after all of these.
            SdkManager.getInstance().setInitComplete(true);

            JSONObject agreementsJson = json.optJSONObject("newAgreements");
            // Agreement URLs are rewritten and saved only when the answer has a "newAgreements"
            // object.
            if(agreementsJson != null && !TextUtils.isEmpty(agreementsJson.toString())){
                Log.d(TAG,"i...aPITAU");
                applyAgreements(context,agreementsJson);
            }
            SdkManager.getInstance().setSdkInfo(info);
            // State 1 is what onInitError checks, so from here a later failure no longer
            // overwrites the state until the next init call sets it back to 0.
            SdkManager.getInstance().setInitState(1);
            for (ISdkListener l : listeners) {
                l.onSuccess(info);
            }
        }else if(code == CODE_RAK_REQUIRED){
            Log.d(TAG,"i rak");
            refreshAccessKey(context);
        }
        else {
            // The top-level "msg" is the default; an "error" object replaces message and code with
            // its "tip" and "code", where a missing inner code becomes 0. Example:
            // {"code":5,"msg":"a","error":{"tip":"b","code":7}} reports 7 and b.
            String msg = json.optString("msg");
            try {
                JSONObject jsonObject = json.optJSONObject("error");
                if (jsonObject != null) {
                    msg = jsonObject.optString("tip");
                    code = jsonObject.optInt("code");
                }
            } catch (Exception ignored) {
            }
            onInitError(code, msg);
            for (ISdkListener l : listeners) {
                l.onFailed(code, msg);
            }
        }
        return success;
    }

    /**
     * Records a failure only when init has not already succeeded. Example: a cached answer set
     * state 1, then the server request throws; the state stays 1 and no error is stored.
     */
    private void onInitError(int code, String msg) {
        if (SdkManager.getInstance().getInitState() != 1) {
            SdkManager.getInstance().setInitState(2);
            SdkManager.getInstance().setInitError(code, msg);
        }
    }

    /**
     * Appends "?productId=<id>&cid=<cid>" to the privacy, user and child agreement URLs and stores
     * the object with AppUtils.saveAgreements. The channel cid is used when non-zero, otherwise
     * the default cid. Example: product id 12, channel cid 0 and default cid 3 give
     * "?productId=12&cid=3". The SDK agreement URL is written back unchanged, a missing URL field
     * becomes the query string alone, and the passed JSONObject itself is changed. A JSONException
     * ends the method without saving anything.
     */
    private void applyAgreements(Context context,JSONObject agreementJson){

        try {
            if(agreementJson==null){
                Log.d(TAG,"aPITAU...return");
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("?productId=");
            sb.append(SdkConfig.getInstance().getProductId());
            sb.append("&cid=");
            if(SdkConfig.getInstance().getChannelCid()!=0){
                sb.append(SdkConfig.getInstance().getChannelCid());
            }else{
                sb.append(SdkConfig.getInstance().getDefaultCid());
            }
            String priA = agreementJson.optString("priAgrUrl") + sb.toString();
            String uA = agreementJson.optString("userAgrUrl") + sb.toString();
            String cA = agreementJson.optString("childAgrUrl") + sb.toString();
            String sdk = agreementJson.optString("sdkAgrUrl");

            agreementJson.put("priAgrUrl",priA);
            agreementJson.put("userAgrUrl",uA);
            agreementJson.put("childAgrUrl",cA);
            agreementJson.put("sdkAgrUrl",sdk);

            Log.d(TAG,"aPITAU...set");
            AppUtils.saveAgreements(context,agreementJson);

        }catch (JSONException e){

        }
    }

    /**
     * Builds "code:<code>,msg:<message>" from the response fields; LoginTask and PayRequestTask
     * pass it both to onFailed and to DataAnalyzer.
     */
    private String formatServerError(HttpResponse httpResponse){
        String errorTips = "code:"+httpResponse.code+",msg:"+httpResponse.message;
        Log.d(TAG,"server error: "+errorTips);
        return  errorTips;
    }

    /**
     * Accepts a null response and then returns the fixed text; otherwise the text carries the
     * response's error message.
     */
    private String formatNetworkError(HttpResponse httpResponse){
        String errorTips="network error, httpResponse is null";
        if(null!=httpResponse){
            errorTips="network error. code:"+httpResponse.getErrorMessage();
        }
        Log.d(TAG,errorTips);
        return errorTips;
    }

    /**
     * Wraps the exception message; a null message appears as the text "null" through string
     * concatenation.
     */
    private String formatException(Exception exception){
        String errorTips="msg: exception error \n details:"+exception.getMessage();
        Log.d(TAG,"exception error: "+errorTips);
        return errorTips;
    }

    /**
     * Decides how a login the server accepted finishes, from "idStat" (default 0): 0 completes at
     * once, 2 with "touristStat" 1 shows the guest notice, and every other value goes through
     * handleIdentifyStatus. Example: idStat 2 with touristStat 0 goes straight to
     * handleIdentifyStatus with iStat 2.
     */
    private void handleLoginStatus(final Context context, final JSONObject json, final UserInfo userInfo, final ILoginListener listener){
        int iStat = json.optInt("idStat",0);
        Log.d(TAG,"l is:"+iStat);

        // In the pure version the login fails here even though the server accepted it, and
        // SdkManager keeps the user that LoginTask stored.
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of rnl not support.");
            if (listener != null) {
                listener.onFailed("the api of rnl not support.");
            }
        } else if(iStat==0){
            // No identity step is needed: the listener receives the user LoginTask already made
            // current.
            listener.onSuccess(userInfo);
        }else if(iStat == 2){
            int touristStat = json.optInt("touristStat",0);
            if(touristStat == 1){
                Log.d(TAG,"l touristStat");
                // Posted to the main thread because TouristStatTask builds and shows a dialog.
                AppUtils.runOnMain(new TouristStatTask(this, json, context, listener, userInfo));
            }else {
                Log.d(TAG,"l touristStat...02");
                handleIdentifyStatus(iStat,json,userInfo,listener);
            }
        }else{
            Log.d(TAG,"l touristStat...03");
            handleIdentifyStatus(iStat,json,userInfo,listener);
        }
    }


    /**
     * With cIdStat 1, the result goes to the registered identify login listener, or login succeeds
     * directly when none is registered. Otherwise the identify prompt is shown. Its success
     * completes the login; a refused or cancelled prompt ends it with onFailed or onCancel, and
     * the unfinished user is dropped. A JSONException is printed and produces no callback.
     */
    private void handleIdentifyStatus(final int iStat,final JSONObject json,final UserInfo userInfo, final ILoginListener listener){
        try {
            int cIdStat = json.optInt("cIdStat",0);
            Log.d(TAG,"l cis:"+cIdStat);

            if(CompatManager.getInstance().isPureVersion()){
                Log.i(TAG, "the api of dli not support.");
                if (listener != null) {
                    listener.onFailed("the api of dli not support.");
                }
            } else if(cIdStat == 1){
                // A missing "idStatMsg" becomes an empty string for the listener and the log.
                String isMsg = json.optString("idStatMsg","");
                Log.d(TAG,"l c isMsg:"+isMsg);
                // The identify login listener receives a JSON string holding only the "cIdStatus"
                // value, along with iStat and the message.
                JSONObject callbackJson = new JSONObject();
                callbackJson.put("cIdStatus",cIdStat);
                if(RalsaTec.getInstance().getIdentifyLoginListener()!=null){
                    Log.d(TAG,"l c onResult");
                    RalsaTec.getInstance().getIdentifyLoginListener().onResult(listener,userInfo,callbackJson.toString(),iStat,isMsg);
                }else{
                    Log.d(TAG,"l c onSuccess");
                    listener.onSuccess(userInfo);
                }
            }else{
                // The prompt is started on whichever thread reached here: the LoginTask worker, or
                // the main thread when it came from the guest dialog.
                AppUtils.showIdentifyPrompt(iStat, new ICommonListener() {
                    @Override
                    public void onSuccess(int status, String msg) {
                        Log.d(TAG,"l id status success");
                        listener.onSuccess(userInfo);
                    }
                    @Override
                    public void onFailed(int status, String msg) {
                        SdkManager.getInstance().setUserInfo(null);
                        // Only a msg of exactly "cancel" becomes onCancel; any other text, null
                        // included, goes to onFailed.
                        if ("cancel".equals(msg)) {
                            listener.onCancel();
                        } else {
                            listener.onFailed(msg);
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pay-side counterpart of handleIdentifyStatus. With cIdStat 1, the result goes to the
     * identify pay listener. Without one, the payment fails with
     * "code:<idStatus>,msg:<idStatMsg>", plus a long toast when the message is non-empty.
     * Otherwise the prompt is shown only while KeyCheckState.result is false, and its success
     * re-submits the order through retryPay; a refused or cancelled prompt fails the payment.
     * With result true nothing happens and the pay listener gets no callback.
     */
    final void handlePayIdentify(final Context context,int iStat,final JSONObject json,final OrderInfo orderInfo,final RoleInfo roleInfo, String extraStr,final int idStatus,final IPayListener listener){

        // cIdStat defaults to 0, so an answer without it goes to the prompt branch.
        int cIdStat = json.optInt("cIdStat",0);
        Log.d(TAG,"dpi cis:"+cIdStat);
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of dpi not support.");
            if (listener != null) {
                listener.onFailed(orderInfo.getCpOrderId(), "the api of dpi not support.");
            }
        } else if(cIdStat == 1){
            String isMsg = json.optString("idStatMsg","");
            Log.d(TAG,"dpi c isMsg:"+isMsg);
            // The identify pay listener also receives the caller's pay listener, so it decides how
            // the payment ends.
            if(RalsaTec.getInstance().getIdentifyPayListener()!=null){
                Log.d(TAG,"dpi c onResult");
                RalsaTec.getInstance().getIdentifyPayListener().onResult(listener,orderInfo,roleInfo,extraStr,iStat,isMsg);
            }else{
                Log.d(TAG,"dpi c onFailed");
                // Example: idStatus 3 and idStatMsg "m" give onFailed(cpOrderId, "code:3,msg:m").
                listener.onFailed(orderInfo.getCpOrderId(),"code:"+idStatus+",msg:"+isMsg);
                if(!TextUtils.isEmpty(isMsg)){
                    // This is reached from PayRequestTask on a worker thread, and a Toast needs a
                    // Looper thread, so the toast is posted to the main thread; it uses whatever
                    // activity SdkManager reports as top.
                    AppUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,"p c onFailed...");
                            Toast.makeText(SdkManager.getInstance().getTopActivity(),isMsg,Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }else {
            Log.d(TAG,"dpi else");
            // KeyCheckState.result is written by checkKeyValue, which sets it true only after a
            // successful check of key value "1"; that suppresses the prompt.
            if(!KeyCheckState.result){
                Log.d(TAG,"dpi else...if");
                AppUtils.showIdentifyPrompt(iStat, new ICommonListener() {
                    @Override
                    public void onSuccess(int status, String msg) {
                        Log.d(TAG,"p id status success...repay");
                        // retryPay shows the loading view again and sends the whole order once
                        // more through RetryPayTask, which can come back here if the server still
                        // reports an identity state.
                        retryPay(context,orderInfo,roleInfo,extraStr,listener);
                    }

                    @Override
                    public void onFailed(int status, String msg) {
                        listener.onFailed(orderInfo.getCpOrderId(), msg);
                    }
                });
            }
        }

    }

    public List<String> getHostUrls() {
        return requester.getHostUrls();
    }

    //初始化sdk
    public void initWithoutListener(final Context context){
        // Init is skipped when CompatManager reads the demo flag as true; otherwise it runs with
        // no listener, so its outcome is visible only through SdkManager's state and SdkInfo.
        if(!CompatManager.getInstance().readDemoFlag(context)){
            getInstance().init(context, null);
        }
    }
    /**
     * 核心方法，初始化sdk
     *
     * @param context  上下文
     * @param listener 回调
     */
    public void init(final Context context, final ISdkListener listener) {
        try {
            Log.d(TAG, "i");
            // The init state is set to 0 at the start of each call, even one that then joins a run
            // already in progress.
            DataAnalyzer.trackEventWithMessage(context,"u_init_start_out","");
            SdkManager.getInstance().setInitState(0);
            // The pure version answers at once on the calling thread with an SdkInfo whose notice
            // and update types are -1; no request is made and the listener is not added to the
            // shared list.
            if (CompatManager.getInstance().isPureVersion()) {
                Log.i(TAG, "the api of i not support.");
                DataAnalyzer.trackEventWithMessage(context,"u_init_start","");
                DataAnalyzer.trackEventWithMessage(context,"u_init_end","");

                SdkInfo info = new SdkInfo();
                info.setNoticeType(-1);
                info.setUpdateType(-1);
                SdkManager.getInstance().setInitComplete(true);
                SdkManager.getInstance().setSdkInfo(info);
                SdkManager.getInstance().setInitState(1);
                if (listener != null) {
                    listener.onSuccess(info);
                }
                return;
            } else {
                // The listener is added before the check so a caller joining a running init still
                // gets that run's result. While the worker holds initLock between its
                // notifications and its clear, this call waits, so the listener is either told by
                // the current run or starts a new one.
                initLock.lock();
                if (listener != null) {
                    listeners.add(listener);
                }
                // getAndSet returns true when a worker is already running, and this call then
                // returns with its listener queued. Example: two quick init calls with listeners A
                // and B make one request, and a success or server failure reaches both A and B.
                if (initStarted.getAndSet(true)) {
                    initLock.unlock();
                    return;
                }
                initLock.unlock();
            }
        } catch (Exception e) {
            // An exception in the block above is printed and init continues below, reading the
            // cache and starting a worker.
            ErrorUtils.printExceptionInfo(e);
        }
        // The cache is used when a config file exists or SdkManager already reports cache use; the
        // same flag later decides whether a successful server answer is written back.
        final boolean useCache = SdkConfig.getInstance().hasConfigFile(context) || SdkManager.getInstance().isUsingCache();
        // Runs on TaskExecutor after any cached answer has been applied on the calling thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    DataAnalyzer.trackEventWithMessage(context,"u_init_start","");
                    Log.d(TAG, "sdk init start sync");
                    HttpResponse httpResponse = requester.requestInit(context);
                    if (httpResponse == null || !httpResponse.isSuccess()) {
                        Log.e(TAG, "do i but error:" + httpResponse.getErrorMessage());
                        // An unsuccessful response is only recorded as u_init_end_fail with its
                        // error message: no listener callback and no onInitError, so the init
                        // state stays as it was. The finally block still clears the listeners and
                        // resets initStarted.
                        DataAnalyzer.trackEventWithMessage(context, "u_init_end_fail", String.valueOf(httpResponse.getErrorMessage()));
                        return;
                    }
                    DataAnalyzer.trackEventWithMessage(context, "u_init_end", "");
                    JSONObject json = httpResponse.getJsonBody();
                    Log.d(TAG, "sdk init sync get response:" + json.toString());
                    // Taken before the answer is applied and kept until the finally block, so the
                    // listener callbacks, the cache write and the clearing of the list happen with
                    // no init call adding a listener in between.
                    initLock.lock();
                    boolean success = handleInitResponse(context, json, false);
                    // Only a successful server answer is cached, and only when caching is in use;
                    // a failed or 1001 answer leaves the old cache in place.
                    if (success && useCache) {
                        Log.d(TAG, "sdk init write to cache");
                        DeviceIdStore.getInstance().saveInitCache(context, json.toString());
                    } else {
                        Log.d(TAG, "sdk init not write to cache");
                    }
                } catch (Exception e) {
                    // Only the listener of the call that started this worker hears of an
                    // exception; listeners that joined later are cleared without a callback. The
                    // same code goes to onInitError, which ignores it when init already succeeded.
                    if (listener != null) {
                        listener.onFailed(-35749, e.getMessage());
                    }
                    onInitError(-35749, e.getMessage());
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    // Runs on every exit, including the early return after a failed request. The
                    // lock may already be held from before handleInitResponse; ReentrantLock
                    // counts holds, so locking again would need two unlocks, hence the check.
                    // Clearing the list and resetting initStarted under the lock lets the next
                    // init call start a fresh run.
                    LoadingManager.getInstance().hide();
                    if (!initLock.isHeldByCurrentThread()) {
                        initLock.lock();
                    }
                    listeners.clear();
                    initStarted.compareAndSet(true, false);
                    initLock.unlock();
                }
            }
        };
        // The cached answer is applied on the calling thread before the worker starts, so
        // SdkManager and the listeners can see a result before the server replies; when the server
        // then succeeds, the same listeners are told a second time.
        if (useCache) {
            Log.d(TAG, "sdk has init file");
            try {
                // A stored cache wins; the asset config from ConfigLoader is used only when
                // nothing is stored, and it is saved first so the next start reads it from the
                // store.
                String initCache = DeviceIdStore.getInstance().readInitCache(context);
                if (TextUtils.isEmpty(initCache)) {
                    Log.d(TAG, "sdk not has init data cache");
                    //asset cache
                    String assetCache = ConfigLoader.loadEncryptedStrings(context);
                    if (TextUtils.isEmpty(assetCache)) {
                        Log.d(TAG, "sdk not has init assets file cache");
                    } else {
                        Log.d(TAG, "sdk has init assets file cache");
                        DeviceIdStore.getInstance().saveInitCache(context, assetCache);
                        JSONObject json = new JSONObject(assetCache);
                        handleInitResponse(context, json, true);
                    }
                } else {
                    Log.d(TAG, "sdk has init data cache");
                    JSONObject json = new JSONObject(initCache);
                    handleInitResponse(context, json, true);
                }
            } catch (Throwable e) {
                Log.d(TAG, "sdk init cache exception :" + e.toString());
            }
        }
        TaskExecutor.getInstance().execute(runnable);
    }

    //刷新AK
    public void refreshAccessKey(final Context context) {
        Log.d(TAG, "rak");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of rak not support.");
        }else{
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        // Both keys are emptied before the request, so while it runs, and after it
                        // fails, SdkManager holds empty keys. On code 0 both are set from "ak" and
                        // "aki", a missing field storing an empty string; any other code is only
                        // logged, so no further refresh starts from here.
                        SdkManager.getInstance().setAccessKey("");
                        SdkManager.getInstance().setAccessKeyId("");
                        HttpResponse httpResponse = requester.requestRefreshKey(context);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do rak but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            Log.d(TAG, "rak success");
                            SdkManager.getInstance().setAccessKey(json.optString("ak"));
                            SdkManager.getInstance().setAccessKeyId(json.optString("aki"));
                        } else {
                            Log.e(TAG, "rak failed:" + json.optString("msg"));
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);

        }
    }

    //通知后台闪屏结束
    public void reportSplashEnd(final Context context) {
        Log.d(TAG, "rsee");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of rsee is not support.");
        }else{
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        // The analytics event is recorded before the request whatever its outcome;
                        // the answer is checked only for transport success and its code is not
                        // read.
                        DataAnalyzer.trackPlainEvent(context,"u_splash_end");
                        HttpResponse httpResponse = requester.requestSplashEnd(context);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.d(TAG, "rsee...err:"+httpResponse.getErrorMessage());
                            return;
                        }
                        Log.d(TAG, "rsee...s");
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }

        }

    public void login(final Context context, final UserInfo userInfo, final String token, final ILoginListener listener) {
        Log.d(TAG, "l");
        // The loading view is shown on the calling thread before the task is queued; LoginTask
        // hides it in its finally block.
        DataAnalyzer.trackLoginCallback(context, userInfo);
        Runnable runnable = new LoginTask(this,context,userInfo,listener,token);
        LoadingManager.getInstance().show(context);
        TaskExecutor.getInstance().execute(runnable);
    }

    public void submitRole(final Context context, final RoleInfo roleInfo, final int type) {
        Log.d(TAG, "sr");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of sr not support.");
        }else{
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        // Role submission needs a current user in SdkManager; without one the
                        // request and the dialog are skipped, though the finally block still runs.
                        UserInfo userInfo = SdkManager.getInstance().getCurrentUser();
                        if (userInfo == null) {
                            Log.e(TAG, "用户未登录");
                            return;
                        }
                        // The request carries the current user's uid, name and token together with
                        // the role and the type.
                        HttpResponse httpResponse = requester.requestSubmitRole(context, userInfo.getUid(), userInfo.getUsername(), userInfo.getToken(), roleInfo, type);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do sr but error:" + httpResponse.getErrorMessage());
                        } else {
                            JSONObject json = httpResponse.getJsonBody();
                            int code = json.optInt("code", -9999);
                            if (code == RESULT_SUCCESS) {
                                Log.d(TAG, "sr success");
                            } else if (code == CODE_RAK_REQUIRED) {
                                Log.d(TAG, "sr rak");
                                refreshAccessKey(context);
                            } else if (code == CODE_ATE_REQUIRED) {
                                Log.d(TAG, "sr ate");
                                SdkManager.getInstance().resetToken();
                            } else {
                                String msg = json.optString("msg");
                                Log.d(TAG, "sr failed code:" + code + ",msg:" + msg);
                            }
                        }
                        // For types 1 and 2 the role dialog is shown after the request whatever
                        // its outcome. The context must be an Activity; otherwise the cast throws,
                        // and the exception is caught and printed.
                        if(type == 1 || type == 2)
                            RoleDialogHelper.getInstance().show((Activity)context, roleInfo);
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    } finally {
                        LoadingManager.getInstance().hide();
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    public void pay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo, final String extraStr, final IPayListener listener){
        Log.d(TAG, "p");
        // As with login, loading is shown here and hidden by PayRequestTask's finally block; the
        // order request and its immediate results run on the worker thread.
        Runnable runnable = new PayRequestTask(this,listener,context,orderInfo,roleInfo,extraStr);
        LoadingManager.getInstance().show(context);
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * 验证测试账号
     * @param context 上下文
     * @param userName 测试账号名
     * @param listener 回调
     */
    public void checkTestAccount(final Context context, String userName, ICommonListener listener) {
        // Both callbacks run on the worker thread. getBoolean throws when "test" is missing or
        // cannot be read as a boolean, and the catch then reports code 404 with the same text as a
        // network failure; a false value gives code 200.
        Runnable runnable = () -> {
            try {
                HttpResponse httpResponse = requester.requestTestAccount(context, userName);
                if (httpResponse == null || !httpResponse.isSuccess()) {
                    listener.onFailed(404, "网络错误，请稍后重试");
                    return;
                }
                JSONObject json = httpResponse.getJsonBody();
                if (json.getBoolean("test")) {
                    listener.onSuccess(1, "");

                } else {
                    listener.onFailed(200, "该账号非测试账号");
                }
            } catch (Exception e) {
                listener.onFailed(404, "网络错误，请稍后重试");
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * 验证订单状态
     * @param context 上下文
     * @param orderId 聚合订单号
     * @param listener 回调
     */
    public void verifyPayment(Context context, String orderId, ICommonListener listener) {
        Runnable runnable = () -> {
            try {
                HttpResponse httpResponse = requester.requestPayment(context, orderId);
                if (httpResponse == null || !httpResponse.isSuccess()) {
                    listener.onFailed(404, "网络错误，请稍后重试");
                    return;
                }
                JSONObject json = httpResponse.getJsonBody();
                if (json == null) {
                    listener.onFailed(404, "网络错误，请稍后重试");
                    return;
                }
                // Any non-zero code, including -9999 when the field is missing, goes to onFailed
                // with the server's "msg"; code 0 gives onSuccess with status 0. Callbacks run on
                // the worker thread.
                int code = json.optInt("code", -9999);
                if (code != RESULT_SUCCESS) {
                    listener.onFailed(code, json.optString("msg"));
                    return;
                }
                listener.onSuccess(0, "支付成功");
            } catch (Exception e) {
                listener.onFailed(404, "网络错误，请稍后重试");
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    public void retryPay(final Context context, final OrderInfo orderInfo, final RoleInfo roleInfo, final String extraStr, final IPayListener listener) {
        // The goods id is read for the log, so orderInfo must not be null. Unlike pay, this checks
        // the pure version first and fails the order at once with the cp order id.
        Log.d(TAG, "rp gId:" + orderInfo.getGoodsId());
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of rp not support.");
            if (listener != null) {
                listener.onFailed(orderInfo.getCpOrderId(), "the api of rp not support.");
            }
        } else{
            Runnable runnable = new RetryPayTask(this,context,orderInfo,roleInfo,extraStr,listener);
            LoadingManager.getInstance().show(context);
            TaskExecutor.getInstance().execute(runnable);
        }
    }
    /**
     * Repeats the silent order check until it succeeds or timeoutMs passes, waiting intervals
     * milliseconds on the main thread between rounds. The timeout reports onFailed(orderId, payId,
     * -1) and hides the loading view. The wrapper does not look at the failure code: unless the
     * timer has timed out, any failure schedules another round. Example: timeoutMs 10000 and
     * intervals 2000 ask again about every two seconds plus request time until the timer fires
     * after ten seconds.
     */
    public void pollPayResult(final Context context, final String orderId, final String payId, final int timeoutMs, final int intervals, final ISinglePayListener l) {
        Log.d(TAG, "multipleCheckPayResult");
        if (l == null) {
            return;
        }
        final TimeoutTimer timer = new TimeoutTimer();
        timer.schedule(timeoutMs, () -> {
            Log.d(TAG, "query order result timeout,return.");
            LoadingManager.getInstance().hide();
            if (l != null) {
                l.onFailed(orderId, payId, -1);
            }
        });
        final ISinglePayListener listener = new ISinglePayListener() {
            @Override
            public void onSuccess(String orderId,String payId,String key) {
                // When cancel() returns false the success is dropped here and l gets no onSuccess.
                if (!timer.cancel()) {
                    return;
                }
                if (l != null) {
                    LoadingManager.getInstance().hide();
                    Log.d(TAG, "query order result success,return.");
                    l.onSuccess(orderId,payId, key);
                }
            }

            @Override
            public void onFailed(String oid,String pid, int code) {
                // Once the timer has timed out, failures stop scheduling rounds, which ends the
                // polling.
                if (timer.isTimedOut()) {
                    return;
                }
                Log.d(TAG, "query order result failed,continue return.");
                // A new main-thread Handler is made for each round, and intervals is used directly
                // as the delay in milliseconds.
                Handler handler = new Handler(Looper.getMainLooper());
                // PayResultCheckTask receives this wrapper and the timer, so the next round reports back
                // here. It is given the order and pay ids from the failure callback.
                handler.postDelayed(new PayResultCheckTask(context, oid,pid, this, timer), intervals);
            }
        };
        // Loading is shown once here and hidden only on success or timeout; the silent check used
        // for each round neither shows nor hides it.
        LoadingManager.getInstance().show(context);
        checkPayResultSilently(context, orderId, payId, listener);
    }
    /**
     * Same request and code mapping as checkPayResult, but without the loading view, and codes
     * 1001 and 1002 also report failure code 2 so a poller such as pollPayResult keeps asking. A
     * null listener or an empty orderId ends the worker without any callback.
     */
    public void checkPayResultSilently(final Context context, final String orderId, final String payId, final ISinglePayListener listener) {
        Log.d(TAG, "checkPayResultWithoutLoading");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of cpr not support.");
            if (listener != null) {
                listener.onFailed(orderId,payId,-1);
            }
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        if (listener == null) {
                            Log.e(TAG, "cpr listener is null");
                            return;
                        }
                        if (TextUtils.isEmpty(orderId)) {
                            Log.e(TAG, "cpr soid is empty");
                            return;
                        }
                        // Transport failures and exceptions report failure code 1.
                        HttpResponse httpResponse = requester.requestCheckPay(context, orderId);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do cpr but error:" + httpResponse.getErrorMessage());

                            listener.onFailed(orderId,payId,1);
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            // On code 0 the "key" field, empty when absent, is passed on;
                            // pollPayResult hands it to its caller.
                            String key = json.optString("key");
                            Log.d(TAG, "cpr success");
                            listener.onSuccess(orderId,payId, key);
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "cpr rak");
                            refreshAccessKey(context);
                            listener.onFailed(orderId,payId, 2);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "cpr ate");
                            SdkManager.getInstance().resetToken();
                            listener.onFailed(orderId,payId, 2);
                        } else if (code != STATUS_PENDING) {
                            String msg = json.optString("msg");
                            listener.onFailed(orderId,payId, 1);
                            Log.d(TAG, "cpr failed code:" + code + ",msg:" + msg);
                        } else {
                            Log.d(TAG, "cpr rak");
                            listener.onFailed(orderId,payId, 2);
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                        listener.onFailed(orderId,payId, 1);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }
    //查询支付订单
    public void checkPayResult(final Context context, final String orderId, final String payId, final ISinglePayListener listener) {
        // Shows the loading view and hides it when the check ends. Codes 1001 and 1002 only start
        // a key refresh or token reset and give the listener no callback; otherwise onSuccess with
        // "key" on code 0, failure code 2 for server code 2, and 1 for every other failure.
        Log.d(TAG, "cpr");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of cpr not support.");
            if (listener != null) {
                listener.onFailed(orderId,payId,-1);
            }
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        if (listener == null) {
                            Log.e(TAG, "cpr listener is null");
                            return;
                        }
                        if (TextUtils.isEmpty(orderId)) {
                            Log.e(TAG, "cpr soid is empty");
                            return;
                        }
                        HttpResponse httpResponse = requester.requestCheckPay(context, orderId);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do cpr but error:" + httpResponse.getErrorMessage());

                            listener.onFailed(orderId,payId,1);
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            String key = json.optString("key");
                            Log.d(TAG, "cpr success");
                            listener.onSuccess(orderId,payId, key);
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "cpr rak");
                            refreshAccessKey(context);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "cpr ate");
                            SdkManager.getInstance().resetToken();
                        } else if (code != STATUS_PENDING) {
                            String msg = json.optString("msg");
                            listener.onFailed(orderId,payId, 1);
                            Log.d(TAG, "cpr failed code:" + code + ",msg:" + msg);
                        } else {
                            Log.d(TAG, "cpr rak");
                            listener.onFailed(orderId,payId, 2);
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                        listener.onFailed(orderId,payId, 1);
                    } finally {
                        LoadingManager.getInstance().hide();
                    }
                }
            };
            LoadingManager.getInstance().show(context);
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    //通知支付结果
    public void notifyPaySuccess(final Context context, final String orderId, final String ext, final String key) {
        // Sends the order id with the key from the check result; only code 0 marks the order as
        // notified in PayResultStore, so a failed notification leaves it unmarked. An empty
        // orderId skips the request, but the finally block still hides the loading view shown
        // below.
        Log.d(TAG, "nps");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of nps not support.");
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        if (TextUtils.isEmpty(orderId)) {
                            Log.e(TAG, "nps soid is empty");
                            return;
                        }
                        HttpResponse httpResponse = requester.requestNotify(context, orderId, key);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do nps but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            Log.d(TAG, "nps success");
                            PayResultStore.getInstance().markNotified(orderId);
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "nps rak");
                            refreshAccessKey(context);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "nps ate");
                            SdkManager.getInstance().resetToken();
                        } else {
                            String msg = json.optString("msg");
                            Log.d(TAG, "nps failed code:" + code + ",msg:" + msg);
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    } finally {
                        LoadingManager.getInstance().hide();
                    }
                }
            };
            LoadingManager.getInstance().show(context);
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * Fire-and-forget report: the answer is only logged, with 1001 starting a key refresh and 1002
     * resetting the token, and no result reaches the caller.
     */
    public void reportEvent(final Context context, final String event) {
        Log.d(TAG, "re");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of re not support.");
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = requester.requestReportEvent(context, event);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do re but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            Log.d(TAG, "re success");
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "re rak");
                            refreshAccessKey(context);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "re ate");
                            SdkManager.getInstance().resetToken();
                        } else {
                            Log.d(TAG, "re failed code:" + code);
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * Sends one key and value pair and handles the answer like reportEvent, with nothing returned
     * to the caller.
     */
    public void reportCustom(final Context context, final String key, final String value) {
        Log.d(TAG, "rc");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of rc not support.");
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = requester.requestCustomReport(context, key, value);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do rc but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            Log.d(TAG, "rc success");
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "rc rak");
                            refreshAccessKey(context);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "rc ate");
                            SdkManager.getInstance().resetToken();
                        } else {
                            Log.d(TAG, "rc failed code:" + code);
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * Sends the flag and handles the answer like reportEvent; an exception is logged with its own
     * message before being printed.
     */
    public void reportStatusFlag(final Context context, final String flag) {
        Log.d(TAG, "rnfs");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of rnfs not support.");
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = requester.requestStatusFlag(context, flag);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do rnfs but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            Log.d(TAG, "rnfs success");
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "rnfs rak");
                            refreshAccessKey(context);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "rnfs ate");
                            SdkManager.getInstance().resetToken();
                        } else {
                            Log.d(TAG, "rnfs failed code:" + code);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "rnfs...exception");
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * Sends the flag as a login event and handles the answer like reportEvent.
     */
    public void reportLoginEvent(final Context context, final String flag) {
        Log.d(TAG, "rlem");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of rlem not support.");
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = requester.requestLoginEvent(context, flag);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do rlem but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            Log.d(TAG, "rlem success");
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "rlem rak");
                            refreshAccessKey(context);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "rlem ate");
                            SdkManager.getInstance().resetToken();
                        } else {
                            Log.d(TAG, "rlem failed code:" + code);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "rlem...exception");
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * The pure-version check happens here; ReportRoleTask itself makes no such check.
     */
    public void reportRoleOnline(final Context context, RoleInfo roleInfo) {
        Log.d(TAG, "rom");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of rom not support.");
        }else{
            Runnable runnable = new ReportRoleTask(this,context,roleInfo);
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * Sends the given object as account data. Code 1001 is only logged here and starts no key
     * refresh, while 1002 resets the token as elsewhere.
     */
    public void updateAccountInfo(final Context context, final Object stockModel) {
        Log.d(TAG, "uai");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of uai not support.");
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = requester.requestAccountInfo(context, stockModel);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do uai but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        int code = json.optInt("code", -9999);
                        if (code == RESULT_SUCCESS) {
                            Log.d(TAG, "uai success");
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "uai aki");
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "uai ate");
                            SdkManager.getInstance().resetToken();
                        } else {
                            String msg = json.optString("msg");
                            Log.d(TAG, "uai failed code:" + code + ",msg:" + msg);
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    //查询绑定状态
    public JSONObject checkBindStatus(final Context context, final String account) {
        // Runs on the caller's thread and returns the whole answer only for code 0; null comes
        // back for the pure version, an unsuccessful response, an empty body, codes 1001 and 1002,
        // any other code and exceptions, so callers must handle null.
        Log.d(TAG, "cyb");
        JSONObject result = null;
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of cyb not support.");
        } else {
            try {
                HttpResponse httpResponse = requester.requestBindStatus(context, account);

                if (httpResponse == null || !httpResponse.isSuccess()) {
                    Log.e(TAG, "do cyb but error:" + httpResponse.getErrorMessage());
                    return result;
                }
                JSONObject json = httpResponse.getJsonBody();
                if (json == null) {
                    return result;
                }
                int code = json.optInt("code", -9999);
                if (code == RESULT_SUCCESS) {
                    return json;
                } else if (code == CODE_RAK_REQUIRED) {
                    Log.d(TAG, "cyb aki");
                    getInstance().refreshAccessKey(context);
                } else if (code == CODE_ATE_REQUIRED) {
                    Log.d(TAG, "cyb ate");
                    SdkManager.getInstance().resetToken();
                } else {
                    String msg = json.optString("msg");
                    Log.d(TAG, "cyb failed code:" + code + ",msg:" + msg);
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        return result;
    }

    //验证手机
    public JSONObject verifyPhone(final Context context, final String account, final String phone, final String verifyCode) {
        // Runs on the caller's thread like checkBindStatus. It returns null for the pure version,
        // an unsuccessful response, an empty body or an exception, {"result":true} for code 0, and
        // {"result":false,"msg":...} for codes other than 1001 and 1002. Example: code 7 with msg
        // "bad" returns {"result":false,"msg":"bad"}.
        Log.d(TAG, "yp");
        JSONObject result = null;
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of yp not support.");
        } else {
            try {
                HttpResponse httpResponse = requester.requestPhoneVerify(context, account, phone, verifyCode);
                if (httpResponse == null || !httpResponse.isSuccess()) {
                    Log.e(TAG, "do yp but error:" + httpResponse.getErrorMessage());
                    return result;
                }
                JSONObject json = httpResponse.getJsonBody();
                if (json == null) {
                    return result;
                }
                int code = json.optInt("code", -9999);
                // 刷新AK或重置token时返回不带result的空对象
                JSONObject reply = new JSONObject();
                if ((code == RESULT_SUCCESS)) {
                    reply.put("result", true);
                    return reply;
                } else if (code == CODE_RAK_REQUIRED) {
                    Log.d(TAG, "yp aki");
                    getInstance().refreshAccessKey(context);
                    return reply;
                } else if (code == CODE_ATE_REQUIRED) {
                    Log.d(TAG, "yp ate");
                    SdkManager.getInstance().resetToken();
                    return reply;
                }
                reply.put("result", false);
                reply.put("msg",json.optString("msg"));
                return reply;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        return result;
    }

    //验证身份证
    public JSONObject checkIdCard(final Context context, final String cardNo) throws Exception {
        // Runs on the caller's thread. Once a JSON body arrives it is returned as is for every
        // code, after a key refresh for 1001 or a token reset for 1002, so callers must read
        // "code" themselves. null means pure version, an unsuccessful response, an empty body or
        // an exception; although the method declares a throw, exceptions inside are caught and
        // printed.
        Log.d(TAG, "cidc");
        JSONObject result = null;
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of cidc not support.");
        } else {
            try {
                HttpResponse httpResponse = requester.requestIdCheck(context, cardNo);
                if (httpResponse == null || !httpResponse.isSuccess()) {
                    Log.e(TAG, "do cidc but error:" + httpResponse.getErrorMessage());
                    return result;
                }
                JSONObject json = httpResponse.getJsonBody();
                if (json == null) {
                    return result;
                }
                int code = json.optInt("code", -9999);
                if ((code == RESULT_SUCCESS)) {
                    return json;
                } else if (code == CODE_RAK_REQUIRED) {
                    Log.d(TAG, "cidc aki");
                    getInstance().refreshAccessKey(context);
                    return json;
                } else if (code == CODE_ATE_REQUIRED) {
                    Log.d(TAG, "cidc ate");
                    SdkManager.getInstance().resetToken();
                    return json;
                }
                return json;
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
        return result;
    }

    //验证身份证
    public void queryIdentifyStatus(final Context context, final String realName, final String cardNo, final ICommonListener listener) {
        // Sends name and card number on a worker thread. Code 0 shows a non-empty msg as a short
        // toast on the main thread and calls onSuccess(0, msg) from the worker; other codes apart
        // from 1001 and 1002 call onFailed(code, msg). An unsuccessful response, an empty body,
        // 1001, 1002 and exceptions end with no callback at all.
        Log.d(TAG, "idfs");
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of idfs not support.");
            if (listener != null) {
                listener.onFailed(-1, "the api of idfs not support.");
            }
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = requester.requestIdentify(context, realName, cardNo);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do idfs but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        if (json == null) {
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        if ((code == RESULT_SUCCESS)) {
                            String msg = json.optString("msg");
                            if(!TextUtils.isEmpty(msg)){
                                AppUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SdkManager.getInstance().getTopActivity(),msg,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            listener.onSuccess(code,msg);
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "idfs aki");
                            refreshAccessKey(context);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "idfs ate");
                            SdkManager.getInstance().resetToken();
                        } else {
                            String msg = json.optString("msg");
                            Log.d(TAG, "idfs failed code:" + code + ",msg:" + msg);
                            listener.onFailed(code,msg);
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * Sets KeyCheckState.result, which handlePayIdentify reads. It becomes true only when the
     * server answers code 0 and keyValue trimmed equals "1"; code 0 with any other value returns
     * and keeps the earlier result. Example: " 1 " trims to "1", so a code 0 answer sets true. The
     * pure version writes false at once on the calling thread.
     */
    public void checkKeyValue(final Context context, final String keyValue) {
        Log.d(TAG, "kc value:"+keyValue);
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of kc not support.");
            KeyCheckState.result = false;
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = requester.requestKeyCheck(context, keyValue);
                        // rs starts false, so an unsuccessful response, 1001, 1002 and other codes
                        // all store false at the final write; a null body or an exception returns
                        // before it and leaves the earlier result.
                        Boolean rs = false;
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do kc but error:" + httpResponse.getErrorMessage());
                        } else {
                            JSONObject json = httpResponse.getJsonBody();
                            if (json == null) {
                                return;
                            }
                            int code = json.optInt("code", -9999);
                            if ((code == RESULT_SUCCESS)) {
                                if(keyValue.trim().equals("1")){
                                    rs = true;
                                }else{
                                    return;
                                }
                            } else if (code == CODE_RAK_REQUIRED) {
                                Log.d(TAG, "kc aki");
                                refreshAccessKey(context);
                            } else if (code == CODE_ATE_REQUIRED) {
                                Log.d(TAG, "kc ate");
                                SdkManager.getInstance().resetToken();
                            } else {
                                String msg = json.optString("msg");
                                Log.d(TAG, "kc failed code:" + code + ",msg:" + msg);
                            }
                        }
                        KeyCheckState.result = rs;
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    //账号信息激活
    public void activateAccount(final Context context, final String userName, final ILoginListener listener, final UserInfo userInfo) {
        // On code 0 the listener receives the userInfo passed in, not anything from the answer.
        // Other codes apart from 1001 and 1002 show the server msg as a short toast when non-empty
        // and call no listener method; the remaining cases are silent as well.
        Log.d(TAG, "ac:"+userName);
        if(CompatManager.getInstance().isPureVersion()){
            Log.i(TAG, "the api of ac not support.");
            if (listener != null) {
                listener.onFailed("the api of ac not support.");
            }
        } else {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        HttpResponse httpResponse = requester.requestActivate(context, userName);
                        if (httpResponse == null || !httpResponse.isSuccess()) {
                            Log.e(TAG, "do ac but error:" + httpResponse.getErrorMessage());
                            return;
                        }
                        JSONObject json = httpResponse.getJsonBody();
                        if (json == null) {
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        if ((code == RESULT_SUCCESS)) {

                            Log.d(TAG, "ac success:"+json.toString());
                            if (listener != null) {
                                listener.onSuccess(userInfo);
                            }
                        } else if (code == CODE_RAK_REQUIRED) {
                            Log.d(TAG, "ac aki");
                            refreshAccessKey(context);
                        } else if (code == CODE_ATE_REQUIRED) {
                            Log.d(TAG, "ac ate");
                            SdkManager.getInstance().resetToken();
                        } else {
                            String msg = json.optString("msg");
                            Log.d(TAG, "ac failed code:" + code + ",msg:" + msg);
                            if(!TextUtils.isEmpty(msg)){
                                AppUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SdkManager.getInstance().getTopActivity(),msg,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * Not gated by the pure version. Every outcome reaches a non-null listener on the worker
     * thread: -100 with a short reason for an unsuccessful response, an empty body or an
     * exception, the server code and msg for a non-zero code, and WebInfo.fromJson of the body for
     * code 0.
     */
    public void getWebInfo(final Context context, final String code, final IGetWebInfo listener) {
        Log.d(TAG, "wb:"+code);
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    HttpResponse httpResponse = requester.requestWebInfo(context, code);
                    if (httpResponse == null || !httpResponse.isSuccess()) {
                        Log.e(TAG, "do wb but none res");
                        if (listener != null) {
                            listener.onFailed(-100, "none res");
                        }
                        return;
                    }
                    JSONObject json = httpResponse.getJsonBody();
                    if (json == null) {
                        if (listener != null) {
                            listener.onFailed(-100, "none obj");
                        }
                        return;
                    }
                    int rc = json.optInt("code", -9999);
                    if ((rc == RESULT_SUCCESS)) {
                        Log.d(TAG, "wb success:"+json.toString());
                        if (listener != null) {
                            listener.onSuccess(WebInfo.fromJson(json));
                        }
                    } else {
                        String msg = json.optString("msg");
                        Log.d(TAG, "wb failed code:" + rc + ",msg:" + msg);
                        if (listener != null) {
                            listener.onFailed(rc, msg);
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (listener != null) {
                        listener.onFailed(-100, "except:"+e.getMessage());
                    }
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Posts the map and reports like getWebInfo, except that the success callback is moved to the
     * main thread and receives the whole body as a string; every failure callback runs on the
     * worker thread.
     */
    public void postParams(final Context context, final HashMap<String, Object> params, final ICommonListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    HttpResponse httpResponse = requester.requestParams(context, params);
                    if (httpResponse == null || !httpResponse.isSuccess()) {
                        if (listener != null) {
                            listener.onFailed(-100, "none res");
                        }
                        return;
                    }
                    JSONObject json = httpResponse.getJsonBody();
                    if (json == null) {
                        if (listener != null) {
                            listener.onFailed(-100, "none obj");
                        }
                        return;
                    }
                    final int code = json.optInt("code", -9999);
                    if ((code == RESULT_SUCCESS)) {
                        AppUtils.runOnMain(() -> {
                            if (listener != null) {
                                listener.onSuccess(code, json.toString());
                            }
                        });
                    } else {
                        String msg = json.optString("msg");
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (listener != null) {
                        listener.onFailed(-100, "except:"+e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The server's check of a channel login. With code 0 the user is the SDK's current user; an
     * answer with "needActive" 1 asks for an activation code first. The identity fields then
     * decide how the login goes on.
     */
    static class LoginTask implements Runnable {
        /**
         * The instance whose requester, formatting helpers and identity handling this task uses.
         */
        private final SdkHttpApi api;
        private final Context context;
        private final UserInfo userInfo;
        private final ILoginListener listener;
        private final String token;

        LoginTask(SdkHttpApi api, Context context, UserInfo userInfo, ILoginListener listener, String token) {
            this.api = api;
            this.context = context;
            this.userInfo = userInfo;
            this.listener = listener;
            this.token = token;
        }

        @Override
        public void run() {
            try {
                // Transport and server result both come from HttpResponse: isSuccess for the
                // transport, and its code field, not a JSON "code", for the server decision.
                HttpResponse httpResponse = api.requester.requestLogin(context, userInfo, token);
                JSONObject json = httpResponse.getJsonBody();
                if (!httpResponse.isSuccess() || json == null) {
                    listener.onFailed(api.formatNetworkError(httpResponse));
                    return;
                }
                if (httpResponse.code == RESULT_SUCCESS) {
                    DataAnalyzer.trackLoginCheck(context, userInfo, "login", "1", "");
                    // The server token replaces the one from the channel only when present;
                    // isFirstLogin is false when absent.
                    if (json.has("token")) {
                        userInfo.setToken(json.optString("token"));
                    }
                    userInfo.setIsFirstLogin(json.optBoolean("isFirstLogin"));
                    // The user becomes current before the identity steps, so a refused identify
                    // prompt in handleIdentifyStatus can clear it again. "needActive" 1 sets the
                    // pending dialog flag; any other value clears it.
                    SdkManager.getInstance().setUserInfo(userInfo);
                    SdkManager.getInstance().setPendingDialog(json.optInt("needActive") == 1);
                    api.handleLoginStatus(context, json, userInfo, listener);
                    return;
                }
                // Codes 1001 and 1002 run their recovery and still fail this login, with the same
                // formatted error and a failed login-check event.
                if (httpResponse.code == CODE_RAK_REQUIRED) {
                    api.refreshAccessKey(context);
                } else if (httpResponse.code == CODE_ATE_REQUIRED) {
                    SdkManager.getInstance().resetToken();
                }
                String error = api.formatServerError(httpResponse);
                DataAnalyzer.trackLoginCheck(context, userInfo, "login", "0", error);
                listener.onFailed(error);
            } catch (Exception e) {
                // The exception text goes to onFailed. The finally block hides the loading view
                // shown by login on every path, even while an identity prompt or the guest notice
                // may still be open.
                listener.onFailed(api.formatException(e));
            } finally {
                LoadingManager.getInstance().hide();
            }
        }
    }

    /**
     * A guest account may play for a while only: the player is told so, then either goes on as a
     * guest or identifies now.
     */
    static class TouristStatTask implements Runnable {
        private final SdkHttpApi api;
        private final JSONObject json;
        private final Context context;
        private final ILoginListener listener;
        private final UserInfo userInfo;

        TouristStatTask(SdkHttpApi api, JSONObject json, Context context, ILoginListener listener, UserInfo userInfo) {
            this.api = api;
            this.json = json;
            this.context = context;
            this.listener = listener;
            this.userInfo = userInfo;
        }

        @Override
        public void run() {
            // Runs on the main thread. With no top activity the dialog cannot be shown, and the
            // login simply succeeds.
            Activity activity = SdkManager.getInstance().getTopActivity();
            if (activity == null) {
                listener.onSuccess(userInfo);
                return;
            }
            // The dialog cannot be dismissed without a choice: the positive button runs the
            // identity step with iStat 2 on the main thread, the negative one completes the login
            // with the same user.
            new android.app.AlertDialog.Builder(activity)
                    .setMessage(com.ralsatec.utils.SdkConstants.guestTrialNotice)
                    .setCancelable(false)
                    .setPositiveButton("实名认证", (dialog, which) -> api.handleIdentifyStatus(2, json, userInfo, listener))
                    .setNegativeButton("继续游戏", (dialog, which) -> listener.onSuccess(userInfo))
                    .show();
        }
    }

    /**
     * Makes the SDK order for the game's order, then hands it to the channel's pay. An order that
     * needs the player's identity goes to handlePayIdentify first.
     */
    static class PayRequestTask implements Runnable {
        final SdkHttpApi api;
        final IPayListener listener;
        final Context context;
        final OrderInfo orderInfo;
        final RoleInfo roleInfo;
        final String extra;

        PayRequestTask(SdkHttpApi api, IPayListener listener, Context context, OrderInfo orderInfo, RoleInfo roleInfo, String extra) {
            this.api = api;
            this.listener = listener;
            this.context = context;
            this.orderInfo = orderInfo;
            this.roleInfo = roleInfo;
            this.extra = extra;
        }

        @Override
        public void run() {
            try {
                // As in LoginTask, the server decision uses HttpResponse.code; a transport failure
                // or empty body fails the order with the formatted network error and the cp order
                // id.
                HttpResponse httpResponse = api.requester.requestPay(context, orderInfo, roleInfo, extra);
                JSONObject json = httpResponse.getJsonBody();
                if (!httpResponse.isSuccess() || json == null) {
                    listener.onFailed(orderInfo.getCpOrderId(), api.formatNetworkError(httpResponse));
                    return;
                }
                // Non-zero codes run the key refresh or token reset where they apply, record a
                // failed order result and fail the payment.
                if (httpResponse.code != RESULT_SUCCESS) {
                    if (httpResponse.code == CODE_RAK_REQUIRED) {
                        api.refreshAccessKey(context);
                    } else if (httpResponse.code == CODE_ATE_REQUIRED) {
                        SdkManager.getInstance().resetToken();
                    }
                    String error = api.formatServerError(httpResponse);
                    DataAnalyzer.trackOrderResult(context, orderInfo, "0", error);
                    listener.onFailed(orderInfo.getCpOrderId(), error);
                    return;
                }
                // The SDK order id is stored on the caller's OrderInfo before any further step, so
                // both the identity path and the channel pay see it.
                orderInfo.setSdkOrderId(json.optString("sdkOrderId"));
                DataAnalyzer.trackOrderResult(context, orderInfo, "1", "");
                // A non-zero "idStat" diverts to handlePayIdentify, with "idStatus" passed on and
                // falling back to idStat when absent. Example: idStat 2 without idStatus passes 2
                // for both.
                int iStat = json.optInt("idStat", 0);
                if (iStat != 0) {
                    api.handlePayIdentify(context, iStat, json, orderInfo, roleInfo, extra, json.optInt("idStatus", iStat), listener);
                    return;
                }
                DataAnalyzer.trackPaySdkCall(context, orderInfo);
                // The channel pay starts on the main thread with the context cast to Activity; the
                // finally block below hides the loading view without waiting for it.
                AppUtils.runOnMain(() -> SdkManager.getInstance().getFactory().getPay().pay((Activity) context, orderInfo, roleInfo));
            } catch (Exception e) {
                listener.onFailed(orderInfo.getCpOrderId(), api.formatException(e));
            } finally {
                LoadingManager.getInstance().hide();
            }
        }
    }

    /**
     * The same order again, once the player has identified.
     */
    static class RetryPayTask extends PayRequestTask {
        /**
         * Only the argument order differs from PayRequestTask; run is inherited, so a retry makes
         * a fresh order request and can again reach handlePayIdentify.
         */
        RetryPayTask(SdkHttpApi api, Context context, OrderInfo orderInfo, RoleInfo roleInfo, String extra, IPayListener listener) {
            super(api, listener, context, orderInfo, roleInfo, extra);
        }
    }

    /**
     * Tells the server that the role is online.
     */
    static class ReportRoleTask implements Runnable {
        private final SdkHttpApi api;
        private final Context context;
        private final RoleInfo roleInfo;

        ReportRoleTask(SdkHttpApi api, Context context, RoleInfo roleInfo) {
            this.api = api;
            this.context = context;
            this.roleInfo = roleInfo;
        }

        @Override
        public void run() {
            // Code 0 and every code other than 1001 and 1002 are only logged; the answer body is
            // not read.
            HttpResponse httpResponse = api.requester.requestRoleOnline(context, roleInfo);
            if (httpResponse.code == CODE_RAK_REQUIRED) {
                api.refreshAccessKey(context);
            } else if (httpResponse.code == CODE_ATE_REQUIRED) {
                SdkManager.getInstance().resetToken();
            } else {
                Log.d(TAG, "rom code:" + httpResponse.code);
            }
        }
    }
}
