/*
 * Turns key material into a 16-byte AES key and decrypts a byte array with that key, so a caller
 * runs deriveKey first and passes its result to decrypt.
 */
package com.ralsatec.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts an encrypted config asset: AES with a key derived from the given key material.
 */
public class Crypto {

    public static byte[] deriveKey(String keyMaterial) throws Exception {
        // A null key material hashes the same as an empty one, and the digest is 32 bytes long.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((keyMaterial == null ? "" : keyMaterial).getBytes("UTF-8"));
        byte[] key = new byte[16];
        // Only the first 16 bytes of the SHA-256 digest are kept, which gives an AES-128 key.
        System.arraycopy(digest, 0, key, 0, key.length);
        return key;
    }

    public static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // doFinal strips the PKCS5 padding and throws when the key or the padding does not match.
        return cipher.doFinal(encrypted);
    }
}
