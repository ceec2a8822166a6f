/*
 * Drives ShareSdk.share with a listener that records the platform code and the outcome as strings.
 * The first test uses platform 30001 on the sample channel and expects a tip dialog plus a chooser
 * wrapping a send intent whose text is the share text, a newline, then the URL. The second test
 * shares to 30004, 30002 and 30003 in turn. It checks the query parameter of each opened intent,
 * and the failure recorded for an image share that has no path.
 */
package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.channel.sample.view.FuncErrTipDialog;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.utils.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareSdkTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final IShareListener listener = new IShareListener() {
        public void onShareSucceed(int platform) {
            results.add(platform + ":ok");
        }

        public void onShareFailed(int platform, String error) {
            results.add(platform + ":failed " + error);
        }

        public void onShareCancel(int platform) {
            results.add(platform + ":cancel");
        }
    };

    @Before
    public void setUp() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a ShareInfo with a fixed title; the text and URL vary per test, and the URL may be
     * null.
     */
    private static ShareInfo info(int type, String text, String url) {
        ShareInfo info = new ShareInfo();
        info.setType(type);
        info.setTitle("Title");
        info.setText(text);
        info.setUrl(url);
        return info;
    }

    @Test
    public void sampleChannelTipsThenSharesThroughThePlugin() {
        ShareSdk.getInstance().share(activity, 30001, info(ShareInfo.TYPE_TEXT, "hello", "https://game.test/p"), listener);

        assertTrue(UiWait.dialog() instanceof FuncErrTipDialog);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello\nhttps://game.test/p", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void twitterAndFacebookGoThroughTheGlobalSdk() {
        ShareSdk.getInstance().share(activity, 30004, info(ShareInfo.TYPE_TEXT, "gg wp", null), listener);
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent from the share call just before it.
        assertEquals("gg wp", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("text"));

        ShareSdk.getInstance().share(activity, 30002, info(ShareInfo.TYPE_DEFAULT, "join", "https://game.test/p"), listener);
        assertEquals("https://game.test/p", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("u"));

        ShareSdk.getInstance().share(activity, 30003, info(ShareInfo.TYPE_IMAGE, "x", null), listener);
        // The results follow the order of the share calls; 30003 with TYPE_IMAGE and no image path
        // is recorded as a failure with the message shown.
        assertEquals(List.of("30004:ok", "30002:ok", "30003:failed image path is empty."), results);
    }
}
