/*
 * Helpers for Robolectric tests that drive the SDK through its dialogs. until polls a condition
 * and runs the main looper between checks, so callbacks that other threads post still reach the
 * test thread. views, find and showing locate what is on screen, and tap clicks it by its visible
 * text. serverReady and freshGame return the stub server after a reset and put the SDK singletons
 * back into a known state. forget nulls static fields that still hold views from an earlier test's
 * activity.
 */
package com.ralsatec;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsatec.bean.SdkInfo;
import com.ralsatec.browser.BrowserDialog;
import com.ralsatec.channel.sample.Sdk;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.http.SdkHttpApi;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.stub.StubSdkServer;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test help: wait for work of other threads while running the main looper; find views; tap
 * what a person taps.
 */
public class UiWait {

    /**
     * Each round runs the pending main-looper work before it checks the condition, then sleeps 10
     * ms. The deadline is checked only after a failed check, so a condition that turns true on the
     * last round still passes. After 15 s of wall-clock time the wait fails with an
     * AssertionError, never with a quiet return.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first and pre-order: root first, then each child's subtree in index order. Index 0 of
     * the result is therefore the outermost or earliest match. The root is included when it
     * matches itself.
     */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Returns the first TextView in views() order whose text equals this string exactly, as
     * characters. Buttons are TextViews, so they match too. Returns null when nothing matches.
     */
    public static View find(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Robolectric's latest dialog, with no check that it is still showing, unlike showing().
     */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The latest dialog of this type that is on screen, or null.
     */
    public static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks backward so the most recently shown dialog wins. Dialogs that are already
        // dismissed are skipped by isShowing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /**
     * Taps the view that shows this text in the dialog.
     */
    public static void tap(Dialog dialog, String text) {
        // Searches the dialog's whole decor view, so a title or label with the same text as a
        // button can match first.
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        view.performClick();
        // Runs whatever the click posted, such as a dismiss or a listener call, so the caller can
        // assert right after tap returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the view that shows this text in the dialog in front.
     */
    public static void tap(String text) {
        // Uses dialog(), the latest dialog, even if it has since been dismissed.
        tap(dialog(), text);
    }

    /**
     * The SDK server's stand-in, reset, once the SDK has read its config and had the server's
     * init (with the keys that later requests carry).
     */
    public static StubSdkServer serverReady(Activity activity) throws Exception {
        StubSdkServer server = StubSdkServer.start();
        // Clears whatever an earlier test set up on the server, so every test starts from the same
        // answers.
        server.reset();
        // a page that an earlier test left open can't be closed from this test's looper
        forget(BrowserDialog.class, "current");
        // The config is read before the HTTP init, so that init has the config to work from.
        SdkConfig.getInstance().init(activity);
        // A list, because the listener runs on another thread and the lambda needs an effectively
        // final holder. Both success and failure add to it, so the wait ends either way, and a
        // failed init does not fail here.
        List<Boolean> ready = new ArrayList<>();
        SdkHttpApi.getInstance().init(activity, new ISdkListener() {
            public void onSuccess(SdkInfo info) { ready.add(true); }
            public void onFailed(int code, String msg) { ready.add(false); }
        });
        until(() -> !ready.isEmpty());
        return server;
    }

    /**
     * The SDK server's stand-in, reset, and an SDK that has not inited its channel nor logged in
     * (the state that earlier tests of the same run leave behind).
     */
    public static StubSdkServer freshGame() throws Exception {
        StubSdkServer server = StubSdkServer.start();
        server.reset();
        // Puts back init status 0, not logging in, and no user, the same state a first launch
        // would have.
        SdkManager.getInstance().setInitStatus(0);
        SdkManager.getInstance().setLoggingIn(false);
        SdkManager.getInstance().setUserInfo(null);
        Sdk.setChannelHasExitDialog(false);
        // the kick listener that MiniCloudClient.attach sets, the listeners a call-history check recorded
        RalsaTec.getInstance().setKickListener(null);
        HistoryUtils.getCalledListener().clear();
        // the sample's float icon is built once, for the first game activity: each game builds its own
        forget(FloatManager.class, "instance");
        return server;
    }

    /**
     * Drops what an earlier test left in a static field: a view of its activity, whose looper is
     * gone.
     */
    private static void forget(Class<?> owner, String field) throws Exception {
        java.lang.reflect.Field left = owner.getDeclaredField(field);
        left.setAccessible(true);
        // The field is static, so the instance argument is null. A missing field throws
        // NoSuchFieldException and fails the setup.
        left.set(null, null);
    }
}
