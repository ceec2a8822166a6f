/*
 * Drives DialogManager on a Robolectric activity. Dialogs are opened by class with a params object
 * and kept per activity as a stack in which only the top one shows. The top dialog is hidden while
 * suspended and shown again when the suspend ends. ProtocolDialog is the sample: it loads a page
 * from StubSdkServer into its WebView and keeps taps on links inside that WebView.
 */
package com.ralsatec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsatec.UiWait;
import com.ralsatec.stub.StubSdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The title and page URL travel as named params. The latest dialog that ShadowDialog saw is
     * the one just opened, so it is returned.
     */
    private Dialog showProtocol(String title, String page) {
        DialogManager.showDialog(activity, ProtocolDialog.class, DialogManager.newParams()
                .with("protocol_title", title).with("protocol_url", StubSdkServer.BASE + page));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void protocolDialogShowsItsTitleAndPageAndKeepsLinksInside() {
        Dialog dialog = showProtocol("用户协议", "agreement/user.html");

        assertTrue(dialog.isShowing());
        assertTrue(UiWait.views(dialog.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> "用户协议".contentEquals(v.getText())));
        WebView web = UiWait.views(dialog.getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(StubSdkServer.BASE + "agreement/user.html", shadowOf(web).getLastLoadedUrl());
        // The override returns true and the WebView then records the link as its last loaded URL,
        // so the dialog loads links itself instead of passing them to another app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StubSdkServer.BASE + "agreement/sdk.html"));
        assertEquals(StubSdkServer.BASE + "agreement/sdk.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aNewDialogHidesTheOneBelowAndBackBringsItAgain() {
        Dialog first = showProtocol("用户协议", "agreement/user.html");
        Dialog second = showProtocol("隐私政策", "agreement/privacy.html");
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // Both dialogs still count although only the top one shows. Back on the top one removes it
        // from the stack and shows the one beneath.
        assertEquals(2, DialogManager.dialogCount(activity));

        second.onBackPressed();
        assertFalse(second.isShowing());
        assertTrue(first.isShowing());
        assertEquals(1, DialogManager.dialogCount(activity));
    }

    @Test
    public void aDialogIsShownAgainWhenTheSuspendEnds() {
        Dialog dialog = showProtocol("用户协议", "agreement/user.html");
        // A suspend that ends at once must leave the top dialog visible, not dismissed.
        DialogManager.suspendTop(activity);
        DialogManager.endSuspend(activity);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void activeCodeDialogOpensWithoutACallbackType() {
        // Only empty params are given; the test expects the dialog to open and become the stack's
        // top anyway.
        DialogManager.showDialog(activity, ActiveCodeDialog.class, DialogManager.newParams());
        assertTrue(DialogManager.peekDialog(activity) instanceof ActiveCodeDialog);
    }
}
