/*
 * Draws progress behind a TextView's text using four GradientDrawables that are created once per
 * instance. setProgress stores the value, switches the background between the red fill and the
 * grey track, and then invalidates. onDraw paints a red bar of proportional width over the
 * background and then draws the text. The bar keeps square right corners until its right edge
 * comes within one corner radius of the view's right edge, and from there a fully rounded copy is
 * drawn instead.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsatec.utils.AppUtils;

/**
 * TextView whose background shows progress. It shows a full red fill at -1 or max, and otherwise a
 * grey track with a red bar drawn under the text.
 */
public class ProgressButton extends TextView {

    private GradientDrawable fillDrawable;
    private GradientDrawable barDrawable;
    private GradientDrawable roundedBarDrawable;
    private GradientDrawable trackDrawable;
    /**
     * Set in initDrawables from 4dp converted to pixels, and zero before that runs.
     */
    private float cornerRadius = 0f;

    /**
     * The starting value -1 matches the full fill that initDrawables sets as the first background.
     */
    private int mProgress = -1;

    private int max = 100;

    /**
     * Only exact equality with max or -1 selects the full fill. Other values, including 0 and
     * values above max, show the track. onDraw draws a bar only when 0 < progress < max.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        if(progress==max)
        {
            setBackground(fillDrawable);
        }
        else if(progress==-1)
        {
            setBackground(fillDrawable);
        }
        else {
            setBackground(trackDrawable);
        }
        // Requests a redraw so that onDraw repaints the bar for the new value, even when the
        // background object stays the same.
        invalidate();
    }

    /**
     * This does not refresh the background, so set max before calling setProgress.
     */
    public void setMaxProgress(int max) {
        this.max = max;
    }

    public ProgressButton(Context context) {
        super(context);
        initDrawables(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables(context);
    }

    /**
     * Every constructor calls this, so each instance owns its drawables, and the view starts on
     * the fill to agree with the initial progress of -1.
     */
    private void initDrawables(Context context) {
        // 初始化背景轨道的Drawable
        trackDrawable = new GradientDrawable();
        roundedBarDrawable = new GradientDrawable();
        barDrawable = new GradientDrawable();
        fillDrawable = new GradientDrawable();
        trackDrawable.setColor(Color.parseColor("#b7b7b7")); // 浅灰色

        // 初始化已填充部分的Drawable
        roundedBarDrawable.setColor(Color.parseColor("#e64b5c")); // 红色
        barDrawable.setColor(Color.parseColor("#e64b5c")); // 红色
        fillDrawable.setColor(Color.parseColor("#e64b5c")); // 红色

        // 设置圆角
        cornerRadius = AppUtils.dpToPx(getContext(), 4.0f); // 圆角半径为 4dp
        fillDrawable.setCornerRadius(cornerRadius);
        trackDrawable.setCornerRadius(cornerRadius);
        roundedBarDrawable.setCornerRadius(cornerRadius);

        // The array holds an x and y radius for the top-left, top-right, bottom-right and
        // bottom-left corners in that order, so only the left end of this bar is rounded.
        float[] newRadii = new float[8];
        newRadii[0] = cornerRadius; // 保持左上角半径
        newRadii[1] = cornerRadius; // 保持左上角半径
        newRadii[2] = 0; // 右上角半径设为0
        newRadii[3] = 0; // 右上角半径设为0
        newRadii[4] = 0; // 右下角半径设为0
        newRadii[5] = 0; // 右下角半径设为0
        newRadii[6] = cornerRadius; // 保持左下角半径
        newRadii[7] = cornerRadius; // 保持左下角半径
        barDrawable.setCornerRadii(newRadii);
        setBackground(fillDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int mMax = max;
        int mProgress = this.mProgress;
        // 绘制进度条
        if (mProgress > 0 && mProgress < mMax) {
            // For example, 50 of 100 on a 200px-wide view gives 100px.
            float fillWidth = getMeasuredWidth() * ((float) mProgress / mMax);
            // Keeps the bar at least two corner radii wide so its rounded left end does not
            // collapse.
            if(fillWidth < cornerRadius * 2)
            {
                // For example, with an 8px radius on a 200px view, progress 3 of 100 gives 6px,
                // which is raised here to 16px.
                fillWidth = cornerRadius*2;
            }

            // When the remaining gap is no more than one radius, the fully rounded cap is drawn so
            // the right end matches the track's rounded corners. Otherwise the bar with square
            // right corners is used.
            if(getMeasuredWidth()-fillWidth<=cornerRadius)
            {
                // 绘制已填充部分（支持圆角）
                roundedBarDrawable.setBounds(0, 0, (int) fillWidth, getMeasuredHeight());
                // With an 8px radius on a 200px view, progress 98 of 100 gives 196px and a 4px
                // gap, so this rounded branch is taken.
                roundedBarDrawable.draw(canvas);
            }
            else {
                // 绘制已填充部分（支持圆角）
                barDrawable.setBounds(0, 0, (int) fillWidth, getMeasuredHeight());
                barDrawable.draw(canvas);
            }
        }
        // 绘制文字
        super.onDraw(canvas);
    }

}
