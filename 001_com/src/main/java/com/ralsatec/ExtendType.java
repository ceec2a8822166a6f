/*
 * Integer codes that select which extended operation a call to the channel SDK's extend API
 * performs. They fall into two blocks: 1 to 26, and 1001 upward for global builds, which GlobalSdk
 * passes to callExtendApiNew. Two string constants sit beside them and hold the text values of a
 * kick response.
 */
package com.ralsatec;

public class ExtendType {
    public static final int SHOW_FLOAT = 1;
    public static final int HIDE_FLOAT = 2;
    public static final int SWITCH_ACCOUNT = 3;
    public static final int ANTI_ADDICTION_QUERY = 4;
    public static final int REAL_NAME_REGISTER = 5;
    public static final int ENTER_PLATFORM = 6;
    public static final int ENTER_BBS = 7;
    // 展示渠道闪屏
    public static final int SHOW_CHANNEL_SPLASH_FIRST = 8;
    public static final int EXTRA_API = 9;
    public static final int KILL_PROCESS = 10;
    public static final int V_PLAYER_API = 11;
    public static final int MAINLAND_SPLASH_INIT = 12;

    public static final int IS_FROM_GAME_CENTER = 13;

    public static final int LAUNCH_GAME_CENTER = 14;

    public static final int CUSTOMER_SERVICE = 15;

    public static final int AGREE_PROTOCOL = 16;

    public static final int QUERY_TICKET = 17;

    public static final int ACCOUNT_CANCELLATION = 18;

    public static final int UN_ACCOUNT_CANCELLATION = 19;

    public static final int UPLOAD_ISSUES = 20;

    public static final int ACCOUNT_BIND = 21;

    // 检查手机bind状态
    public static final int CHECK_PHONE_BIND_STATE = 22;

    // 绑定手机账号
    public static final int BIND_PHONE = 23;

    // 敏感词
    public static final int SENSITIVE_WORD_FILTER = 24;

    public static final int KICK_RESPONSE = 25;

    // 更新游戏
    public static final int UPDATE_APP_BY_CHANEL = 26;

    /**
     * KICK_SUCCESS and KICK_FAILED are the strings "1" and "0", not entries in the int table, so
     * they are handled as text results rather than as operation codes.
     */
    public static final String KICK_SUCCESS = "1";

    public static final String KICK_FAILED = "0";

    /**
     * GlobalSdk uses each code from 1001 to 1006 with exactly one of its public methods as the
     * first argument of callExtendApiNew.
     */
    public static final int GLOBAL_GET_GAID = 1001;

    public static final int GLOBAL_GET_APPSETID = 1002;

    public static final int GLOBAL_GET_GAID_LOCAL = 1003;

    public static final int GLOBAL_GET_APPSETID_LOCAL = 1004;

    public static final int GLOBAL_GET_FACEBOOK_REFERER = 1005;

    public static final int GLOBAL_CHANGE_LANGUAGE = 1006;

    public static final int MAINLAND_SET_HELP_CENTER_SWITCH = 1003;
}
