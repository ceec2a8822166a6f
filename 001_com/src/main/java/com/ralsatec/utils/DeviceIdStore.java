/*
 * Keeps the device id in two files under a root directory, appends line records to a file, and
 * keeps the init answer in preferences through PrefUtils. Each file path is built from a directory
 * and a file name, and an empty part gives no file, so the read, write or delete does nothing.
 * Reads and writes swallow their exceptions: a failed read gives "" and a failed write gives
 * false.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files that outlive the app's data: the device id, the SDK's event records, and the last init
 * answer of the server.
 */
public class DeviceIdStore {
    private static final DeviceIdStore instance = new DeviceIdStore();
    private static final String INIT_CACHE_KEY = "hu_init_cache_json";

    public static DeviceIdStore getInstance() {
        return instance;
    }

    /**
     * Returns null when either part is null or empty, and read, save and delete each treat null as
     * nothing to do.
     */
    private static File fileOf(String dir, String fileName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(dir, fileName);
    }

    private static String read(File file) {
        try {
            if (file != null && file.isFile()) {
                // The trim drops the newline that write appends, as well as any surrounding
                // whitespace.
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception ignored) {
        }
        // A missing file, a directory or an I/O error all read as an empty string.
        return "";
    }

    private static boolean save(File file, String content, boolean append) {
        if (file == null) {
            return false;
        }
        try {
            File parent = file.getParentFile();
            // Missing parent directories are created first. If mkdirs fails, the stream throws and
            // save returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // With append false the file is truncated, and try-with-resources closes the stream
            // even when write throws.
            try (FileOutputStream out = new FileOutputStream(file, append)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The id from either file under the root, or "".
     */
    public String readDeviceId(String rootDir, String aidFile, String idFile) {
        String id = read(fileOf(rootDir, aidFile));
        // The id file is read only when the aid file gives nothing, so the aid file wins when both
        // hold a value.
        return TextUtils.isEmpty(id) ? read(fileOf(rootDir, idFile)) : id;
    }

    public void saveDeviceId(String rootDir, String aidFile, String idFile, String id) {
        // Both files get the same id and lose what they held. A failed write is ignored, so one
        // file may be updated while the other is not.
        save(fileOf(rootDir, aidFile), id, false);
        save(fileOf(rootDir, idFile), id, false);
    }

    /**
     * Adds one record, a line of its own, to the file.
     */
    public void write(String dir, String fileName, String content) {
        // The appended newline keeps each record on a line of its own; content that holds its own
        // newlines spans several lines.
        save(fileOf(dir, fileName), content + "\n", true);
    }

    public void delete(String dir, String fileName) {
        File file = fileOf(dir, fileName);
        if (file != null) {
            file.delete();
        }
    }

    public void saveInitCache(Context context, String json) {
        // Stored under one preference key, so each save replaces the answer saved before.
        PrefUtils.putString(context, INIT_CACHE_KEY, json);
    }

    public String readInitCache(Context context) {
        return PrefUtils.getString(context, INIT_CACHE_KEY, "");
    }
}
