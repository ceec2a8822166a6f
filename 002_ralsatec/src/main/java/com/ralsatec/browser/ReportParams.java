/*
 * Collects platform, device, app, channel and session values into string maps and returns the
 * string that ParamSigner.signMap makes from them, or an empty string if any step throws.
 * buildReportParams always sends a fixed set of device keys plus six user and role keys. The two
 * filtered builders first fill a larger map and then keep only the keys the caller asks for. The
 * device builder adds device and SIM identifiers, and the user builder reads the account from
 * RalsaTec and the role from SdkManager. The methods are static and share no state.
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

/**
 * Builds the parameter strings handed to browser pages from device, app, channel and session data,
 * each serialized by ParamSigner.
 */
public class ReportParams {

    /**
     * Builds the complete report set with no key filtering, reading device values through
     * DeviceInfo, app values through AppUtils and channel values through RalsaTec.
     */
    public static String buildReportParams(Activity activity) {
        Map<String, String> data = new HashMap<>();
        try {
            // 公参
            data.put("d_plat", "android");
            data.put("d_ver", DeviceInfo.getInstance(activity).getOsVersion());
            data.put("d_lan", DeviceInfo.getInstance(activity).getLanguage(activity));
            data.put("u_ver", RalsaTec.getInstance().getRalsaTecVersionName());
            data.put("c_id", RalsaTec.getInstance().getChannelId());
            data.put("c_name", RalsaTec.getInstance().getChannelName());
            data.put("c_ver", RalsaTec.getInstance().getChannelSdkVersionName());
            data.put("cps", RalsaTec.getInstance().getProjectId(activity));
            data.put("a_ver", AppUtils.getVersionName(activity));
            data.put("a_id", activity.getPackageName());
            data.put("a_name", AppUtils.getAppName(activity));
            data.put("api_ver", "101");
            data.put("d_name", DeviceInfo.getInstance(activity).getModel());
            data.put("d_cpu", DeviceInfo.getInstance(activity).getCpuInfo());
            data.put("d_wid", String.valueOf(DeviceInfo.getInstance(activity).getScreenWidth()));
            data.put("d_hei", String.valueOf(DeviceInfo.getInstance(activity).getScreenHeight()));
            data.put("d_mem", String.valueOf(DeviceInfo.getInstance(activity).getMemTotal()));

            // Starting each user and role value as "" means all six keys are always present, even
            // when no user is logged in or no role is set.
            String uid = "";
            String uName = "";
            String roleId = "";
            String roleName = "";
            String serverId = "";
            String serverName = "";

            // The user here comes from SdkManager, while buildFilteredUserParams reads it from
            // RalsaTec.
            UserInfo info =
                    SdkManager.getInstance().getUserInfo();
            if (null != info) {
                uid = info.getUid();
                uName = info.getUsername();
            }
            RoleInfo roleInfo =
                    SdkManager.getInstance().getRoleInfo();
            if (null != roleInfo) {
                roleId = roleInfo.getRoleId();
                roleName = roleInfo.getRoleName();
                serverId = roleInfo.getServerId();
                serverName = roleInfo.getServerName();
            }

            // 用户信息
            data.put("uid", uid);
            data.put("uName", uName);
            data.put("roleId", roleId);
            data.put("roleName", roleName);
            data.put("serverId", serverId);
            data.put("serverName", serverName);

            // Any exception thrown while the map is built or signed lands in the empty catch
            // below, so callers get "" rather than a partial map.
            return ParamSigner.signMap(data);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Builds the same device keys as buildReportParams plus device, Android, serial and SIM
     * identifiers, then returns only the keys named in requiredParams.
     */
    public static String buildFilteredDeviceParams(Activity activity, String[] requiredParams) {
        Map<String, String> data = new HashMap<>();

        try {
            // 公参
            data.put("d_plat", "android");
            data.put("d_ver", DeviceInfo.getInstance(activity).getOsVersion());
            data.put("d_lan", DeviceInfo.getInstance(activity).getLanguage(activity));
            data.put("u_ver", RalsaTec.getInstance().getRalsaTecVersionName());
            data.put("c_id", RalsaTec.getInstance().getChannelId());
            data.put("c_name", RalsaTec.getInstance().getChannelName());
            data.put("c_ver", RalsaTec.getInstance().getChannelSdkVersionName());
            data.put("cps", RalsaTec.getInstance().getProjectId(activity));
            data.put("a_ver", AppUtils.getVersionName(activity));
            data.put("a_id", activity.getPackageName());
            data.put("a_name", AppUtils.getAppName(activity));
            data.put("api_ver", "101");
            data.put("d_name", DeviceInfo.getInstance(activity).getModel());
            data.put("d_cpu", DeviceInfo.getInstance(activity).getCpuInfo());
            data.put("d_wid", String.valueOf(DeviceInfo.getInstance(activity).getScreenWidth()));
            data.put("d_hei", String.valueOf(DeviceInfo.getInstance(activity).getScreenHeight()));
            data.put("d_mem", String.valueOf(DeviceInfo.getInstance(activity).getMemTotal()));

            // Add additional parameters
            data.put("d_id", DeviceInfo.getInstance(activity).getDeviceId());
            data.put("u_and", DeviceInfo.getInstance(activity).getAndroidId(activity));
            data.put("u_ser", DeviceInfo.getInstance(activity).getSerialNo(activity));
            data.put("s_ser", DeviceInfo.getInstance(activity).getSimSerialNumber(activity));
            data.put("s_cou", DeviceInfo.getInstance(activity).getSimCountryIso(activity));
            data.put("u_im", DeviceInfo.getInstance(activity).getUnavailableId(activity));

            Map<String, String> filteredData = new HashMap<>();
            // Requested keys that are not in data are skipped, and a repeated key just overwrites
            // its own entry. For example, {"d_plat", "x"} gives a map with only d_plat=android. A
            // null array throws, which the catch turns into "".
            for (String param : requiredParams) {
                if (data.containsKey(param)) {
                    filteredData.put(param, data.get(param));
                }
            }

            return ParamSigner.signMap(filteredData);

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Needs no Activity, because it reads only the session objects held by RalsaTec and
     * SdkManager, and it filters the result the same way as buildFilteredDeviceParams.
     */
    public static String buildFilteredUserParams(String[] requiredParams) {
        Map<String, String> data = new HashMap<>();

        try {
            UserInfo userInfo =  RalsaTec.getInstance().getUserInfo();
            // Unlike buildReportParams, a missing user or role adds no keys here, so requested ac_
            // or r_ keys are simply absent from the result.
            if (userInfo != null) {
                data.put("ac_id"      , userInfo.getUid());
                data.put("ac_name"    , userInfo.getUsername());
                data.put("ac_tn"      , userInfo.getToken());
            }

            // Get and add Role Info
            RoleInfo roleInfo = SdkManager.getInstance().getRoleInfo();
            if (roleInfo != null) {
                data.put("r_id"           , roleInfo.getRoleId());
                data.put("r_name"         , roleInfo.getRoleName());
                data.put("r_ser_id"       , roleInfo.getServerId());
                data.put("r_ser_name"     , roleInfo.getServerName());
                data.put("r_lev"          , roleInfo.getRoleLevel());
                data.put("r_vip_lev"      , roleInfo.getVipLevel());
                data.put("r_bal"          , roleInfo.getRoleBalance());
                data.put("r_p_name"       , roleInfo.getPartyName());
                // The balance levels and sum are converted with String.valueOf, while the other
                // role getters are stored as returned.
                data.put("r_bal_lev1"     , String.valueOf(roleInfo.getBalanceLevelOne()));
                data.put("r_bal_lev2"     , String.valueOf(roleInfo.getBalanceLevelTwo()));
                data.put("r_s_pay"        , String.valueOf(roleInfo.getSumPay()));
            }

            Map<String, String> filteredData = new HashMap<>();
            for (String param : requiredParams) {
                if (data.containsKey(param)) {
                    filteredData.put(param, data.get(param));
                }
            }

            return ParamSigner.signMap(filteredData);

        } catch (Exception e) {
        }

        return "";
    }

}
