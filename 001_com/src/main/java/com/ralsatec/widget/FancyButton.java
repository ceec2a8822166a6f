/*
 * A centred, clickable TextView whose background is rebuilt from five fields whenever one of them
 * changes. Each setter stores its value and calls updateBackground, which builds a
 * StateListDrawable from two rounded GradientDrawables: the focus colour when pressed or focused,
 * the normal colour otherwise. The fields start at 0, so a colour not yet set is transparent and a
 * border width of 0 draws no border.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button on a rounded background with a border, which takes the focus colour while
 * pressed or focused. Colours set in code replace a background given in a layout.
 */
public class FancyButton extends TextView {
    private int radius;
    private int borderWidth;
    private int borderColor;
    private int backgroundColor;
    private int focusBackgroundColor;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // A TextView is not clickable by default, and this lets it take the pressed state.
        setClickable(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        updateBackground();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updateBackground();
    }

    /**
     * Overrides View's version, which would replace the whole background with a flat colour and
     * drop the state drawables.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        this.focusBackgroundColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable focused = shape(focusBackgroundColor);
        // Order matters: the first matching state set wins, and the empty set matches every state,
        // so it has to come last.
        states.addState(new int[]{android.R.attr.state_pressed}, focused);
        states.addState(new int[]{android.R.attr.state_focused}, focused);
        states.addState(new int[0], shape(backgroundColor));
        // Every setter call replaces the background with a new drawable, including any background
        // given in the layout.
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The radius is in pixels, which is what GradientDrawable takes.
        shape.setCornerRadius(radius);
        // A width of 0 draws no stroke.
        shape.setStroke(borderWidth, borderColor);
        return shape;
    }
}
