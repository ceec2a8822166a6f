/*
 * Turns a received event back into data. The byte constructor parses the payload, and each
 * accessor rebuilds its bean from the stored JSON on every call, so two calls give two separate
 * objects. Nothing is cached, so a change to the JSON shows up in the next read. The static
 * parsers also work on a bare JSONObject, and each logs and absorbs its own exceptions instead of
 * throwing.
 */
package com.ralsatec.cloudgame.message;

import android.os.Bundle;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the keys written by CloudMessageBuilder back into beans. A bean parser returns null only
 * when json is null; otherwise absent keys take opt defaults.
 */
public class CloudPayload extends JsonModel {
    public CloudPayload(byte[] bytes) {
        super();
        // A payload that fails to parse leaves the model without JSON
        setJson(fromBytes(bytes));
    }

    /**
     * Wraps an already parsed object and skips the byte parse.
     */
    public CloudPayload(JSONObject json) {
        super(json);
    }

    /**
     * When getJson returns null, getEventType answers 0.
     */
    public int getType() {
        return getEventType(getJson());
    }

    public ResultInfo readResult() {
        return parseResult(getJson());
    }

    public OrderInfo getOrderInfo() {
        return parseOrder(getJson());
    }

    public UserInfo readUser() {
        return parseUser(getJson());
    }

    public RoleInfo getRoleInfo() {
        return parseRole(getJson());
    }

    /**
     * 0 stands for both a missing and an unparsable event_type.
     */
    public static int getEventType(JSONObject json) {
        int result = 0;

        if (json != null) {
            try {
                // getInt also accepts a numeric string, so "event_type": "3" gives 3. Text such as
                // "x" throws, is logged and leaves 0.
                result = json.getInt("event_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * event_status is required, and without it the result is null. A missing message becomes the
     * empty string.
     */
    public static ResultInfo parseResult(JSONObject json) {
        ResultInfo result = null;

        if (json != null) {
            try {
                // Example: {"event_status": 1} gives status 1 and message "". {"event_err_msg":
                // "e"} alone gives null, because getInt throws first.
                int status = json.getInt("event_status");
                String msg = json.optString("event_err_msg", "");
                result = new ResultInfo(status, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static OrderInfo parseOrder(JSONObject json) {
        OrderInfo result = null;

        if (json != null) {
            try {
                // Created before any setter, so an exception part-way returns a partly filled
                // OrderInfo, not null. An empty JSON still yields a bean with empty strings, 0
                // counts, and NaN for amount and price.
                result = new OrderInfo();
                // Mirrors withOrder's keys. An absent string key reads as "" rather than null, so
                // a field written as null comes back as an empty string.
                result.setGoodsId(json.optString("goods_id"));
                result.setGoodsName(json.optString("goods_name"));
                // goods_type and count read 0 when they are absent or not numeric.
                result.setGoodsType(json.optInt("goods_type"));
                result.setCpOrderId(json.optString("cp_order_id"));
                result.setSdkOrderId(json.optString("sdk_order_id"));
                result.setAmount(json.optDouble("amount"));
                result.setCount(json.optInt("count"));
                result.setCurrency(json.optString("currency"));
                result.setPrice(json.optDouble("price"));
                result.setCallbackUrl(json.optString("callback_url"));
                result.setExtraParams(json.optString("extra_params"));
                result.setServerMessage(json.optString("server_message"));
                result.setGoodsDesc(json.optString("goods_desc"));
                result.setOriginJson(json.optString("origin_json"));
                // Read last. The value stays null when the key is absent or does not hold an
                // object.
                result.setExtendParams(parseExtendParams(json.optJSONObject("extend_params")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Values are coerced to strings, so 5 becomes "5". A null input gives null, not an empty map.
     */
    private static HashMap<String, String> parseExtendParams(JSONObject extendParams) throws JSONException {
        // Stays null unless a map is given, so a caller can tell an absent extend_params from an
        // empty one.
        HashMap<String, String> result = null;

        if (extendParams != null) {
            result = new HashMap<>();

            Iterator<String> keys = extendParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A nested object is also turned into its JSON text rather than flattened.
                String value = extendParams.getString(key);
                result.put(key, value);
            }
        }

        return result;
    }

    public static UserInfo parseUser(JSONObject json) {
        UserInfo result = null;

        if (json != null) {
            try {
                // Same partial-fill rule as parseOrder. A missing first_login reads as false.
                result = new UserInfo();
                // Mirrors setUserInfo's keys, so a missing uid, name or token reads as "".
                result.setUid(json.optString("uid"));
                result.setUsername(json.optString("user_name"));
                result.setToken(json.optString("token"));
                result.setChannelToken(json.optString("channel_token"));
                result.setIsFirstLogin(json.optBoolean("first_login"));
                result.setServerMessage(json.optString("server_message"));
                result.setExtendParams(parseExtendParams(json.optJSONObject("extend_params")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static RoleInfo parseRole(JSONObject json) {
        RoleInfo result = null;

        if (json != null) {
            try {
                // Missing balance_level_one, balance_level_two and sum_pay read as 0. Every other
                // field reads as an empty string.
                result = new RoleInfo();
                // Mirrors withRole's keys, reading each one into the RoleInfo setter for the same
                // field.
                result.setRoleId(json.optString("role_id"));
                result.setRoleName(json.optString("role_name"));
                // optString also turns a stored number into text, so a server_id of 12 reads as
                // "12".
                result.setServerId(json.optString("server_id"));
                result.setServerName(json.optString("server_name"));
                result.setRoleLevel(json.optString("role_level"));
                result.setVipLevel(json.optString("vip_level"));
                result.setRoleBalance(json.optString("balance"));
                result.setPartyName(json.optString("party_name"));
                // optLong and optInt accept a numeric string such as "40", and other text reads as
                // 0.
                result.setBalanceLevelOne(json.optLong("balance_level_one"));
                result.setBalanceLevelTwo(json.optLong("balance_level_two"));
                result.setSumPay(json.optInt("sum_pay"));
                result.setRoleCreateTime(json.optString("create_time"));
                result.setPartyId(json.optString("party_id"));
                result.setRoleGender(json.optString("gender"));
                result.setRolePower(json.optString("power"));
                result.setPartyRoleId(json.optString("party_role_id"));
                result.setPartyRoleName(json.optString("party_role_name"));
                result.setProfessionId(json.optString("profession_id"));
                result.setProfession(json.optString("profession"));
                result.setFriendList(json.optString("friend_list"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reverses bundleToJson, but only String, Integer, Boolean and Double values survive. A stored
     * long 5 comes back as Integer 5. 3000000000 parses as Long and is dropped, as are nested
     * objects and arrays. Malformed text gives an empty bundle.
     */
    public static Bundle toBundle(String json) {
        // Created before parsing, so every path, a parse failure included, returns a non-null
        // bundle.
        Bundle result = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(json);

            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // A JSON null value is none of the four types and is skipped, so that key is
                // absent from the bundle.
                Object value = jsonObject.get(key);

                if (value instanceof String) {
                    result.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    // Integer is tested before Double, so 5 keeps its integer type. A value
                    // written as 5.0 in the text parses as Double and stays a double.
                    result.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    result.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    result.putDouble(key, (Double) value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
