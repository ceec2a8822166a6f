/*
 * Tests for BrowserDialog opening the page "news" that setUp registers on the stub server. They
 * cover the URL it loads, its JavaScript bridge and its overlay buttons. They also cover the
 * bridge saving an image and closing, links that stack second pages, the file chooser round trip
 * through the host activity, and the offline error. openNews waits until a BrowserWebView exists,
 * and pages and button find views inside the dialog. failures collects every onFailed report from
 * the browser callback.
 */
package com.ralsatec.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.UiWait;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.stub.StubSdkServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BrowserDialogTest {
    private static final String PAGE = StubSdkServer.BASE + "agreement/user.html";
    /**
     * One "webId:msg" entry per onFailed call. Tests that expect no failure assert that it is
     * empty.
     */
    private final List<String> failures = new ArrayList<>();
    private final IBrowserCallback callback = new IBrowserCallback() {
        public void onSuccess(String url) { }
        public void onFailed(String webId, String msg) { failures.add(webId + ":" + msg); }
    };
    private StubSdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server is reset and the SDK's init has finished before any page is registered or
        // opened.
        server = UiWait.serverReady(activity);
        // overlay buttons: close at the top right, refresh at the top left
        server.addPage("news", new JSONObject().put("url", PAGE).put("uStat", 1).put("bts", new JSONArray()
                .put(new JSONObject().put("pos", 2).put("type", 0).put("icon", StubSdkServer.BASE + "files/close.png"))
                .put(new JSONObject().put("pos", 1).put("type", 3).put("icon", StubSdkServer.BASE + "files/refresh.png"))));
    }

    /**
     * The web view is added only some time after open returns, so the helper waits until pages
     * finds one before it hands back the dialog.
     */
    private Dialog openNews() throws Exception {
        BrowserDialog.open(activity, "news", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        UiWait.until(() -> !pages(dialog).isEmpty());
        return dialog;
    }

    /**
     * Returned in view order: index 0 is the first page, and pages stacked later come after it.
     */
    private static List<BrowserWebView> pages(Dialog dialog) {
        return UiWait.views(dialog.getWindow().getDecorView(), BrowserWebView.class);
    }

    /**
     * Overlay buttons are matched by the icon URL stored as their tag. get() throws
     * NoSuchElementException when no button carries that icon.
     */
    private static ImageView button(Dialog dialog, String icon) {
        return UiWait.views(dialog.getWindow().getDecorView(), ImageView.class).stream()
                .filter(v -> (StubSdkServer.BASE + "files/" + icon).equals(v.getTag())).findFirst().get();
    }

    @Test
    public void pageOpensWithTheSdkDataItsButtonsAndTheBridge() throws Exception {
        Dialog dialog = openNews();
        BrowserWebView web = pages(dialog).get(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The page is loaded with the SDK data appended as the query "?&data=...".
        assertTrue(loaded, loaded.startsWith(PAGE + "?&data="));
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("HeroJs");
        // The data in the URL and the value the bridge returns from get_e must be the same string.
        assertEquals(Uri.parse(loaded).getQueryParameter("data"), bridge.get_e());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // The close button dismisses at once, with no looper idle needed, and it reports no
        // failure.
        button(dialog, "close.png").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void bridgeSavesAnImageAndClosesThePage() throws Exception {
        // A real 4x4 PNG is served, so save has actual image bytes to fetch and decode.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = StubSdkServer.BASE + "files/poster.png";
        server.addFile("files/poster.png", png.toByteArray());
        Dialog dialog = openNews();
        BrowserWebView web = pages(dialog).get(0);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("HeroJs");

        bridge.save(image);
        // save finishes on its own thread and only then evaluates the JS callback, so the test
        // waits for it.
        UiWait.until(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("javascript:jsCallback('','saveSuccess','0')", shadowOf(web).getLastEvaluatedJavascript());

        bridge.close();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linksMarkedAsSecondPageStackAndBackOrRefreshActOnTheTopOne() throws Exception {
        Dialog dialog = openNews();
        BrowserWebView first = pages(dialog).get(0);
        // Each link that carries typeHero=secondPage is intercepted (the client returns true) and
        // opened in a new web view on top. After two links, three pages are stacked.
        for (String page : new String[]{"a", "b"}) {
            String link = StubSdkServer.BASE + "agreement/sdk.html?typeHero=secondPage&p=" + page;
            assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, request(link)));
        }
        List<BrowserWebView> stacked = pages(dialog);
        assertEquals(3, stacked.size());
        assertTrue(shadowOf(stacked.get(2)).getLastLoadedUrl().endsWith("p=b"));

        // Refresh acts only on the top page: index 2 reloads once and the page below does not
        // reload.
        button(dialog, "refresh.png").performClick();
        assertEquals(1, shadowOf(stacked.get(2)).getReloadInvocations());
        assertEquals(0, shadowOf(stacked.get(1)).getReloadInvocations());

        // Back pops only the top page. The dialog stays open while pages remain.
        dialog.onBackPressed();
        assertEquals(2, pages(dialog).size());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fileChooserAsksTheHostActivityAndGetsItsResult() throws Exception {
        Dialog dialog = openNews();
        BrowserWebView web = pages(dialog).get(0);
        List<Uri[]> chosen = new ArrayList<>();
        // The chooser reports its pick through chosen::add, so chosen.get(0) is the Uri array the
        // page receives.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*", "video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10119, asked.requestCode);
        Intent getContent = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*;video/*", getContent.getType());

        // The host passes its result on through the static onActivityResult with the same code,
        // and the chosen Uri reaches the page's callback.
        BrowserDialog.onActivityResult(activity, 10119, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("content://media/7", chosen.get(0)[0].toString());
    }

    @Test
    public void offlineShowsTheErrorAndReportsIt() throws Exception {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the dialog treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        BrowserDialog.open(activity, "news", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The error text is on screen as soon as open returns.
        assertTrue(UiWait.views(dialog.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> "网络异常，请检查手机网络情况".contentEquals(v.getText())));

        // Advancing the looper clock by one second runs the delayed step that reports the failure
        // and closes the dialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("news:网络未连接(2190003)"), failures);
        assertFalse(dialog.isShowing());
    }

    /**
     * A minimal main-frame GET with a user gesture, enough for shouldOverrideUrlLoading to decide
     * by URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
