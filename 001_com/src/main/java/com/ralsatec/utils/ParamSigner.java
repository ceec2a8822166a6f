/*
 * Turns key/value arguments into a compact string. The pairs are collected into a map and written
 * as a JSON object, which is encoded as UTF-8 Base64 without line breaks. Fixed character
 * positions of the result are then swapped in place.
 */
package com.ralsatec.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamSigner {
    public static String sign(Object... extras) throws UnsupportedEncodingException, JSONException {
        Map<String, Object> extraMap = new HashMap<>();
        // Arguments are read as alternating key, value. A pair with either side null is dropped, a
        // trailing unpaired key is ignored, and keys become strings by concatenation.
        for (int index = 1; index < extras.length; index += 2) {
            if (null != extras[index] && null != extras[index - 1]) {
                extraMap.put(extras[index - 1] + "", extras[index]);
            }
        }
        return signMap(extraMap);
    }

    public static String signMap(Map<String, ?> extras) throws JSONException, UnsupportedEncodingException {
        List<String> keys = new ArrayList<>(extras.keySet());
        JSONObject signObject = new JSONObject();
        Collections.sort(keys);
        for (Map.Entry<String, ?> next : extras.entrySet()) {
            String key = next.getKey();
            if (key != null) {
                signObject.put(key, next.getValue());
            } else {
                // A null key is rejected with an exception rather than being written into the
                // JSON.
                throw new NullPointerException("key == null");
            }
        }
        String signCode = Base64.encodeToString(signObject.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        if (signCode.length() >= 51) {
            // scramble a few fixed character positions of the encoded string
            char[] chars = signCode.toCharArray();
            swapChars(chars, 1, 33, 10, 42, 18, 50, 19, 51);
            signCode = new String(chars);
        }
        return signCode;
    }

    /**
     * Swaps characters in place for each consecutive index pair in swaps, for example (1, 33) and
     * then (10, 42), and returns the same array; a final odd index is ignored.
     */
    public static char[] swapChars(char[] chars, int... swaps) {
        for (int index = 1; index < swaps.length; index += 2) {
            int indexA = swaps[index - 1];
            int indexB = swaps[index];
            char tmp = chars[indexA];
            chars[indexA] = chars[indexB];
            chars[indexB] = tmp;
        }
        return chars;
    }
}
