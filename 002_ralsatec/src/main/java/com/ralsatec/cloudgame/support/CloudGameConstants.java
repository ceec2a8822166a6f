/*
 * Groups constants under three nested static holder classes: ParamKeys holds lowercase string keys
 * for event, login, payment and role data, while ApiCodes and StateCodes hold integer codes. No
 * class here has behaviour; every field is a static final literal, so Java inlines each value as a
 * compile-time constant into any code that refers to it.
 */
package com.ralsatec.cloudgame.support;

public class CloudGameConstants {
    /**
     * Two pairs here share one value. SERVER_MESSAGE and SERVER_MESSAGE_TEXT are both
     * "server_message", and EXTEND_PARAMS and EXTEND_PARAMS_2 are both "extend_params". So in any
     * map keyed by these strings, both names of a pair read and overwrite the same entry. Changing
     * a key string changes what a caller uses only after that caller is recompiled, because the
     * constant is inlined.
     */
    public static class ParamKeys {
        //事件类型
        public final static String EVENT_TYPE = "event_type";
        //事件状态
        public final static String EVENT_STATUS = "event_status";
        //事件错误信息
        public final static String EVENT_ERR_MSG = "event_err_msg";
        //认证成功返回的UID
        public final static String UID = "uid";
        //认证成功返回的用户昵称
        public final static String USER_NAME = "user_name";
        //认证成功返回的Token
        public final static String TOKEN = "token";
        //认证成功返回的Channel token
        public final static String CHANNEL_TOKEN = "channel_token";
        //是否初次登录
        public final static String FIRST_LOGIN = "first_login";
        //额外信息
        public final static String SERVER_MESSAGE = "server_message";
        //扩展参数
        public final static String EXTEND_PARAMS = "extend_params";
        //第三方登陆参数
        public final static String LOGIN_PARAMS = "login_params";
        //接口类型
        public final static String FIELD_API_TYPE = "field_api_type";
        //商品ID
        public final static String GOODS_ID = "goods_id";
        //商品名称
        public final static String GOODS_NAME = "goods_name";
        //商品类型
        public final static String GOODS_TYPE = "goods_type";
        //订单号
        public final static String CP_ORDER_ID = "cp_order_id";
        //SDK订单号
        public final static String SDK_ORDER_ID = "sdk_order_id";
        //对应额度
        public final static String AMOUNT = "amount";
        //数量
        public final static String COUNT = "count";
        //货币单位
        public final static String CURRENCY = "currency";
        //价格
        public final static String PRICE = "price";
        //回调地址
        public final static String CALLBACK_URL = "callback_url";
        //额外参数
        public final static String EXTRA_PARAMS = "extra_params";
        //额外信息
        public final static String SERVER_MESSAGE_TEXT = "server_message";
        //商品描述
        public final static String GOODS_DESC = "goods_desc";
        //原始内容
        public final static String ORIGIN_JSON = "origin_json";
        //扩展参数
        public final static String EXTEND_PARAMS_2 = "extend_params";
        //角色ID
        public final static String ROLE_ID = "role_id";
        //角色名
        public final static String ROLE_NAME = "role_name";
        //角色余额
        public final static String BALANCE = "balance";
        //角色所加入的帮派名。
        public final static String PARTY_NAME = "party_name";
        //角色创建时间
        public final static String CREATE_TIME = "create_time";
        //用户所在游戏服务器的 ID
        public final static String SERVER_ID = "server_id";
        //用户所在游戏服务器的名称
        public final static String SERVER_NAME = "server_name";
        //角色等级
        public final static String ROLE_LEVEL = "role_level";
        //角色 VIP 等级
        public final static String VIP_LEVEL = "vip_level";
        //角色余额level 1
        public final static String BALANCE_LEVEL_ONE = "balance_level_one";

        //角色余额level 2
        public final static String BALANCE_LEVEL_TWO = "balance_level_two";
        //累计充值金额
        public final static String SUM_PAY = "sum_pay";
        //帮派ID
        public final static String PARTY_ID = "party_id";
        //性别
        public final static String GENDER = "gender";
        //战力
        public final static String POWER = "power";
        //帮派角色ID
        public final static String PARTY_ROLE_ID = "party_role_id";
        //帮派角色名称
        public final static String PARTY_ROLE_NAME = "party_role_name";
        //职业ID
        public final static String PROFESSION_ID = "profession_id";
        //职业名称
        public final static String PROFESSION = "profession";
        //好友列表
        public final static String FRIEND_LIST = "friend_list";
        //SDK 用户收集角色信息的接口类型
        public final static String SUBMIT_ROLE_TYPE = "submit_role_type";
        //扩展字段回调api值
        public final static String EXTEND_API_TYPE = "extend_api_type";
        //数据
        public final static String BUNDLE = "bundle";

    }

    /**
     * Each value equals the number in its name, and the eleven values step by 100 from 101 to
     * 1101. CODE_101 here has the same value as StateCodes.CODE_101, so the bare int 101 does not
     * show which group it came from.
     */
    public static class ApiCodes {
        public final static int CODE_101 = 101;
        public final static int CODE_201 = 201;
        public final static int CODE_301 = 301;
        public final static int CODE_401 = 401;
        public final static int CODE_501 = 501;
        public final static int CODE_601 = 601;
        public final static int CODE_701 = 701;
        public final static int CODE_801 = 801;
        public final static int CODE_901 = 901;
        public final static int CODE_1001 = 1001;
        public final static int CODE_1101 = 1101;
    }

    /**
     * Three consecutive values, 100, 101 and 102, each equal to the number in its name.
     */
    public static class StateCodes {
        public final static int CODE_100 = 100;
        public final static int CODE_101 = 101;
        public final static int CODE_102 = 102;
    }
}
