/*
 * Drives BlocManager's web pages end to end. setUp builds an activity, waits for the local SDK
 * server and registers the shop page config. Each test then opens the shop dialog, finds its
 * BrowserWebView and talks to the page through the BlocJsBridge registered as local_obj. Shares
 * are read back as chooser intents from the activity's shadow, and purchases through BlocManager's
 * static event callback, which a test must clear afterwards. The last test checks the signed data
 * BlocSdk builds from the role held on SdkManager.
 */
package org.cyritra.bloc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.ralsatec.UiWait;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.browser.BlocJsBridge;
import com.ralsatec.browser.BrowserWebView;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.utils.AppInitializer;
import com.ralsatec.utils.SdkManager;
import com.torsato.BlocSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlocPagesTest {
    private static final String SHOP = StubSdkServer.BASE + "bloc/shop.html";
    private StubSdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Waits for the server, then registers the bloc.shop config with the page URL, uStat 1 and
        // an empty bts list. Opening the entrance "shop" loads that URL.
        server = UiWait.serverReady(activity);
        server.addPage("bloc.shop", new JSONObject().put("url", SHOP).put("uStat", 1).put("bts", new JSONArray()));
    }

    /** The page the latest dialog loaded, once loaded. */
    private BrowserWebView page() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views appear later, so the lookup polls until a BrowserWebView exists and
        // then takes the first one.
        UiWait.until(() -> !UiWait.views(dialog.getWindow().getDecorView(), BrowserWebView.class).isEmpty());
        return UiWait.views(dialog.getWindow().getDecorView(), BrowserWebView.class).get(0);
    }

    private BlocJsBridge openShop() throws Exception {
        BlocManager.showEntrance(activity, "shop");
        // The cast fails with ClassCastException if a different object is registered as local_obj.
        return (BlocJsBridge) shadowOf(page()).getJavascriptInterface("local_obj");
    }

    private Intent shared() {
        // Shares go through a chooser, so the actual share intent is the chooser's EXTRA_INTENT.
        // getNextStartedActivity also removes the recorded intent, so each share is read only
        // once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void entranceOpensItsSignedPageWithTheBlocBridge() throws Exception {
        BlocManager.showEntrance(activity, "shop");
        BrowserWebView web = page();

        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertTrue(loaded.toString(), loaded.toString().startsWith(SHOP + "?data="));
        // The page URL must carry a data parameter first and a sign exactly 32 characters long.
        assertEquals(32, loaded.getQueryParameter("sign").length());
        assertTrue(shadowOf(web).getJavascriptInterface("local_obj") instanceof BlocJsBridge);
    }

    @Test
    public void pageSharesALinkAndADownloadedImageThroughTheChooser() throws Exception {
        byte[] image = {1, 2, 3, 4};
        server.addFile("files/bloc.jpg", image);
        String imageUrl = StubSdkServer.BASE + "files/bloc.jpg";
        BlocJsBridge bridge = openShop();

        // The &amp; in the link checks that entities are unescaped: the shared text must contain
        // &b=2.
        String link = new JSONObject().put("title", "Cup").put("desc", "Join").put("link", "https://x.test/?a=1&amp;b=2").toString();
        bridge.onResponseCall(new JSONObject().put("action", "share").put("type", 1).put("data", link).toString());
        // Link shares join title, description and link with a blank line between each.
        assertEquals("Cup\n\nJoin\n\nhttps://x.test/?a=1&b=2", shared().getStringExtra(Intent.EXTRA_TEXT));

        bridge.onResponseCall(new JSONObject().put("action", "share").put("type", 0)
                .put("data", new JSONObject().put("image_url", imageUrl)).toString());
        // Type 0 shares an image, which is downloaded first, so the chooser starts later.
        // peekNextStartedActivity waits for it without removing the intent that shared() then
        // reads.
        UiWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri uri = shared().getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri's authority is the package name plus .ralsatec.provider, so the manifest's
        // provider must use that authority.
        assertEquals(activity.getPackageName() + ".ralsatec.provider", uri.getAuthority());
        // Expected file: Download/share under the app's external files, named by
        // AppInitializer.toFileName of the URL plus .jpg. The Uri path must end with its canonical
        // path, and its bytes must equal the ones served.
        File file = new File(activity.getExternalFilesDir("Download"), "share/" + AppInitializer.toFileName(imageUrl) + ".jpg");
        assertTrue(uri.getPath().endsWith(file.getCanonicalPath()));
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void toBuyReachesTheGamesCallbackAndClosesThePage() throws Exception {
        List<JSONObject> heard = new ArrayList<>();
        // The callback is static on BlocManager, so the finally block clears it even when an
        // assertion fails.
        BlocManager.setSDKEventCallback(heard::add);
        try {
            BlocJsBridge bridge = openShop();
            Dialog dialog = ShadowDialog.getLatestDialog();

            bridge.onResponseCall(new JSONObject().put("action", "toBuy").put("goodsId", "g7").toString());
            assertEquals("g7", heard.get(0).getString("goodsId"));
            // A toBuy action passes its JSON to the game's callback and also dismisses the dialog.
            assertFalse(dialog.isShowing());
        } finally {
            BlocManager.setSDKEventCallback(null);
        }
    }

    @Test
    public void userBaseSettersChainOnTheSameBuilder() {
        IUserBase user = BlocManager.userBase(activity);
        // Each setter returns the same instance, so calls can be chained without losing earlier
        // values.
        assertSame(user, user.setGameId(1).setChannelId("1").setRole("r1", "Ann"));
    }

    /** BlocSdk's shop page carries the role that the game changed through a torsato bean. */
    @Test
    public void blocSdkShopIsSignedWithTheRoleChangedThroughTheTorsatoBean() throws Exception {
        // SdkManager is a singleton, so the role it held is saved here and put back in the finally
        // block.
        RoleInfo held = SdkManager.getInstance().getRoleInfo();
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName("Ann");
        role.setRoleLevel("3");
        role.setVipLevel("1");
        SdkManager.getInstance().setRoleInfo(role); // as RalsaTec.enterGame keeps it
        try {
            // The adapter writes through to the same RoleInfo, so the server name appears in the
            // role that SdkManager holds.
            com.torsato.bean.RoleInfo.adapter(role).setServerName("North");
            BlocSdk.getInstance().showShop(activity);

            // {"vipLevel":"1","level":"3","roleId":"r1","rankLevel":"0","roleName":"Ann","serverName":"North",
            // "serverId":"s1","channelId":"1"} in Base64 (lines of 76), characters 1/33, 10/42, 18/50 and 19/51 swapped
            String data = "ejJ2aXBMZXxlbCI6IjJyLCJsZXZlbCI6IyMiLCJyb2ZlSWQiOiEiMSIsInJhbmtMZXZlbCI6IjAi\n"
                    + "LCJyb2xlTmFtZSI6IkFubiIsInNlcnZlck5hbWUiOiJOb3J0aCIsInNlcnZlcklkIjoiczEiLCJj\n"
                    + "aGFubmVsSWQiOiIxIn0=\n";
            String loaded = shadowOf(page()).getLastLoadedUrl();
            // URLEncoder.encode escapes the newlines and padding in the expected data. The check
            // stops at &sign= because the sign is not predicted.
            assertTrue(loaded, loaded.startsWith(SHOP + "?data=" + URLEncoder.encode(data) + "&sign="));
        } finally {
            SdkManager.getInstance().setRoleInfo(held);
        }
    }
}
