/*
 * Shows a horizontally scrolling row of cards with no scroll bar, each card stacking an icon
 * fetched from a URL, a bold one-line title and a two-line description. The constructor makes a
 * single inner LinearLayout, in its default horizontal orientation, the scroll view's only child.
 * addItem builds a card and appends it there, so cards appear in call order. createLayoutParams
 * and dpToPx turn dp sizes into pixels for the current screen, and one ImageLoader instance serves
 * all icons.
 */
package com.ralsatec.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ImageLoader;

/**
 * 图标文本滚动视图
 */
public class IconTextScrollView extends HorizontalScrollView {

    private LinearLayout container;

    private ImageLoader imageLoader;

    public IconTextScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        imageLoader = new ImageLoader();
        container = new LinearLayout(context);
        // Sets a 10dp bottom margin under the whole row; zero width and height keep wrap_content.
        container.setLayoutParams(createLayoutParams(0, 0, 0, 0, 0, 10));
        addView(container);
    }

    private LinearLayout.LayoutParams createLayoutParams(int widthDp, int heightDp, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(leftMargin), dpToPx(topMargin), dpToPx(rightMargin), dpToPx(bottomMargin));
        // A size of zero or less keeps WRAP_CONTENT, so callers pass 0 for any dimension they want
        // sized to its content.
        if (widthDp > 0) {
            params.width = dpToPx(widthDp);
        }
        if (heightDp > 0) {
            params.height = dpToPx(heightDp);
        }
        return params;
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 0.5dp at density 3 gives 1.5 +
        // 0.5 = 2 px, and 15dp at density 1.5 gives 22.5 + 0.5 = 23 px.
        return (int) (dp * density + 0.5f);
    }

    public void addItem(Activity activity, String imageUrl, String title, String description, boolean isLast) {
        LinearLayout item = new LinearLayout(activity);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F0F3F6"));
        background.setStroke(dpToPx(0.5f), Color.parseColor("#C9D1D9"));
        item.setBackground(background);
        item.setOrientation(LinearLayout.VERTICAL);
        // Every card except the last gets a 15dp right gap; the last keeps whatever default
        // parameters addView supplies.
        if (!isLast) {
            item.setLayoutParams(createLayoutParams(0, 0, 0, 0, 15, 0));
        }
        // These are raw pixels, not dp, so the side padding gets physically smaller on denser
        // screens.
        item.setPadding(10, 0, 10, 0);

        ImageView icon = new ImageView(activity);
        icon.setLayoutParams(createLayoutParams(36, 36, 0, 8, 0, 0));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setTag(imageUrl);
        imageLoader.display(icon, imageUrl);
        item.addView(icon);

        TextView titleView = new TextView(activity);
        titleView.setLayoutParams(createLayoutParams(0, 0, 0, 8, 0, 0));
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTextColor(Color.parseColor("#202020"));
        titleView.setMaxLines(1);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        item.addView(titleView);

        TextView description_view = new TextView(activity);
        // The description sits in a fixed 72 by 26 dp box, and text beyond two lines is cut.
        description_view.setLayoutParams(createLayoutParams(72, 26, 0, 8, 0, 8));
        description_view.setText(description);
        description_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        description_view.setTextColor(Color.parseColor("#585858"));
        description_view.setMaxLines(2);

        description_view.setGravity(Gravity.CENTER_HORIZONTAL);
        item.addView(description_view);
        container.addView(item);
    }
}
