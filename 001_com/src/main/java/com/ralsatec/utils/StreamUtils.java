/*
 * Converts between streams, byte arrays and UTF-8 text. readBytes copies a stream in 4096-byte
 * chunks until end of stream. bytesToText passes bytes through toInputStream and readText, so its
 * output gets readText's line handling.
 */
package com.ralsatec.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 用于类型转换流与二进制数组
 */
public class StreamUtils {

    // 读取 InpuStream的缓存大小
    final static int BUFFER_SIZE = 4096;

    /**
     * 讲InputStream 转换为 字符串（始终按 UTF-8 读取）
     */
    public static String readText(InputStream inputStream, String encoding) throws Exception {
        // Each line, including the last, gets a trailing \n, so "a\r\nb" becomes "a\nb\n". The
        // stream is closed when reading ends or fails.
        StringBuffer readText = new StringBuffer();
        String contentLine;

        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            while ((contentLine = in.readLine()) != null) {
                readText.append(contentLine).append("\n");
            }
        } finally {
            in.close();
        }
        return readText.toString();
    }

    public static String readTextUtf8(InputStream inputStream) throws Exception {
        return readText(inputStream, "UTF-8");
    }

    /**
     * Always encodes as UTF-8, whatever the platform default.
     */
    public static InputStream toInputStream(String s) throws Exception {
        return new ByteArrayInputStream(s.getBytes("UTF-8"));
    }

    public static byte[] readBytes(InputStream inStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        // Only len bytes are appended each pass, since a read can return fewer than 4096; the
        // input stream is left open.
        while ((len = inStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    public static InputStream toInputStream(byte[] byteArray) throws Exception {
        return new ByteArrayInputStream(byteArray);
    }

    public static String bytesToText(byte[] byteArray) throws Exception {
        return readTextUtf8(toInputStream(byteArray));
    }
}
