/*
 * Defines the fixed set of error codes shared with outside developers, each holding a numeric
 * code, a log message, a UI tip and details, any of which may be an empty string. Callers format
 * an entry through the four getCodeAnd methods, each of which first writes a JSON-shaped record of
 * all four fields to the debug log and then returns its text. The Context overloads pass the
 * stored message or tip to ResourceUtils.getString as a lookup key instead of using it directly.
 * Because each enum constant is a single shared instance, the setters change the value every
 * caller sees for the rest of the process.
 */
package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.utils.ResourceUtils;

/**
 * 错误码类，定义需要和外接开发人员交互的错误码及其错误信息
 *
 */
public enum ErrorCode {

    /**
     * init must after ui.agree
     *
     * @value 初始化必须在用户同意用户协议后进行
     */
    INIT_PROTOCOL(2110001, "init() must after IProtocolListener.onAgree()", "", ""),

    /**
     * activity is null in init method
     *
     */
    INIT_ACTIVITY(2110002, "init but activity is null", "", ""),

    SAMPLE_ACCOUNT_TIP(2120001, "母包登录账号为空", "账号不能为空", ""),

    SAMPLE_VIRTUAL_LOGIN_FAILED(2120002, "测试登录失败", "", ""),

    SAMPLE_ENTER_WAIT_LOGIN(2150001, "母包未登录之前点击进入游戏按钮", "进入游戏失败：用户未登录", ""),

    SAMPLE_CREATE_WAIT_LOGIN(2150002, "母包未登录之前点击创建角色按钮", "创建角色失败：用户未登录", ""),

    SAMPLE_UP_WAIT_LOGIN(2150003, "母包未登录之前点击角色升级按钮", "角色升级失败：用户未登录", ""),

    SAMPLE_LOGOUT_FAILED(2160001, "测试切换账号失败", "", ""),

    /**
     * frequent
     *
     */
    LOGIN_TOO_OFTEN(2120003, "Login too often.", "", ""),

    /**
     * login before call init success
     *
     */
    LOGIN_WAIT_INIT(2120004, "please wait for init success", "", ""),

    /**
     * frequent
     */
    PAY_TOO_OFTEN(2130001, "Pay too often.", "", ""),

    /**
     * pay before call init success
     */
    PAY_WAIT_INIT(2130002, "please wait for init success", "", ""),

    /**
     * pay before login
     */
    PAY_WAIT_LOGIN(2130003, "hu_text_user_not_login", "", ""),

    SAMPLE_VIRTUAL_PAY_FAILED(2130004, "支付失败", "", ""),

    SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT(2130005, "请使用测试账号进行支付操作", "", ""),

    INIT_NET_FAILED(2190001, "", "hu_init_fail_tip", ""),

    LOGIN_TOKEN_EXPIRE(2190002, "", "hu_text_login_again", ""),

    /**
     * 网络异常
     */
    NET_ERROR(2190003, "hu_text_network_not_open", "", ""),


    /**
     * 需要输入激活码
     */
    ENTER_ACTIVE(2190004, "", "hu_text_please_input_active_code", ""),

    /**
     * 网络异常：所有服务器轮询完毕并且全部失败
     */
    ALL_NET_FAILED(2190005, "网络异常：所有服务器轮询完毕并且全部失败", "", ""),

    /**
     * 当前无网络连接，请检查网络设置后重试
     */
    NET_NOT_CONNECT(2190006, "", "hu_text_update_no_network", ""),

    /**
     * 手机内存不足，请释放空间后重试
     */
    NO_MEMORY(2190007, "", "hu_text_update_no_memory", ""),

    /**
     * 下载失败，点击重试
     */
    DOWNLOAD_FAILED(2190008, "", "hu_text_update_retry", "");

    /**
     * Log tag for the debug records written by every getCodeAnd method.
     */
    private static final String TAG = "frameLib.ErrorCode";

    /**
     * 错误码,需要定义一套规范，这套错误码需要和外接开发人员进行约定，需要慎重定义
     */
    private int code;

    /**
     * 错误信息,定义则日志中的信息
     */
    private String message;

    /**
     * 在UI上显示的错误信息
     */
    private String tip;


    /**
     * Empty for every constant declared here, so it only shows up in the logged record unless set
     * later.
     */
    private String details;

    /**
     * Fields are stored as given; nothing rejects empty strings, null or a code already used by
     * another constant.
     */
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
     * Changes the shared constant itself, so the new code applies to every later use of this
     * entry, with no synchronisation between threads.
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
     * Returns the raw message with the code in parentheses; for example LOGIN_TOO_OFTEN gives
     * "Login too often.(2120003)". The log record is built and written first on every call.
     */
    public String getCodeAndMessage() {
        String record = "record:\n{\n\t\"" +
                "error\": {\n\t\t\"" + "code\": " + code + ",\n\t\t\"" + "message\": \"" + message + "\",\n\t\t\"" + "tip\": \"" + tip + "\",\n\t\t\"" + "details\": \"" + details + "\"\n\t}\n}";
        Log.d(TAG, record);
        return message + "(" + code + ")";
    }

    /**
     * Despite the name, only the raw tip is returned, and it is empty for many entries such as
     * LOGIN_TOO_OFTEN; the code appears only in the logged record.
     */
    public String getCodeAndTip() {
        String record = "record:\n{\n\t\"" +
                "error\": {\n\t\t\"" + "code\": " + code + ",\n\t\t\"" + "message\": \"" + message + "\",\n\t\t\"" + "tip\": \"" + tip + "\",\n\t\t\"" + "details\": \"" + details + "\"\n\t}\n}";
        Log.d(TAG, record);
        return tip;
    }

    /**
     * The local message shadows the field, so both the log record and the result use the looked-up
     * text while tip is logged raw; NET_ERROR returns the looked-up text followed by (2190003).
     */
    public String getCodeAndMessage(Context context) {
        String message = ResourceUtils.getString(context, this.message);
        String record = "record:\n{\n\t\"" +
                "error\": {\n\t\t\"" + "code\": " + code + ",\n\t\t\"" + "message\": \"" + message + "\",\n\t\t\"" + "tip\": \"" + tip + "\",\n\t\t\"" + "details\": \"" + details + "\"\n\t}\n}";
        Log.d(TAG, record);
        return message + "(" + code + ")";
    }

    /**
     * Mirrors the overload above for the tip: the looked-up tip is logged and returned, the
     * message is logged raw, and no code is added to the result.
     */
    public String getCodeAndTip(Context context) {
        String tip = ResourceUtils.getString(context, this.tip);
        String record = "record:\n{\n\t\"" +
                "error\": {\n\t\t\"" + "code\": " + code + ",\n\t\t\"" + "message\": \"" + message + "\",\n\t\t\"" + "tip\": \"" + tip + "\",\n\t\t\"" + "details\": \"" + details + "\"\n\t}\n}";
        Log.d(TAG, record);
        return tip;
    }
}
