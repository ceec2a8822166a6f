/*
 * Wraps an org.json object with a random per-instance identifier and lenient accessors that keep
 * JSON errors from reaching callers. getValueOr, getInt and getString print a JSONException and
 * fall back to their default, zero or null when the key is missing or mistyped. Each key lookup
 * also falls back when json is null. put returns this for chaining, and toBytes and fromBytes
 * convert to and from UTF-8 JSON text.
 */
package com.ralsatec.cloudgame.message;

import com.ralsatec.error.ErrorUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModel {
    /**
     * Generated once per instance from a random UUID, so two models built from the same JSON still
     * get different identifiers.
     */
    protected final String uuid;
    protected JSONObject json;

    public JsonModel(JSONObject json) {
        uuid = UUID.randomUUID().toString();
        this.json = json;
    }

    public JsonModel() {
        this.uuid = UUID.randomUUID().toString();
        this.json = new JSONObject();
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getUuid() {
        return uuid;
    }

    public Object getValue(String key) {
        return getValueOr(key, null);
    }

    public Object getValueOr(String key, Object defaultValue) {
        Object result = defaultValue;

        if (json != null) {
            try {
                result = json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public int getInt(String key) {
        int result = 0;

        if (json != null) {
            try {
                result = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getString(String key) {
        String result = null;

        if (json != null) {
            try {
                result = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public Object getOpt(String key) {
        return getOptOr(key, null);
    }

    /**
     * The default is used only when json is null; with an object present, opt returns null for a
     * missing key instead.
     */
    public Object getOptOr(String key, Object defaultValue) {
        Object result = defaultValue;

        if (json != null) {
            result = json.opt(key);
        }

        return result;
    }

    public JsonModel put(String key, Object value) {
        if (json != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    public JSONObject getJson() {
        return json;
    }

    public byte[] toBytes() {
        return this.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Leaves this model's json unchanged and returns a newly parsed object, or null after logging
     * any failure such as malformed text or null bytes.
     */
    public JSONObject fromBytes(byte[] bytes) {
        JSONObject result = null;

        try {
            result = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return result;
    }

    @Override
    public String toString() {
        return getJson() != null ? getJson().toString() : "";
    }
}
