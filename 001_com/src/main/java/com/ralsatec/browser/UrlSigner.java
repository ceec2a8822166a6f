/*
 * Builds signed page URLs: role data is encoded into a scrambled Base64 JSON payload, and the
 * payload plus a timestamp are signed with a salted MD5. buildRoleParams produces the data string
 * that buildUrl then appends together with sign, timestamp and lang. Signing sorts the key/value
 * pairs, joins them, appends SECRET_KEY_B and hashes the result to lowercase hex. All methods are
 * static and keep no state apart from an optional callback reference.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cyritra.bloc.ISDKCallBack;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlSigner {
    private static final String LOG_TAG = "frameLib.BlocUtils";
    /**
     * Secret salts appended after the sorted pairs before hashing; the URL signing path always
     * uses B.
     */
    static final String SECRET_KEY_A = "YOUR_SIGN_KEY_A";
    static final String SECRET_KEY_B = "YOUR_SIGN_KEY_B";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_DATA = "data";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String CHARSET_UTF8 = "UTF-8";

    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA-1";
    public static final String ALGORITHM_SHA256 = "SHA-256";

    protected static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    protected static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();
    private static ISDKCallBack callback;

    public static ISDKCallBack getCallback() {
        return callback;
    }

    public static void setCallback(ISDKCallBack callback) {
        UrlSigner.callback = callback;
    }

    /**
     * The sign covers exactly the data and timestamp values, under the keys "data" and
     * "timestamp".
     */
    private static String buildSignedData(String data, String timestamp) {
        return signPairs(true, KEY_DATA, data, KEY_TIMESTAMP, timestamp);
    }

    /**
     * Maps its arguments onto fixed JSON keys such as serverId, roleName and vipLevel. It returns
     * an empty string if encoding fails.
     */
    public static String buildRoleParams(String channelId, String serverId,
                                         String serverName, String roleId, String roleName, String level, String vip,
                                         String rank) {
        try {
            return buildParams("serverId", serverId, "roleId", roleId, "roleName", roleName, "serverName", serverName,
                    "channelId", channelId,"level", level, "vipLevel", vip, "rankLevel", rank);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildUrl(Context context, String url, String data, String timestamp, boolean isBloc) {
        try {
            StringBuilder sb = new StringBuilder(url);
            // A '?' at index 0 is not counted, so only a query after at least one character
            // switches the separator to '&'.
            sb.append(url.indexOf('?') > 0 ? '&' : '?');
            if (isBloc && (!TextUtils.isEmpty(data) && !url.contains("data="))) {
                sb.append("data=").append(URLEncoder.encode(data));
            }
            // The sign is computed even when data is not appended, and a null digest simply leaves
            // the sign parameter out.
            String sign = buildSignedData(data, timestamp);
            if (!TextUtils.isEmpty(sign)) {
                sb.append("&sign=").append(URLEncoder.encode(sign));
            }
            if (!TextUtils.isEmpty(timestamp)) {
                sb.append("&timestamp=").append(URLEncoder.encode(timestamp));
            }

            sb.append("&lang=").append(URLEncoder.encode(getLanguageTag(context).toLowerCase()));

            String s = sb.toString();
            Log.d(LOG_TAG, "URL:" + s);
            return s;
        } catch (Throwable throwable) {
            ErrorUtils.printExceptionInfo(throwable);
            return url;
        }
    }

    /**
     * Returns language, plus "_COUNTRY" when a country is set, from the resource configuration,
     * falling back to the default locale; buildUrl lowercases it, so en_US becomes "en_us".
     */
    private static String getLanguageTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }

        String language = locale.getLanguage();
        String country;
        if (!TextUtils.isEmpty((country = locale.getCountry()))) {
            language = language + "_" + country;
        }

        return language;
    }

    /**
     * Reads the varargs as key, value pairs; a pair with a null key or null value is dropped, and
     * an odd trailing element is ignored.
     */
    private static String signPairs(boolean useB, String... strings) {
        Map<String, String> map = new HashMap<>();

        for(int i = 1; i < strings.length; i = i + 2) {
            if (strings[i] != null && strings[i - 1] != null) {
                map.put(strings[i - 1], strings[i]);
            }
        }

        return signMap(map, useB);
    }

    /**
     * Example: {data=abc, timestamp=100} becomes "data=abc&timestamp=100&" followed by the chosen
     * secret, then MD5 to 32 lowercase hex characters. Keys are sorted and any "sign" key is
     * excluded, so the input order and an existing signature do not affect the result.
     */
    private static String signMap(Map<String, String> map, boolean useB) {
        ArrayList<String> list = new ArrayList(map.keySet());
        list.remove(KEY_SIGN);
        Collections.sort(list);
        StringBuilder sb = new StringBuilder(200);

        for(int i = 0; i < list.size(); ++i) {
            String key = list.get(i);
            String value = map.get(key);
            // An empty key is skipped together with its value.
            if (key != null && key.length() > 0) {
                sb.append(key).append("=").append(value).append('&');
            }
        }

        if (!useB) {
            sb.append(SECRET_KEY_A);
        } else {
            sb.append(SECRET_KEY_B);
        }

        return digest(ALGORITHM_MD5, sb.toString());
    }

    /**
     * Feeds each part into one digest in order: byte arrays as they are, strings through getBytes
     * with the platform default charset, other objects through String.valueOf, and nulls are
     * skipped. An empty algorithm name defaults to SHA-256; an unknown algorithm or a null parts
     * array returns null.
     */
    private static String digest(String algorithm, Object... parts) {
        if (parts != null) {
            try {
                if (algorithm == null || algorithm.length() == 0) {
                    algorithm = ALGORITHM_SHA256;
                }

                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                Object[] items = parts;
                int count = parts.length;

                Object part;
                for (int index = 0; index < count; ++index) {
                    part = items[index];
                    if (part instanceof byte[]) {
                        messageDigest.update((byte[]) part);
                    } else if (part instanceof String) {
                        messageDigest.update(((String) part).getBytes());
                    } else if (part != null) {
                        messageDigest.update(String.valueOf(part).getBytes());
                    }
                }

                byte[] bytes = messageDigest.digest();
                return toLowerHex(bytes);
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return null;
    }

    /**
     * Writes two characters per byte, high nibble first, so the byte 0xA5 becomes "a5"; masking
     * before the shift keeps negative bytes in range.
     */
    private static String toHex(byte[] bytes, char[] hexCodes) {
        char[] buff = new char[bytes.length * 2];
        int i = 0;

        for (int j = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            buff[j++] = hexCodes[(b & 240) >> 4];
            buff[j++] = hexCodes[b & 15];
        }

        return new String(buff);
    }

    private static String toLowerHex(byte[] bytes) {
        return toHex(bytes, HEX_LOWER);
    }

    public static String currentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * Uses the same pairing rule as signPairs, but keeps the values as objects and turns the keys
     * into strings.
     */
    private static String buildParams(Object... keyValues) throws UnsupportedEncodingException, JSONException {
        HashMap<String, Object> map = new HashMap();
        for(int i = 1; i < keyValues.length; i = i + 2) {
            if (keyValues[i] != null && keyValues[i - 1] != null) {
                map.put(keyValues[i - 1] + "", keyValues[i]);
            }
        }
        return encodeParams(map);
    }

    /**
     * Serializes the map as JSON and Base64-encodes the UTF-8 bytes. Base64.DEFAULT adds line
     * breaks, which URLEncoder later encodes along with the rest of the payload.
     */
    private static String encodeParams(Map<String, Object> params) throws JSONException, UnsupportedEncodingException {
        ArrayList<String> keyList = new ArrayList(params.keySet());
        JSONObject object = new JSONObject();
        Collections.sort(keyList);

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key != null) {
                object.put(key, entry.getValue());
            } else {
                throw new NullPointerException("key == null");
            }
        }

        String result = Base64.encodeToString(object.toString().getBytes(CHARSET_UTF8), Base64.DEFAULT);
        // Scramble a few fixed positions of the encoded payload
        if (result.length() >= 51) {
            char[] chars = result.toCharArray();
            chars = swapChars(chars, 1, 33, 10, 42, 18, 50, 19, 51);
            result = new String(chars);
        }

        return result;
    }


    /**
     * Swaps each consecutive pair of indices in place, in the order given, and returns the same
     * array. Each swap sees the result of the earlier ones, every index must lie inside the array,
     * and an odd trailing index is ignored.
     */
    private static char[] swapChars(char[] chars, int... swaps) {
        for(int i = 1; i < swaps.length; i += 2) {
            char temp = chars[swaps[i - 1]];
            chars[swaps[i - 1]] = chars[swaps[i]];
            chars[swaps[i]] = temp;
        }

        return chars;
    }

}
