/*
 * Holds the config asset's settings in memory as two maps, one of strings and one of string lists,
 * which ConfigLoader fills through put and putList. init must run first so a context is kept; load
 * then reads the asset again only while nothing has been read. Every getter reads a fixed key:
 * strings come back "" when unset, and numbers come back 0 when unset or not a number.
 */
package com.ralsatec.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of the config asset (strings and string arrays by name), read by ConfigLoader.
 */
public class SdkConfig {
    /**
     * Created lazily with double-checked locking; volatile keeps other threads from seeing a
     * half-built instance.
     */
    private static volatile SdkConfig instance;
    /**
     * Concurrent maps let ConfigLoader write while other threads read. They reject null keys and
     * values, and put and putList screen those out first.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();
    /**
     * The application context when there is one, so the singleton does not hold on to an activity.
     */
    private Context context;

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // getApplicationContext can return null for some contexts, and then the given context is
        // kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConfigLoader.loadStrings(this.context);
    }

    /**
     * Reads the asset again when nothing has been read yet.
     */
    public void load() {
        // An empty string map means nothing has been loaded yet, or the last load put nothing.
        // Before init the context is null and nothing happens.
        if (values.isEmpty() && context != null) {
            ConfigLoader.loadStrings(context);
        }
    }

    public void put(String key, String value) {
        if (key != null) {
            // A null value is kept as "", so get cannot tell it apart from an unset key.
            values.put(key, value == null ? "" : value);
        }
    }

    public void putList(String key, ArrayList<String> list) {
        if (key != null && list != null) {
            // The list is stored as given, so later changes the caller makes to it show up here.
            lists.put(key, list);
        }
    }

    /**
     * The value of a setting, or "" when it is not set.
     */
    public String get(String key) {
        String value = key == null ? null : values.get(key);
        return value == null ? "" : value;
    }

    private int getInt(String key) {
        try {
            // trim lets a value like " 42 " parse. "" and "4.5" fail to parse and give 0, the same
            // as an unset key.
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean hasConfigFile(Context context) {
        // Checks that the asset named by AppInitializer exists, without reading it.
        return ConfigLoader.assetExists(context, AppInitializer.getEncodedConfigName());
    }

    public String getProductId() {
        return get("hu_product_id");
    }

    public String getProductCode() {
        return getProductId();
    }

    public String getProductKey() {
        return get("hu_product_key");
    }

    public String getProjectId() {
        return get("hu_project_id");
    }

    public int getChannelId() {
        return getInt("hu_channel_id");
    }

    public String getChannelName() {
        return get("hu_channel_name");
    }

    public int getChannelCid() {
        return getInt("hu_channel_cid");
    }

    public int getDefaultCid() {
        return getInt("hu_default_cid");
    }

    public int getImgId() {
        return getInt("hu_img_id");
    }

    public int getSdkType() {
        return getInt("hu_sdk_type");
    }

    public int getType() {
        return getSdkType();
    }

    public String getSdkId() {
        return get("hu_sdk_id");
    }

    public String getServerId() {
        return get("hu_server_id");
    }

    public String getRoleName() {
        return get("hu_role_name");
    }

    public int getMode() {
        return getInt("hu_mode");
    }

    public String getCloudClientName() {
        return get("hu_cloud_client_name");
    }

    public String getCustomHost() {
        return get("hu_custom_host");
    }

    public String getDomainListUrl() {
        return get("hu_domain_list_url");
    }

    public int getHostMode() {
        return getInt("hu_host_mode");
    }

    public String getHost(String key) {
        return get(key);
    }

    public List<String> getHosts() {
        // Returns null, not an empty list, when the asset had no host list.
        return lists.get("hu_hosts");
    }

    public boolean isSpeedTestEnabled() {
        // Only the exact lowercase text "true" turns it on; "TRUE" or "1" leave it off.
        return "true".equals(get("hu_speed_test"));
    }

    public String getServerUrl() {
        return get("hu_server_url");
    }
}
