/*
 * Draws a vertical card with a light fill, a 1dp border, 6dp rounded corners and 12dp padding, and
 * stacks one row per addItem call. Each row is a horizontal LinearLayout. On the left is a 36dp
 * icon loaded from its URL by the shared ImageLoader. Beside it is a vertically centred column
 * holding a bold one-line title and a two-line description. createLayoutParams and dpToPx convert
 * dp sizes and margins to pixels for the current screen density.
 */
package com.ralsatec.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ImageLoader;

public class ItemCardView extends LinearLayout {
    private ImageLoader imageLoader;


    public ItemCardView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f0f3f6"));
        // dpToPx already works here in the constructor because it only reads display metrics from
        // resources.
        background.setStroke(dpToPx(1), Color.parseColor("#ededed"));
        background.setCornerRadius(dpToPx(6));
        setBackground(background);
        imageLoader =new ImageLoader();
        setOrientation(LinearLayout.VERTICAL);
        setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));

    }

    /**
     * Width and height stay WRAP_CONTENT unless given a value above zero; margins are always
     * converted.
     */
    private LayoutParams createLayoutParams(int widthDp, int heightDp, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(leftMargin), dpToPx(topMargin), dpToPx(rightMargin), dpToPx(bottomMargin));
        if (widthDp > 0) params.width = dpToPx(widthDp);
        if (heightDp > 0) params.height = dpToPx(heightDp);
        return params;
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 6dp at density 2.75 gives 16.5 + 0.5 = 17 px.
        return (int) (dp * density + 0.5f);
    }

    public void addItem(Activity activity, String imageUrl, String title, String description, boolean isLast) {
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.HORIZONTAL);


        // 图标
        ImageView icon = new ImageView(activity);
        // The 12dp right margin separates the icon from the text column.
        icon.setLayoutParams(createLayoutParams(36, 36, 0, 0, 12, 0));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setTag(imageUrl);
        imageLoader.display(icon, imageUrl);
        item.addView(icon);

        LinearLayout textcontainer = new LinearLayout(activity);
        textcontainer.setOrientation(LinearLayout.VERTICAL);
        textcontainer.setGravity(Gravity.CENTER_VERTICAL);
        // The column is attached before its children are added; it keeps default parameters, so it
        // sizes to its text.
        item.addView(textcontainer);

        // Title
        TextView titleView = new TextView(activity);
        titleView.setLayoutParams(createLayoutParams(0, 0, 0, 0, 0, 0));
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTextColor(Color.parseColor("#212121"));
        titleView.setMaxLines(1);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textcontainer.addView(titleView);

        // Subtitle
        TextView description_view = new TextView(activity);
        // The 4dp margin above the subtitle and 8dp below it set the spacing inside this row and
        // before the next one.
        description_view.setLayoutParams(createLayoutParams(0, 0, 0, 4, 0, 8));
        description_view.setText(description);
        description_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        description_view.setTextColor(Color.parseColor("#666666"));
        description_view.setMaxLines(2);
        textcontainer.addView(description_view);

        // Rows are appended below earlier ones in call order.
        addView(item);
    }
}
