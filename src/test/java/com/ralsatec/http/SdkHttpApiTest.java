package com.ralsatec.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ralsatec.bean.SdkInfo;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkHttpApiTest {
    private StubSdkServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubSdkServer.start();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(context);
    }

    @Test
    public void initGetsTheServersSwitchesAndKeys() throws Exception {
        server.setNotice(1, "公告", "维护");
        CompletableFuture<SdkInfo> result = new CompletableFuture<>();
        SdkHttpApi.getInstance().init(context, new ISdkListener() {
            @Override
            public void onSuccess(SdkInfo info) {
                result.complete(info);
            }

            @Override
            public void onFailed(int code, String msg) {
                result.completeExceptionally(new AssertionError(code + msg));
            }
        });
        SdkInfo info = result.get(10, TimeUnit.SECONDS);
        assertEquals("维护", info.getNoticeMsg());
        assertTrue(info.isCheckPay());
        assertEquals(1, SdkManager.getInstance().getInitState());
        assertTrue(SdkManager.getInstance().getAccessKey().length() > 0);
    }
}
