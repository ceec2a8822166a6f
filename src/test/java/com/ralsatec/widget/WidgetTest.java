/*
 * Checks two drawing behaviours of the widget package. A ProgressButton invalidates itself when
 * its progress changes, and DrawableUtils.buildStateList picks the up or the disabled drawable
 * according to the state set.
 */
package com.ralsatec.widget;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void progressButtonRedrawsItsBarOnEachStep() {
        ProgressButton button = new ProgressButton(RuntimeEnvironment.getApplication());
        button.setProgress(30);
        ShadowView shadow = shadowOf(button);
        // Clearing the flag after the first setProgress makes the assertion depend on the second
        // call alone.
        shadow.clearWasInvalidated();
        button.setProgress(60);
        assertTrue(shadow.wasInvalidated());
    }

    @Test
    public void stateListShowsTheDisabledImageOnlyOnADisabledView() {
        Context context = RuntimeEnvironment.getApplication();
        Drawable down = new ColorDrawable(Color.RED), up = new ColorDrawable(Color.GREEN),
                disabled = new ColorDrawable(Color.GRAY);
        StateListDrawable list = DrawableUtils.buildStateList(context, down, up, disabled);
        // An enabled, focused state must pick up, not down. The empty state set at 445 is not
        // enabled and must pick disabled.
        list.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused});
        assertSame(up, list.getCurrent());
        list.setState(new int[0]);
        assertSame(disabled, list.getCurrent());
    }
}
