/*
 * Shows RealNameTipBar over an activity and checks its banner text and button label. Then it
 * checks that a tap on the button opens the real-name alert and removes the banner. The test first
 * sets SdkManager's current activity and sets KeyCheckState.result to false.
 */
package com.ralsatec.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.UiWait;
import com.ralsatec.utils.KeyCheckState;
import com.ralsatec.utils.SdkManager;
import com.ralsatec.widget.FancyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RealNameTipBarTest {

    @Test
    public void bannerOffersTheRealNameCheckAndGoesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().setActivity(activity);
        KeyCheckState.result = false;
        // The bar is not a dialog. Its view is added through the activity's WindowManager, so it
        // is found in that shadow's list of added views.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());

        new RealNameTipBar(activity, 1).show();
        // The last view added to the window manager is taken as the banner, since show was the
        // last thing to add one.
        View banner = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(UiWait.views(banner, TextView.class).stream()
                .anyMatch(v -> v.getText().toString().contains("实名认证可继续游戏")));
        // The first FancyButton in the banner is its action button.
        FancyButton button = UiWait.views(banner, FancyButton.class).get(0);
        assertEquals("去实名", button.getText().toString());

        button.performClick();
        // Advances the main looper by 600 ms so that work posted with a delay after the click runs
        // before the checks.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("实名认证", Shadow.<ShadowAlertDialog>extract(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The banner must be gone from the window manager, not just hidden.
        assertFalse(windows.getViews().contains(banner));
    }
}
