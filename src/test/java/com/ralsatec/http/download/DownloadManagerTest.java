package com.ralsatec.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ralsatec.UiWait;
import com.ralsatec.stub.StubSdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final DownloadManager manager = DownloadManager.getInstance2();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private StubSdkServer server;
    private DownloadListener recorder;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = StubSdkServer.start();
        server.reset();
        url = StubSdkServer.BASE + "files/pack" + System.nanoTime() + ".apk";
        recorder = new DownloadListener() {
            public void onError(DownloadTask task) { record(task, "start " + task.getTotalBytes()); }
            public void onResponseError(DownloadTask task) { record(task, "progress"); }
            public void onComplete(DownloadTask task) { record(task, "done"); }
            public void onRedirectFailed(DownloadTask task) { record(task, "failed " + task.getErrorCode()); }
            public void onDownloaded(DownloadTask task) { record(task, "paused"); }
        };
        manager.addListener(recorder);
    }

    private void record(DownloadTask task, String event) {
        if (task.getUrl().equals(url)) {
            events.add(event);
        }
    }

    @After
    public void tearDown() {
        manager.removeListener(recorder);
    }

    @Test
    public void goesOnFromWhatAnEarlierRunLeftAndTellsEachStep() throws Exception {
        byte[] content = new byte[100000];
        Arrays.fill(content, 60000, 100000, (byte) 7);
        server.addFile(url.substring(StubSdkServer.BASE.length()), content);
        DownloadTask before = manager.reportCustom(context, url, "pack.apk");
        Files.write(before.getTempFile().toPath(), Arrays.copyOf(content, 60000));

        manager.startDownload(context, url, "pack.apk");
        UiWait.until(() -> events.contains("done"));

        assertEquals("start 100000", events.get(0));
        assertEquals("progress", events.get(1));
        assertArrayEquals(content, Files.readAllBytes(before.getFile().toPath()));
        assertFalse(manager.hasTask(url));
        // a finished file is known at once afterwards
        assertEquals(4, manager.reportCustom(context, url, "pack.apk").getStatus());
    }

    @Test
    public void aFailedTaskIsDroppedSoThatItCanBeStartedAgain() throws Exception {
        manager.startDownload(context, url, "pack.apk");
        UiWait.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed 2"), events);
        assertFalse(manager.hasTask(url));

        server.addFile(url.substring(StubSdkServer.BASE.length()), new byte[]{1, 2, 3});
        manager.startDownload(context, url, "pack.apk");
        UiWait.until(() -> events.contains("done"));
    }
}
