/*
 * Headers comes only from HeadersBuilder, which flattens each header's value list into one string
 * in a LinkedHashMap that keeps arrival order.
 */
package com.ralsatec.http;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request or response headers, one value each.
 */
public class Headers {
    /**
     * This is the builder's own map, not a copy; lookups are case-sensitive, so "content-type"
     * misses a "Content-Type" key.
     */
    private final Map<String, String> headers;

    private Headers(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String get(String key) {
        return headers.get(key);
    }

    public static class HeadersBuilder {
        private final Map<String, String> headers = new LinkedHashMap<>();

        /**
         * Joins each header's values with ", "; the status line's null key is left out.
         */
        public HeadersBuilder addHeaders(Map<String, List<String>> fields) {
            if (fields != null) {
                for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // For example, "Set-Cookie" with values ["a=1", "b=2"] becomes "a=1, b=2";
                        // a key seen again replaces the earlier value.
                        headers.put(entry.getKey(), String.join(", ", entry.getValue()));
                    }
                }
            }
            return this;
        }

        public Headers build() {
            return new Headers(headers);
        }
    }
}
