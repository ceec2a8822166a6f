/*
 * Runs the SDK's startup the way the game would. A local SDK server starts once for the class. The
 * test then registers every game listener on the RalsaTec singleton, builds the splash activity
 * and follows the intent it started into the game activity. It taps the agree button and waits
 * until the init listener records an outcome. The protocol listener and run share the static game
 * field, so the game activity must be built before the tap makes the listener call init. Only init
 * is awaited; the other listeners just log what they hear.
 */
package com.ralsatec.start;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.RalsaTec;
import com.ralsatec.UiWait;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.stub.StubSdkServer;
import com.zenbevio.ultra.android.support.RalsaTecSplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android (Robolectric here) creates the Application from the manifest and launches
 * the launcher activity, which hands over to the game activity; the game sets the SDK's listeners
 * and calls init once the player agrees to the protocol. Run with
 * `mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Written by the init callbacks and polled by UiWait.until in run. It is volatile so the
     * polling code sees a write made on another thread. Null means init has not answered yet;
     * otherwise it holds "success" or "failed: " plus the message.
     */
    private static volatile String initResult;
    /**
     * Set in run before the agree tap. The protocol listener reads it to hand the game activity to
     * init, so a listener call before the assignment would pass null.
     */
    private static Activity game;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test, so every request the SDK makes during startup has a server to
        // reach.
        StubSdkServer.start();
        System.out.println("[start] SDK server stand-in on " + StubSdkServer.BASE);
    }

    @Test
    public void run() throws Exception {
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Listeners are registered before the splash is built, so any callback the startup fires
        // already has a receiver.
        playTheGame();
        // setup() drives create, start and resume. The splash must start its next activity within
        // those steps, and the shadow only records that intent instead of launching it.
        Activity splash = Robolectric.buildActivity(RalsaTecSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("[start] splash opened: " + next.getComponent().getClassName());
        // Loads the class named by the recorded intent and builds it with that same intent, so the
        // game activity receives the extras the splash sent.
        game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("[start] game activity: " + game.getClass().getName());
        // Taps the view showing the agree text, which fires the protocol listener and through it
        // init.
        UiWait.tap("同意");
        // Blocks until either init callback has set initResult. A failed init also ends the wait,
        // so reaching the next line does not mean init succeeded.
        UiWait.until(() -> initResult != null);
        System.out.println("[start] reached: init " + initResult);
    }

    private static void playTheGame() {
        RalsaTec sdk = RalsaTec.getInstance();
        // Fires on agreement; init needs the game activity, which is why it is kept in a static
        // field.
        sdk.setProtocolListener(() -> {
            System.out.println("[game] protocol agreed, init");
            sdk.init(game);
        });
        sdk.setInitListener(new IInitListener() {
            public void onSuccess() {
                System.out.println("[game] init onSuccess");
                initResult = "success";
            }

            public void onFailed(String msg) {
                System.out.println("[game] init onFailed: " + msg);
                initResult = "failed: " + msg;
            }
        });
        // Login, switch, logout, pay, exit and kick listeners only log. Nothing in this test waits
        // on them.
        sdk.setLoginListener(new ILoginListener() {
            public void onSuccess(UserInfo user) {
                System.out.println("[game] login onSuccess: " + user.getUsername());
            }

            public void onFailed(String msg) {
                System.out.println("[game] login onFailed: " + msg);
            }

            public void onCancel() {
                System.out.println("[game] login onCancel");
            }
        });
        sdk.setSwitchAccountListener(new ISwitchAccountListener() {
            public void onSuccess(UserInfo user) {
                System.out.println("[game] switch onSuccess: " + user.getUsername());
            }

            public void onFailed(String msg) {
                System.out.println("[game] switch onFailed: " + msg);
            }

            public void onCancel() {
                System.out.println("[game] switch onCancel");
            }
        });
        sdk.setLogoutListener(new ILogoutListener() {
            public void onSuccess() {
                System.out.println("[game] logout onSuccess");
            }

            public void onFailed(String msg) {
                System.out.println("[game] logout onFailed: " + msg);
            }
        });
        sdk.setPayListener(new IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) {
                System.out.println("[game] pay onSuccess: " + cpOrderId);
            }

            public void onFailed(String cpOrderId, String msg) {
                System.out.println("[game] pay onFailed: " + cpOrderId + " " + msg);
            }

            public void onCancel(String cpOrderId) {
                System.out.println("[game] pay onCancel: " + cpOrderId);
            }
        });
        sdk.setExitListener(new IExitListener() {
            public void onSuccess() {
                System.out.println("[game] exit onSuccess");
            }

            public void onFailed(String msg) {
                System.out.println("[game] exit onFailed: " + msg);
            }
        });
        sdk.setKickListener((code, msg) -> System.out.println("[game] kick: " + code + " " + msg));
    }
}
