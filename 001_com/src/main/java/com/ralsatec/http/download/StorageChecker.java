/*
 * Climbs to the nearest existing ancestor of path, since a temp file not yet created can't be
 * measured; with no existing ancestor the answer is false.
 */
package com.ralsatec.http.download;

import java.io.File;

public class StorageChecker {

    /**
     * Whether the volume that holds path has room for bytes more; an unknown length (-1) fits.
     */
    public static boolean hasEnoughSpace(String path, long bytes) {
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null && dir.getUsableSpace() >= bytes;
    }
}
