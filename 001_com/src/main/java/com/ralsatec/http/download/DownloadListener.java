package com.ralsatec.http.download;

public interface DownloadListener {

    void onError(DownloadTask info);

    void onResponseError(DownloadTask info);

    void onComplete(DownloadTask info);

    void onRedirectFailed(DownloadTask info);

    void onDownloaded(DownloadTask info);

}
