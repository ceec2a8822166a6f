/*
 * Resolves a URL into the address a browser should open. openUrl asks SdkHttpApi for WebInfo about
 * the URL. On success, openWithWebInfo runs on the UI thread and may append encoded SDK base
 * parameters as a "data" query parameter before handing the result to the callback. A failed
 * lookup or an empty returned URL reaches callback.onFailed with the code "error".
 */
package com.ralsatec;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.browser.BrowserParams;
import com.ralsatec.browser.WebInfo;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.AppUtils;

import java.net.URLEncoder;

public class BrowserLauncher {

    public static void openUrl(final Activity activity, String url, final IBrowserCallback callback) {
        SdkHttpApi.getInstance().getWebInfo(activity, url, new IGetWebInfo() {
            @Override
            public void onSuccess(WebInfo webInfo) {
                openWithWebInfo(activity, webInfo, callback);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // The lookup's numeric error code is dropped; only its message is forwarded.
                callback.onFailed("error", errMsg);
            }
        });
    }

    private static void openWithWebInfo(final Activity activity, final WebInfo webInfo, final IBrowserCallback callback) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only signType 1 builds the parameters; any other value leaves dataParam null, so
                // the URL passes through unchanged.
                final boolean isAddSdkData = webInfo.getSignType() == 1;
                String dataParam = null;
                if (isAddSdkData) {
                    dataParam = BrowserParams.getBaseParams(activity);
                    dataParam = URLEncoder.encode(dataParam);
                }
                String redirectUrl = null;
                String url = webInfo.getUrl();
                if (TextUtils.isEmpty(url)) {
                    callback.onFailed("error", "url is null");
                    return;
                } else {
                    String scheme = Uri.parse(url).getScheme();
                    // A URL whose scheme is not http or https, or that has no scheme, skips the
                    // data check and is returned as given.
                    if ("http".equals(scheme) || "https".equals(scheme)) {
                        String sdkData = Uri.parse(url).getQueryParameter("data");
                        boolean hasSdkData = !TextUtils.isEmpty(sdkData);
                        // append the SDK data only when the url does not carry it already
                        if (!TextUtils.isEmpty(dataParam) && !hasSdkData) {
                            if (url.contains("?")) {
                                redirectUrl = url + "&data=" + dataParam;
                            } else {
                                redirectUrl = url + "?&data=" + dataParam;
                            }
                        } else {
                            redirectUrl = url;
                        }
                    } else {
                        redirectUrl = webInfo.getUrl();
                    }
                    callback.onSuccess(redirectUrl);
                }
            }
        });
    }

}
