/*
 * Exercises several utilities under Robolectric: image loading from the local SDK server, image
 * saving with no file, and screenshot detection through a fake media provider. It also covers URL
 * opening, parameter signing and event records on external storage. setUp builds a plain activity
 * for every test. The screenshot and PathManager tests work through singletons and static state,
 * which the PathManager test resets by reflection around its run.
 */
package com.ralsatec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.ralsatec.UiWait;
import com.ralsatec.stub.StubSdkServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank RGB image of the given size as PNG with desktop ImageIO, so the served
        // bytes decode to a real bitmap. For example, png(8, 6) decodes to a width of 8.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void imageFromTheNetShowsInItsView() throws Exception {
        StubSdkServer server = StubSdkServer.start();
        server.reset();
        server.addFile("img/icon.png", png(8, 6));
        String url = StubSdkServer.BASE + "img/icon.png";
        ImageView view = new ImageView(activity);
        view.setTag(url);

        new ImageLoader().display(view, url);

        // Loading is asynchronous, so the test polls for a drawable. A width of 8 proves the
        // bitmap came from the served file.
        UiWait.until(() -> view.getDrawable() != null);
        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pageImageWithoutAFileIsNotSavedAndTheCallerHears() {
        List<String> heard = new ArrayList<>();

        // An empty path never gets as far as saving. The callback hears exactly one failure
        // string.
        ImageSaveUtils.saveImageFromPath(activity, "", "Game", "shot", heard::add);

        assertEquals(List.of("failed,src file is null"), heard);
    }

    /** The gallery of the test: its newest image is the one the test puts there. */
    public static class Gallery extends ContentProvider {
        /**
         * Path reported as the newest image; the test sets it before each change notification.
         */
        static String newest;

        public boolean onCreate() {
            return true;
        }

        /**
         * Answers any query with one row of seven positional values. MatrixCursor throws
         * IllegalArgumentException unless the projection has exactly seven columns in the order
         * the listener reads them. The last value is the current time in seconds plus one, so the
         * image is never older than the moment listening began.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Screenshots", newest, 100, 1080, 1920, "image/png", System.currentTimeMillis() / 1000 + 1});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newScreenshotIsReportedOnce() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers Gallery under the MediaStore authority, so the content resolver routes the
        // listener's image queries to it.
        Robolectric.buildContentProvider(Gallery.class).create(info);
        ScreenShotListenManager manager = ScreenShotListenManager.getInstance(context);
        List<String> shots = new ArrayList<>();
        manager.setListener(shots::add);
        // The listener is set before listening starts, so the first change already has a receiver.
        manager.startListen();

        // Three changes go through: a screenshot, the same screenshot again, and a camera photo.
        // Only the first may be reported, so a repeated path and a path outside screenshots are
        // both dropped.
        for (String added : new String[]{"/sdcard/Pictures/Screenshots/Screenshot_1.png",
                "/sdcard/Pictures/Screenshots/Screenshot_1.png", "/sdcard/DCIM/Camera/IMG_2.jpg"}) {
            Gallery.newest = added;
            context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            // The change is delivered on the main looper, so idling it here lets the query see
            // this path before the next loop pass overwrites newest.
            ShadowLooper.idleMainLooper();
        }
        manager.stopListen();

        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_1.png"), shots);
    }

    @Test
    public void urlOpensInItsOwnTask() {
        UrlJumper.openUrl(activity, "https://game.test/news");

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://game.test/news", opened.getDataString());
        // Tests the flag by mask, since other flags may also be set on the intent.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void signedParamsAreScrambledJson() throws Exception {
        // sign takes alternating keys and values; a value may be any JSON value, such as the
        // number 12.
        String signed = ParamSigner.sign("d_model", "Pixel 9 Pro", "u_id", "player-0001", "level", 12);

        char[] chars = signed.toCharArray();
        // Swapping each index pair (19/51, 18/50, 10/42, 1/33) is its own inverse. It restores
        // Base64 text that decodes to the JSON of the pairs.
        ParamSigner.swapChars(chars, 19, 51, 18, 50, 10, 42, 1, 33);
        JSONObject params = new JSONObject(new String(Base64.decode(new String(chars), Base64.NO_WRAP), StandardCharsets.UTF_8));
        // The swap must change the text, so sign's output differs from plain Base64 at those
        // positions.
        assertNotEquals(new String(chars), signed);
        assertEquals("Pixel 9 Pro", params.getString("d_model"));
        assertEquals(12, params.getInt("level"));
    }

    /** PathManager keeps the storage of the first test that used it: start afresh. */
    private static void newPathManager() throws Exception {
        // Reflects on the private static field named instance, as DeviceInfoTest does for
        // DeviceInfo.
        Field instance = PathManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void firstEventRecordIsWritten() throws Exception {
        // Reset before, so PathManager resolves storage within this test. Reset after, so later
        // tests do not inherit what it resolved here.
        newPathManager();
        SdkManager.getInstance().notifyLoginChanged();
        newPathManager();

        // Reads whichever file listFiles returns first and expects its trimmed JSON to have action
        // "login".
        File[] records = new File(Environment.getExternalStorageDirectory(), "sysacmeplay").listFiles();
        String record = new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.UTF_8);
        assertEquals("login", new JSONObject(record.trim()).getString("action"));
    }
}
