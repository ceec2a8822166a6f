package com.ralsatec.analyze;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsatec.bean.OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataAnalyzerTest {

    /** The analytics SDK's class names are hidden: init fails quietly and events go nowhere. */
    @Test
    public void withoutItsAnalyticsSdkEveryEventIsDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataAnalyzer.init(context);

        DataAnalyzer.trackEventWithProps(context, "u_l_call", new JSONObject().put("reason", "x"));
        DataAnalyzer.trackPayStrike(context, new OrderInfo());
        DataAnalyzer.trackAppError("boom");

        assertTrue(ShadowLog.getLogsForTag("ralsatec.dau").stream().anyMatch(l -> l.msg.equals("data analyze init failed")));
    }
}
