package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.utils.ResourceUtils;

/**
 * Codes are grouped by prefix, matching the section comments: 211 init, 212 login, 213 pay, 215
 * role actions before login, 216 account switch, 219 channel. Numbering continues across sections
 * that share a prefix. For example, sample codes take 2120001 and 2120002, then login takes
 * 2120003 and 2120004, so a new entry needs the next unused number in its prefix.
 */
public enum ErrorCode {
    //common code
    INIT_PROTOCOL(2110001, "init() must after IProtocolListener.onAgree()",
            "", ""),

    INIT_ACTIVITY(2110002, "init but activity is null",
            "", ""),


    SAMPLE_ACCOUNT_TIP(2120001, "母包登录账号为空",
            "账号不能为空", ""),
    SAMPLE_VIRTUAL_LOGIN_FAILED(2120002, "测试登录失败",
            "", ""),
    SAMPLE_ENTER_WAIT_LOGIN(2150001, "母包未登录之前点击进入游戏按钮",
            "进入游戏失败：用户未登录", ""),
    SAMPLE_CREATE_WAIT_LOGIN(2150002, "母包未登录之前点击创建角色按钮",
            "创建角色失败：用户未登录", ""),
    SAMPLE_UP_WAIT_LOGIN(2150003, "母包未登录之前点击角色升级按钮",
            "角色升级失败：用户未登录", ""),
    SAMPLE_LOGOUT_FAILED(2160001, "测试切换账号失败",
            "", ""),

    /*---------------------------------------登陆通用错误--------------------------------------------------*/
    LOGIN_TOO_OFTEN(2120003, "Login too often.",
            "", ""),
    LOGIN_WAIT_INIT(2120004, "please wait for init success",
            "", ""),

    /*---------------------------------------支付通用错误--------------------------------------------------*/
    PAY_TOO_OFTEN(2130001, "Pay too often.",
            "", ""),
    PAY_WAIT_INIT(2130002, "please wait for init success",
            "", ""),
    PAY_WAIT_LOGIN(2130003, "hu_text_user_not_login",
            "", ""),
    SAMPLE_VIRTUAL_PAY_FAILED(2130004, "支付失败",
            "", ""),
    SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT(2130005, "请使用测试账号进行支付操作",
            "", ""),

    /*---------------------------------------渠道通用错误--------------------------------------------------*/
    INIT_NET_FAILED(2190001, "",
            "hu_init_fail_tip", ""),
    LOGIN_TOKEN_EXPIRE(2190002, "",
            "hu_text_login_again", ""),
    NET_ERROR(2190003, "hu_text_network_not_open",
            "", ""),
    ENTER_ACTIVE(2190004, "",
            "hu_text_please_input_active_code", ""),
    ALL_NET_FAILED(2190005, "网络异常：所有服务器轮询完毕并且全部失败",
            "", ""),
    NET_NOT_CONNECT(2190006, "",
            "hu_text_update_no_network", ""),
    NO_MEMORY(2190007, "",
            "hu_text_update_no_memory", ""),
    DOWNLOAD_FAILED(2190008, "",
            "hu_text_update_retry", "");


    private final static String TAG = "frameLib." + ErrorCode.class.getSimpleName();
    private int code;
    private String message;
    private String tip;
    private String details;

    ErrorCode(int code, String message, String tip, String details) {
        this.code = code;
        this.message = message;
        this.tip = tip;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each constant is a single shared instance. A setter therefore changes the value for every
     * caller for the rest of the process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * The JSON-style record only goes to the debug log. The return value is the message followed
     * by the code, e.g. PAY_TOO_OFTEN gives "Pay too often.(2130001)".
     */
    public String getCodeAndMessage() {
        String record = "{\n";
        record = record + "\t\"error\": {\n";
        record = record + "\t\t\"code\": " + this.code + ",\n";
        record = record + "\t\t\"message\": \"" + this.message + "\",\n";
        record = record + "\t\t\"tip\": \"" + this.tip + "\",\n";
        record = record + "\t\t\"details\": \"" + this.details + "\"\n";
        record = record + "\t}\n";
        record = record + "}";
        Log.d(TAG, "record:\n" + record);

        return this.message + "(" + this.code + ")";
    }

    /**
     * Despite the name, this returns the tip alone, without the code. The tip is "" for entries
     * such as LOGIN_TOO_OFTEN.
     */
    public String getCodeAndTip() {
        String record = "{\n";
        record = record + "\t\"error\": {\n";
        record = record + "\t\t\"code\": " + this.code + ",\n";
        record = record + "\t\t\"message\": \"" + this.message + "\",\n";
        record = record + "\t\t\"tip\": \"" + this.tip + "\",\n";
        record = record + "\t\t\"details\": \"" + this.details + "\"\n";
        record = record + "\t}\n";
        record = record + "}";
        Log.d(TAG, "record:\n" + record);

        return this.tip;
    }

    /**
     * Here message is used as a string resource name, e.g. NET_ERROR looks up
     * "hu_text_network_not_open". The overload without a Context returns that name unresolved, as
     * in "hu_text_network_not_open(2190003)".
     */
    public String getCodeAndMessage(Context context) {
        String messageValue = ResourceUtils.getStringByName(context, this.message);
        String record = "{\n";
        record = record + "\t\"error\": {\n";
        record = record + "\t\t\"code\": " + this.code + ",\n";
        record = record + "\t\t\"message\": \"" + messageValue + "\",\n";
        record = record + "\t\t\"tip\": \"" + this.tip + "\",\n";
        record = record + "\t\t\"details\": \"" + this.details + "\"\n";
        record = record + "\t}\n";
        record = record + "}";
        Log.d(TAG, "record:\n" + record);

        return messageValue + "(" + this.code + ")";
    }

    /**
     * Here tip is used as a resource name, e.g. INIT_NET_FAILED looks up "hu_init_fail_tip". Only
     * the resolved tip is returned.
     */
    public String getCodeAndTip(Context context) {
        String tipValue = ResourceUtils.getStringByName(context, this.tip);
        String record = "{\n";
        record = record + "\t\"error\": {\n";
        record = record + "\t\t\"code\": " + this.code + ",\n";
        record = record + "\t\t\"message\": \"" + this.message + "\",\n";
        record = record + "\t\t\"tip\": \"" + tipValue + "\",\n";
        record = record + "\t\t\"details\": \"" + this.details + "\"\n";
        record = record + "\t}\n";
        record = record + "}";
        Log.d(TAG, "record:\n" + record);

        return tipValue;
    }
}
