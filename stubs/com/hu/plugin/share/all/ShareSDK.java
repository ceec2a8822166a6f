package com.hu.plugin.share.all;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.listener.IShareListener;

import java.io.File;

/**
 * Stand-in for the share plugin (its platform SDKs can't be had here): the one member the SDK
 * calls. It hands the content to the system share sheet, as a platform SDK hands it to its app,
 * and tells the listener whether there was anything to share.
 */
public class ShareSDK {

    public static void share(Activity activity, int platform, ShareInfo shareInfo, IShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{shareInfo.getText(), shareInfo.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        String imagePath = shareInfo.getImagePath();
        if (shareInfo.getType() == ShareInfo.TYPE_IMAGE) {
            if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
                listener.onShareFailed(platform, "image not found: " + imagePath);
                return;
            }
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else if (text.length() == 0) {
            listener.onShareFailed(platform, "nothing to share");
            return;
        } else {
            send.setType("text/plain");
        }
        send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, shareInfo.getTitle()));
        listener.onShareSucceed(platform);
    }
}
