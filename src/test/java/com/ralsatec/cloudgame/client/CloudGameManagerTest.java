/*
 * Checks that after HotfixSdk.onCreate, with the cloud client name set to "Probe" and the probe
 * reporting a cloud environment, SdkManager hands out the probe's factory. It also checks that
 * this stops the moment the probe reports it has left the cloud. The config key and
 * ProbeCloudClient.inCloud are process-wide statics, so they are set before onCreate and reset in
 * tearDown.
 */
package com.ralsatec.cloudgame.client;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.ralsatec.HotfixSdk;
import com.ralsatec.cloudgame.CloudGameManager;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudGameManagerTest {

    @After
    public void tearDown() {
        // Left set, these statics would let the probe's factory reach any later test that asks
        // SdkManager for one.
        ProbeCloudClient.inCloud = false;
        SdkConfig.getInstance().put("hu_cloud_client_name", "");
    }

    @Test
    public void inACloudInstanceStartedThroughHotfixSdkTheSdkUsesTheCloudFactory() throws Exception {
        StubSdkServer.start();
        SdkConfig.getInstance().put("hu_cloud_client_name", "Probe");
        ProbeCloudClient.inCloud = true;
        CloudGameManager.getInstance().setContext(null);
        // The flag is already true here but the factory is not yet the probe's, so the switch
        // happens inside onCreate.
        assertNotSame(ProbeCloudClient.FACTORY, SdkManager.getInstance().getFactory());

        HotfixSdk.getInstance().onCreate(RuntimeEnvironment.getApplication());
        assertSame(ProbeCloudClient.FACTORY, SdkManager.getInstance().getFactory());

        // Clearing the flag alone changes getFactory's answer with no second onCreate, so the
        // cloud check runs on every lookup.
        ProbeCloudClient.inCloud = false;
        assertNotSame(ProbeCloudClient.FACTORY, SdkManager.getInstance().getFactory());
    }
}
