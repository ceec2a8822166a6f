/*
 * Downloads one DownloadTask into its temp file on the thread that runs it, resuming from the
 * task's stored byte count, then moves the file into place once its MD5 matches. All state lives
 * in the shared DownloadTask, and each change is reported to the TaskStateListener. Other threads
 * steer the transfer only through pause(), which the read loop polls. run() either re-verifies a
 * completed task or calls download, which follows redirects by calling itself.
 */
package com.ralsatec.http.download;

import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.utils.AppInitializer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable {

    private static final int BUFFER_SIZE = 8192;
    private DownloadTask info;
    private TaskStateListener listener;

    public DownloadRunnable(DownloadTask info, TaskStateListener listener) {
        this.info = info;
        this.listener = listener;
    }

    private void download(String downloadUrl) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;

        try {
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setRequestProperty("Accept-Encoding", "identity");
            // Asks for the bytes from the stored count onward; a fresh task sends bytes=0-, which
            // a server may answer with 200 and the whole file.
            connection.setRequestProperty("Range", "bytes=" + getDownloadedBytes() + "-");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.connect();

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                int totalLength = connection.getContentLength();
                
                // The check uses the length still to come; an unknown length of -1 needs no space;
                // a failure here is error 0.
                if (!StorageChecker.hasEnoughSpace(getTempFile().getAbsolutePath(), totalLength)) {
                    markFailed(0);
                    return;
                }
                
                // A full 200 answer, or a partial one without range headers, restarts the file:
                // the old temp bytes are dropped and the count is reset before markStarted adds it
                // to the total.
                if (responseCode == HttpURLConnection.HTTP_OK || !supportsRange(connection)) {
                    getTempFile().delete();
                    info.setDownloadedBytes(0L);
                }
                
                markStarted(totalLength);
                inputStream = connection.getInputStream();
                
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                // Mode rwd writes each chunk's content synchronously to storage; seeking to the
                // stored count appends after the bytes already kept, or starts at 0 after a reset.
                randomAccessFile = new RandomAccessFile(getTempFile(), "rwd");
                randomAccessFile.seek(getDownloadedBytes());
                
                // The pause flag is checked before each read, so pause() from another thread stops
                // the loop before the next read; a chunk that was written but not yet counted is
                // overwritten on resume, because the next run seeks to the count.
                while (!this.isPaused() && (bytesRead = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, bytesRead);
                    this.addProgress(bytesRead);
                }
                
                if (this.isPaused()) {
                    markPaused();
                } else {
                    finishDownload();
                }
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
                    responseCode == HttpURLConnection.HTTP_CREATED ||
                    responseCode == 307
            ) {
                String redirectUrl = connection.getHeaderField("Location");
                if (!TextUtils.isEmpty(redirectUrl) && !redirectUrl.equalsIgnoreCase("null")) {
                    // A relative Location is joined to the scheme and encoded authority of the URL
                    // just requested; this call's finally block still closes its own connection
                    // after the nested call returns.
                    if (redirectUrl.startsWith("/")) {
                        Uri uri = Uri.parse(downloadUrl);
                        redirectUrl = uri.getScheme() + "://" + uri.getEncodedAuthority() + redirectUrl;
                    }
                    download(redirectUrl);
                } else {
                    markFailed(3);
                }
            } else {
                markFailed(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from a bad URL to an I/O error mid-stream, ends as error 1; the
            // finally block then closes whatever was opened.
            markFailed(1);
        } finally {
            closeQuietly(randomAccessFile);
            closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean supportsRange(HttpURLConnection connection) {
        String contentRange = connection.getHeaderField("Content-Range");
        // Either header is enough; with neither, a 206 answer is handled like a full 200.
        if (!TextUtils.isEmpty(contentRange) && contentRange.startsWith("bytes")) {
            return true;
        }
        
        String acceptRanges = connection.getHeaderField("Accept-Ranges");
        return "bytes".equalsIgnoreCase(acceptRanges);
    }

    private void markStarted(int length) {
        // Resume example: with 400 bytes stored and a 206 carrying 600, the total becomes 1000;
        // after a reset the stored count is 0, so the total is just the content length.
        info.setTotalSize(length + info.getDownloadedBytes());
        info.setStatus(1);
        notifyListener();
    }

    private void finishDownload() {
        // When the final file already exists, the temp file is left in place and the existing file
        // is what gets hashed.
        if (!(info.getFile()).exists()) {
            info.getTempFile().renameTo(info.getFile());
        }

        if (this.isHashValid()) {
            info.setStatus(4);
            notifyListener();
        } else {
            info.getFile().delete();
            markFailed(4);
        }
    }

    private boolean isHashValid() {
        // An empty or null expected hash accepts any file; otherwise it must equal,
        // case-sensitively, the lower-case hex MD5 of the final file, which is empty when the file
        // can't be read.
        return TextUtils.isEmpty(info.getExpectedHash()) || info.getExpectedHash().equals((AppInitializer.computeMd5(info.getFile().getAbsolutePath())));
    }

    private void markFailed(int error) {
        // Resetting the counters to 0 makes a later run request bytes=0- and write from the start.
        info.getTempFile().delete();
        info.setErrorCode(error);
        info.setTotalSize(0L);
        info.setDownloadedBytes(0L);
        info.setStatus(3);
        notifyListener();
    }

    private void addProgress(long increment) {
        // A task that is paused, complete or failed keeps its status, so a late chunk neither
        // counts nor turns it back to downloading.
        if (!this.isPaused() && !this.isCompleted() && !this.isFailed()) {
            this.info.setStatus(2);
            this.info.setDownloadedBytes(info.getDownloadedBytes() + increment);
            this.notifyListener();
        }
    }

    private void markPaused() {
        info.setStatus(5);
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onTaskChanged(this);
        }
    }

    private File getTempFile() {
        return info.getTempFile();
    }

    @Override
    public void run() {
        if (this.isCompleted()) {
            finishDownload();
        } else {
            download(info.getUrl());
        }
    }

    // true for a complete file: run() then only finishes it and addProgress counts nothing
    public boolean isCompleted() {
        return info.isCompleted();
    }

    public long getDownloadedBytes() {
        return info.getDownloadedBytes();
    }

    public void pause() {
        // Only flips the shared status; the transfer thread notices it in its loop and then
        // reports status 5 through markPaused.
        info.setStatus(5);
    }

    public boolean isPaused() {
        return info.isPaused();
    }

    public boolean isFailed() {return info.isFailed();}

    public DownloadTask getInfo() {
        return info;
    }
}
