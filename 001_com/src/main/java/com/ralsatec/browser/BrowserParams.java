/*
 * Builds the parameter strings that JsBridge hands back to page scripts. Each method fills a
 * HashMap with app, channel, device, account or role values, then passes it to ParamSigner.signMap
 * and returns that string. getBaseParams always sends a fixed key set. The two filtered methods
 * build a larger candidate map and copy over only the keys the caller asks for. Every method
 * returns an empty string when any step throws, so callers never receive an exception.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.AppUtils;
import com.ralsatec.utils.DeviceInfo;
import com.ralsatec.utils.ParamSigner;
import com.ralsatec.utils.SdkManager;

import java.util.HashMap;
import java.util.Map;

public class BrowserParams {

    /**
     * Always returns every device, app, account and role key, in one map. Missing account or role
     * data still yields the key, with an empty string as its value.
     */
    public static String getBaseParams(Activity activity) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("d_plat", "android");
            params.put("d_ver", DeviceInfo.getInstance(activity).getSdkVersion());
            params.put("d_lan", DeviceInfo.getInstance(activity).getLanguage(activity));
            params.put("u_ver", RalsaTec.getInstance().getRalsaTecVersionName());
            params.put("c_id", RalsaTec.getInstance().getChannelId());
            params.put("c_name", RalsaTec.getInstance().getChannelName());
            params.put("c_ver", RalsaTec.getInstance().getChannelSdkVersionName());
            params.put("cps", RalsaTec.getInstance().getProjectId(activity));
            params.put("a_ver", AppUtils.getAppVersionName(activity));
            params.put("a_id", activity.getPackageName());
            params.put("a_name", AppUtils.getAppName(activity));
            params.put("api_ver", "101");
            params.put("d_name", DeviceInfo.getInstance(activity).getModel());
            params.put("d_cpu", DeviceInfo.getInstance(activity).getCpuInfo());
            params.put("d_wid", DeviceInfo.getInstance(activity).getScreenWidth());
            params.put("d_hei", DeviceInfo.getInstance(activity).getScreenHeight());
            params.put("d_mem", DeviceInfo.getInstance(activity).getMemTotal());

            // Empty-string defaults keep the account keys in the map when no user is set, so the
            // output has the same keys before and after login.
            String uid = "";
            String uName = "";
            String token = "";
            String channelToken = "";
            UserInfo userInfo = SdkManager.getInstance().getUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUid();
                uName = userInfo.getUsername();
                token = userInfo.getToken();
                channelToken = userInfo.getChannelToken();
            }

            String roleId = "";
            String roleName = "";
            String serverId = "";
            String serverName = "";
            // Role data, like account data here, is read from SdkManager, and each field falls
            // back to an empty string when no role is set.
            RoleInfo roleInfo = SdkManager.getInstance().getRoleInfo();
            if (roleInfo != null) {
                roleId = roleInfo.getRoleId();
                roleName = roleInfo.getRoleName();
                serverId = roleInfo.getServerId();
                serverName = roleInfo.getServerName();
            }
            params.put("uid", uid);
            params.put("uName", uName);
            params.put("roleToken", token);
            params.put("channelToken", channelToken);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("serverId", serverId);
            params.put("serverName", serverName);

            // Any exception from the value lookups or from signMap lands in the catch below and
            // becomes an empty result.
            return ParamSigner.signMap(params);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts from the base device and app keys plus several extra identifier keys that
     * getBaseParams never sends, then keeps only those named in keys. For example, keys
     * {"d_plat","x"} yields a map holding just d_plat, because unknown names are skipped.
     */
    public static String getFilteredDeviceParams(Activity activity, String[] keys) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("d_plat", "android");
            params.put("d_ver", DeviceInfo.getInstance(activity).getSdkVersion());
            params.put("d_lan", DeviceInfo.getInstance(activity).getLanguage(activity));
            params.put("u_ver", RalsaTec.getInstance().getRalsaTecVersionName());
            params.put("c_id", RalsaTec.getInstance().getChannelId());
            params.put("c_name", RalsaTec.getInstance().getChannelName());
            params.put("c_ver", RalsaTec.getInstance().getChannelSdkVersionName());
            params.put("cps", RalsaTec.getInstance().getProjectId(activity));
            params.put("a_ver", AppUtils.getAppVersionName(activity));
            params.put("a_id", activity.getPackageName());
            params.put("a_name", AppUtils.getAppName(activity));
            params.put("api_ver", "101");
            params.put("d_name", DeviceInfo.getInstance(activity).getModel());
            params.put("d_cpu", DeviceInfo.getInstance(activity).getCpuInfo());
            params.put("d_wid", DeviceInfo.getInstance(activity).getScreenWidth());
            params.put("d_hei", DeviceInfo.getInstance(activity).getScreenHeight());
            params.put("d_mem", DeviceInfo.getInstance(activity).getMemTotal());
            // These six identifier keys exist only in this filtered map; they reach the page only
            // when named in keys.
            params.put("d_id", DeviceInfo.getInstance(activity).getDeviceId());
            params.put("u_and", DeviceInfo.getInstance(activity).getAdId(activity));
            params.put("u_ser", DeviceInfo.getInstance(activity).getSerialNo(activity));
            params.put("s_ser", DeviceInfo.getInstance(activity).getSimSerialNumber(activity));
            params.put("s_cou", DeviceInfo.getInstance(activity).getSimCountryIso(activity));
            params.put("u_im", DeviceInfo.getInstance(activity).getUnavailableId(activity));
            // Copies just the requested keys. Duplicate names overwrite the same entry, and an
            // empty keys array gives an empty map that is still passed to signMap.
            Map<String, Object> m = new HashMap<>();
            for (String key: keys) {
                if (params.containsKey(key))
                    m.put(key, params.get(key));
            }
            return ParamSigner.signMap(m);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike getBaseParams, account keys are simply absent when no user is set, so a requested key
     * that is missing is dropped from the result rather than sent empty.
     */
    public static String getFilteredUserParams(String[] keys) {
        try {
            Map<String, Object> params = new HashMap<>();
            // The account data comes from RalsaTec here, while the role data below comes from
            // SdkManager.
            UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
            if (userInfo != null) {
                params.put("ac_id", userInfo.getUid());
                params.put("ac_name", userInfo.getUsername());
                params.put("ac_tn", userInfo.getToken());
            }

            RoleInfo roleInfo = SdkManager.getInstance().getRoleInfo();
            if (roleInfo != null) {
                params.put("r_id", roleInfo.getRoleId());
                params.put("r_name", roleInfo.getRoleName());
                params.put("r_ser_id", roleInfo.getServerId());
                params.put("r_ser_name", roleInfo.getServerName());
                params.put("r_lev", roleInfo.getRoleLevel());
                params.put("r_vip_lev", roleInfo.getVipLevel());
                params.put("r_bal", roleInfo.getRoleBalance());
                params.put("r_p_name", roleInfo.getPartyName());
                params.put("r_bal_lev1", roleInfo.getBalanceLevelOne());
                params.put("r_bal_lev2", roleInfo.getBalanceLevelTwo());
                params.put("r_s_pay", roleInfo.getSumPay());
            }
            // Requested names that match neither the account keys nor the role keys are silently
            // ignored.
            Map<String, Object> m = new HashMap<>();
            for (String key: keys) {
                if (params.containsKey(key))
                    m.put(key, params.get(key));
            }
            return ParamSigner.signMap(m);
        } catch (Exception e) {
            return "";
        }
    }
}
