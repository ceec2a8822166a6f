/*
 * Stateless static helpers: sign joins its parts and hashes them with AppInitializer.md5, and
 * decrypt only Base64-decodes.
 */
package com.ralsatec.http;

import android.util.Base64;

import com.ralsatec.utils.AppInitializer;

import java.nio.charset.StandardCharsets;

/**
 * The signature and the encoding of a host list: "sign&payload", where the payload is Base64 of
 * the list's JSON and the sign is the MD5 of "name=payload&key".
 */
final class HttpCrypto {

    static String sign(String key, String name, String payload) {
        // With key "k", name "hosts" and payload "P", the hashed text is "hosts=P&k".
        return AppInitializer.md5(name + "=" + payload + "&" + key);
    }

    static String decrypt(String payload) {
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException;
        // decoded bytes are read as UTF-8.
        return new String(Base64.decode(payload, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
