/*
 * Builds event payloads as one flat JSONObject. CloudMessageBuilder copies bean fields under fixed
 * snake_case keys, and build wraps that object in a CloudMessage. CloudPayload reads the same keys
 * back, so a key renamed here must also be renamed there. Each with and set method skips a null
 * bean and returns the builder, so a chain never breaks on missing data.
 */
package com.ralsatec.cloudgame.message;

import android.os.Bundle;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flat JSON event payload, filled through Builder.
 */
public class CloudMessage extends JsonModel {
    /**
     * Wraps the given JSON through JsonModel; build passes the builder's object here.
     */
    public CloudMessage(JSONObject json) {
        super(json);
    }

    /**
     * All calls write into one JSONObject, and a repeated key keeps only the last value. withOrder
     * and setUserInfo both set server_message and extend_params, so whichever runs later wins.
     */
    public static class CloudMessageBuilder {
        private final JSONObject json;

        public CloudMessageBuilder() {
            this.json = new JSONObject();
        }

        /**
         * Example: setType(3) writes "event_type": 3, which CloudPayload.getEventType reads back
         * as 3.
         */
        public CloudMessageBuilder setType(int eventType) {
            return put("event_type", eventType);
        }

        /**
         * Failures are logged and skipped so the chain continues. Under org.json a null value
         * removes the key, and a NaN double is rejected.
         */
        public CloudMessageBuilder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public CloudMessageBuilder withOrder(OrderInfo orderInfo) {
            // A null order adds no keys and leaves earlier values in place.
            if (orderInfo != null) {
                put("goods_id", orderInfo.getGoodsId());
                put("goods_name", orderInfo.getGoodsName());
                put("goods_type", orderInfo.getGoodsType());
                put("cp_order_id", orderInfo.getCpOrderId());
                put("sdk_order_id", orderInfo.getSdkOrderId());
                put("amount", orderInfo.getAmount());
                put("count", orderInfo.getCount());
                put("currency", orderInfo.getCurrency());
                put("price", orderInfo.getPrice());
                put("callback_url", orderInfo.getCallbackUrl());
                put("extra_params", orderInfo.getExtraParams());
                put("server_message", orderInfo.getServerMessage());
                put("goods_desc", orderInfo.getGoodsDesc());
                put("origin_json", orderInfo.getOriginJson());

                // Guarded so an absent map adds no extend_params key.
                if (orderInfo.getExtendParams() != null) {
                    put("extend_params", new JSONObject(orderInfo.getExtendParams()));
                }
            }

            return this;
        }

        /**
         * parseResult requires event_status. A null message removes event_err_msg, and parseResult
         * then reads "" for it.
         */
        public CloudMessageBuilder setResult(ResultInfo result) {
            if (result != null) {
                put("event_status", result.getStatus());
                put("event_err_msg", result.getMessage());
            }

            return this;
        }

        public CloudMessageBuilder withRole(RoleInfo roleInfo) {
            if (roleInfo != null) {
                put("role_id", roleInfo.getRoleId());
                put("role_name", roleInfo.getRoleName());
                // The reading side uses optString for server_id, role_level and vip_level, so a
                // number written here comes back in its string form, such as 12 as "12".
                put("server_id", roleInfo.getServerId());
                put("server_name", roleInfo.getServerName());
                put("role_level", roleInfo.getRoleLevel());
                put("vip_level", roleInfo.getVipLevel());
                put("balance", roleInfo.getRoleBalance());
                put("party_name", roleInfo.getPartyName());
                put("balance_level_one", roleInfo.getBalanceLevelOne());
                put("balance_level_two", roleInfo.getBalanceLevelTwo());
                // sum_pay and the two balance levels are read back with optInt and optLong, so
                // they need numeric values. A non-numeric string reads back as 0.
                put("sum_pay", roleInfo.getSumPay());
                put("create_time", roleInfo.getRoleCreateTime());
                put("party_id", roleInfo.getPartyId());
                put("gender", roleInfo.getRoleGender());
                put("power", roleInfo.getRolePower());
                put("party_role_id", roleInfo.getPartyRoleId());
                put("party_role_name", roleInfo.getPartyRoleName());
                put("profession_id", roleInfo.getProfessionId());
                put("profession", roleInfo.getProfession());
                put("friend_list", roleInfo.getFriendList());
            }

            return this;
        }

        public CloudMessageBuilder putBundle(Bundle bundle) {
            if (bundle != null) {
                // Stored as a JSON string rather than a nested object. CloudPayload.toBundle
                // reads this form back.
                put("bundle", bundleToJson(bundle));
            }

            return this;
        }

        /**
         * A value that put rejects, such as a NaN double, is logged and only that key is dropped.
         */
        public String bundleToJson(Bundle bundle) {
            JSONObject json = new JSONObject();

            // Copies every top-level key of the bundle into a new object, separate from the
            // builder's json.
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Example: a bundle with "level" = 5 and "name" = "a" yields text such as
            // {"level":5,"name":"a"}. Key order follows the JSONObject and is not fixed.
            return json.toString();
        }

        /**
         * Hands over the builder's own JSONObject, so puts made on the builder after build also
         * change the built event.
         */
        public CloudMessage build() {
            return new CloudMessage(json);
        }

        /**
         * CloudPayload.parseUser reads every key written here, and first_login comes back as a
         * boolean through optBoolean.
         */
        public CloudMessageBuilder setUserInfo(UserInfo userInfo) {
            if (userInfo != null) {
                put("uid", userInfo.getUid());
                put("user_name", userInfo.getUsername());
                put("token", userInfo.getToken());
                put("channel_token", userInfo.getChannelToken());
                put("first_login", userInfo.getIsFirstLogin());
                put("server_message", userInfo.getServerMessage());
                // As in withOrder, a null map adds no extend_params key, so one set earlier by
                // withOrder survives.
                if (userInfo.getExtendParams() != null) {
                    put("extend_params", new JSONObject(userInfo.getExtendParams()));
                }
            }
            return this;
        }
    }
}
