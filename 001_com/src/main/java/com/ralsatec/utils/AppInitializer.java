/*
 * Supplies fixed file and class names and MD5 helpers: the text helpers hash the UTF-8 bytes of a
 * string and computeMd5 streams a file, both through the same hex formatter.
 */
package com.ralsatec.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Names and digests the SDK starts from. The keys of the encoded constants are not in this
 * build: decode and decrypt give no plain text (""), so their callers take their own fallbacks.
 */
public class AppInitializer {
    private static String key = "";

    public static void initialize() {
        key = "";
    }

    public static String getKey() {
        return key;
    }

    public static String getDecodeKey() {
        return key;
    }

    public static String decode(String encoded, String key) {
        return "";
    }

    public static String decrypt(String encrypted, String key) {
        return "";
    }

    public static String getPrimaryConfigName() {
        return "ultrasdkcfg.xml";
    }

    public static String getFallbackConfigName() {
        return "ralsatec_config.xml";
    }

    public static String getEncodedConfigName() {
        return "ralsatec_init.dat";
    }

    public static String getAccessKey() {
        return "";
    }

    public static String getAccessKeyId() {
        return "";
    }

    public static String getClassPrefix() {
        return "com.ralsatec.cloudgame.client.";
    }

    public static String getClassSuffix() {
        return "CloudClient";
    }

    /**
     * Lower-case hex MD5 of the text, or "" for null.
     */
    public static String md5(String text) {
        // Null gives an empty string rather than a hash; the text is hashed as UTF-8 bytes, so the
        // same text hashes the same on any device.
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * hash, toFileName, hashName and encode are all plain aliases of md5, so the same input gives
     * the same hex string under any of them.
     */
    public static String hash(String text) {
        return md5(text);
    }

    public static String toFileName(String url) {
        return md5(url);
    }

    public static String hashName(String id) {
        return md5(id);
    }

    public static String encode(String text) {
        return md5(text);
    }

    /**
     * Lower-case hex MD5 of a file's content, or "" when it can't be read.
     */
    public static String computeMd5(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // The stream closes through try-with-resources even when reading fails; a missing file or
        // a read error yields an empty string, which DownloadRunnable's hash check treats as a
        // mismatch unless no hash was expected.
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8 KB chunks, so large files are hashed without loading them whole.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, and %02x keeps a leading zero:
            // the byte 10 becomes 0a, so a 16-byte digest always gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
