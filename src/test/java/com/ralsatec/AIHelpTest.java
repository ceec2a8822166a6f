/*
 * Loads the SDK config, clears the signed-in user, and checks that opening bot support succeeds
 * and logs a message under the AIHelpSdk tag that carries the device facts with pcode 1001.
 */
package com.ralsatec;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsatec.utils.AIHelpUtils;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AIHelpTest {

    @Test
    public void guestOpensTheBotWithTheDeviceFacts() {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(context);
        SdkManager.getInstance().setUserInfo(null);

        assertTrue(AIHelpUtils.showBotSupport(context));
        // Only the first AIHelpSdk log entry is read, so the bot-support message must be the first
        // one logged under that tag.
        String opened = ShadowLog.getLogsForTag("AIHelpSdk").get(0).msg;
        assertTrue(opened, opened.startsWith("bot support for ") && opened.contains("\"pcode\":\"1001\""));
    }
}
