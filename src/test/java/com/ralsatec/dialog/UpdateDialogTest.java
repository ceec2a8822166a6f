/*
 * Runs UpdateDialog against file downloads served by StubSdkServer. An optional update (type 2)
 * asks first on mobile data, downloads with pause and resume, and then starts the package
 * installer. A forced update (type 1) with the browser flag cannot be closed and opens the URL in
 * a browser. The action button's text tracks the download state; because downloads finish
 * asynchronously, tests poll that text with UiWait.until. Each test builds its own file path, so a
 * file left by an earlier test cannot satisfy a later one.
 */
package com.ralsatec.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsatec.UiWait;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.widget.ProgressButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private StubSdkServer server;
    private Activity activity;
    private String path;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = StubSdkServer.start();
        // start is called in every setUp and the server is shared, so reset brings it back to a
        // known state before this test adds files.
        server.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // nanoTime makes the URL unique per test, so DownloadManager finds no finished or partial
        // file from another test under it.
        path = "files/game" + System.nanoTime() + ".apk";
        url = StubSdkServer.BASE + path;
    }

    private Dialog open(int type, boolean browser) {
        // Every test uses the same note, file name and URL; only the update type and the browser
        // flag differ.
        UpdateDialog.showUpdateDialog(activity, type, "<b>1.2.0</b> 修复若干问题", url, "game.apk", browser);
        return ShadowDialog.getLatestDialog();
    }

    private static TextView button(Dialog dialog) {
        // The dialog's first ProgressButton is its action button, and its label shows the download
        // state.
        return UiWait.views(dialog.getWindow().getDecorView(), ProgressButton.class).get(0);
    }

    private static boolean says(TextView view, String text) {
        // A prefix match lets a state label count even when more text follows it.
        return view.getText().toString().startsWith(text);
    }

    /** Taps "update now" on the question that the download asks on mobile data. */
    private static void updateOnMobileData() {
        // The question is the latest dialog; its first TextView whose text starts with the update
        // label is the confirm button.
        UiWait.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
                .filter(v -> says(v, "立即更新")).findFirst().get().performClick();
    }

    @Test
    public void optionalUpdateAsksOnMobileDataThenDownloadsAndInstalls() throws Exception {
        byte[] apk = new byte[300000];
        Arrays.fill(apk, (byte) 3);
        server.addFile(path, apk);
        Dialog dialog = open(2, false);
        assertTrue(dialog.isShowing());
        // The optional update shows its close ImageButton; the forced test expects it to be GONE.
        assertEquals(View.VISIBLE, UiWait.views(dialog.getWindow().getDecorView(), ImageButton.class).get(0).getVisibility());
        TextView button = button(dialog);
        assertEquals("立即更新", button.getText().toString());

        // The first tap brings up the mobile-data question instead of starting the download.
        button.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(UiWait.views(ask.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> says(v, "检测到您当前的网络为移动流量")));
        updateOnMobileData();
        assertFalse(ask.isShowing());
        UiWait.until(() -> says(button, "点击安装"));

        // newDownloadInfo with the same URL and file name resolves the same file the dialog
        // downloaded to.
        File file = DownloadManager.getInstance().newDownloadInfo(activity, url, "game.apk").getFile();
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        button.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a content URI from the app's file provider, with the file's
        // canonical path after the root segment.
        assertEquals("content://com.zenbevio.ultra.android.support.ralsatec.provider/root" + file.getCanonicalPath(),
                install.getData().toString());

        // shown again, the dialog knows the file is there
        assertEquals("点击安装", button(open(2, false)).getText().toString());
    }

    @Test
    public void aPausedDownloadGoesOnWhereItStopped() throws Exception {
        byte[] apk = new byte[400000];
        // Each byte is its index cut to 8 bits (index 256 gives 0, 257 gives 1), so a resume that
        // skipped or repeated any bytes would fail the comparison.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server.addFile(path, apk);
        // A 40 ms delay per chunk keeps the download running long enough to be paused mid-way.
        server.setFileChunkDelay(40);
        Dialog dialog = open(2, false);
        TextView button = button(dialog);
        button.performClick();
        updateOnMobileData();
        UiWait.until(() -> says(button, "下载中"));

        // A tap while downloading pauses it, and the label then reads continue; the next tap
        // resumes.
        button.performClick();
        UiWait.until(() -> says(button, "继续下载"));
        // Dropping the delay lets the resumed part finish quickly.
        server.setFileChunkDelay(0);
        button.performClick();
        UiWait.until(() -> says(button, "点击安装"));
        File file = DownloadManager.getInstance().newDownloadInfo(activity, url, "game.apk").getFile();
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aResumeAnsweredWithTheWholeFileStartsOver() throws Exception {
        byte[] apk = {1, 2, 3};
        server.addFile(path, apk);
        // a part left from a longer file: the server answers the range with 200 and all of it
        Files.write(DownloadManager.getInstance().newDownloadInfo(activity, url, "game.apk").getTempFile().toPath(), new byte[5]);
        TextView button = button(open(2, false));
        button.performClick();
        updateOnMobileData();
        UiWait.until(() -> says(button, "点击安装"));
        File file = DownloadManager.getInstance().newDownloadInfo(activity, url, "game.apk").getFile();
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFailedDownloadSaysSoAndCanBeTriedAgain() throws Exception {
        // No file is on the server yet, so the download fails. The toast reports it and the button
        // falls back to its first label.
        Dialog dialog = open(2, false);
        TextView button = button(dialog);
        button.performClick();
        updateOnMobileData();
        UiWait.until(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即更新", button.getText().toString());

        // Once the file exists, a single tap reaches the install label without answering the
        // mobile-data question again.
        server.addFile(path, new byte[]{9});
        button.performClick();
        UiWait.until(() -> says(button, "点击安装"));
    }

    @Test
    public void forcedUpdateCannotBeClosedAndMayOpenInTheBrowser() {
        Dialog dialog = open(1, true);
        // The forced update hides the close button and the dialog is not cancelable, so it cannot
        // be closed.
        assertEquals(View.GONE, UiWait.views(dialog.getWindow().getDecorView(), ImageButton.class).get(0).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        // With the browser flag set, the tap starts ACTION_VIEW on the raw URL instead of a
        // download.
        button(dialog).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }
}
