/*
 * Collects request parameters in insertion order and renders them as an
 * application/x-www-form-urlencoded string; getMap exposes the same live map that the string is
 * built from.
 */
package com.ralsatec.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a request, written as a URL-encoded form.
 */
public class Params {
    final Map<String, String> map = new LinkedHashMap<>();

    public Params put(String key, Object value) {
        if (key != null) {
            // A null key is dropped and a null value becomes an empty string, so put("k", null)
            // renders as k=; putting a key again replaces its value but keeps its first position.
            map.put(key, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    public Map<String, String> getMap() {
        return map;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
