/*
 * Calls BrowserLauncher.openUrl against the stub SDK server with a recording callback: a success
 * adds the URL, and a failure adds the code and message joined by a colon. Each test waits on the
 * UI until an answer arrives. It then checks either that a registered page ID yields its URL with
 * a data query appended, or that an unregistered ID fails.
 */
package com.ralsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.stub.StubSdkServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserLauncherTest {
    private final List<String> answers = new ArrayList<>();
    private final IBrowserCallback callback = new IBrowserCallback() {
        public void onSuccess(String url) { answers.add(url); }
        public void onFailed(String code, String msg) { answers.add(code + ":" + msg); }
    };
    private StubSdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Waits for the stub server to be ready for this activity before any test runs; answers
        // starts empty in every test because JUnit creates a new instance per test.
        server = UiWait.serverReady(activity);
    }

    @Test
    public void pageIdGivesItsAddressWithTheSdkData() throws Exception {
        String page = StubSdkServer.BASE + "agreement/user.html";
        server.addPage("notice", new JSONObject().put("url", page).put("uStat", 1));
        BrowserLauncher.openUrl(activity, "notice", callback);
        UiWait.until(() -> !answers.isEmpty());

        assertTrue(answers.get(0), answers.get(0).startsWith(page + "?&data="));
        assertTrue(Uri.parse(answers.get(0)).getQueryParameter("data").length() > 50);
    }

    @Test
    public void unknownPageIsAFailure() throws Exception {
        BrowserLauncher.openUrl(activity, "nothing", callback);
        UiWait.until(() -> !answers.isEmpty());
        assertEquals("error:no such page", answers.get(0));
    }
}
