/*
 * Builds a rounded, bordered card that stacks permission rows vertically, each row being an icon
 * beside a bold title and a short description. The constructor sets up the card's background,
 * orientation and padding once. Each addItem call then builds one row from views created with the
 * given activity and appends it below the earlier rows. Sizes are given in dp and converted by
 * dpToPx, mostly through createLayoutParams.
 */
package com.ralsatec.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.ImageLoader;

/**
 * 将一些权限相关的Item合并到一起
 */
public class PermissionItemView extends LinearLayout {

    /**
     * Created once in the constructor and shared by every row to display its icon.
     */
    private ImageLoader imageLoader;

    public PermissionItemView(Context context) {
        super(context);
        // Fill and stroke colours are looked up by resource name, so the card shows whatever those
        // named colours hold; the stroke is 1dp wide and the corners are 6dp.
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtils.getColor(context,"hu_permission_page_center_bg_color"));
        background.setStroke(dpToPx(1), ResourceUtils.getColor(context,"hu_permission_page_center_stroke_color"));
        background.setCornerRadius(dpToPx(6));
        this.setBackground(background);

        this.imageLoader = new ImageLoader();
        this.setOrientation(VERTICAL);
        this.setPadding(dpToPx(12),dpToPx(12),dpToPx(12),dpToPx(12));
    }

    /**
     * Starts from wrap_content and replaces a dimension only when it is positive, so passing 0
     * keeps it wrapping; the margins are always converted from dp.
     */
    private LinearLayout.LayoutParams createLayoutParams(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(marginLeft),dpToPx(marginTop),dpToPx(marginRight),dpToPx(marginBottom));
        if(width > 0) params.width = dpToPx(width);
        if(height > 0) params.height = dpToPx(height);
        return params;
    }

    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density; // 屏幕密度
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 1dp gives
        // 1.5 + 0.5 = 2.0, which is 2px.
        return (int) (dp * scale+0.5f);
    }

    public void addItem(Activity activity, String imageUrl, String title, String content, boolean isLast) {

        // 创建水平方向的线性布局容器
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 创建第一个item：图标
        ImageView iconView = new ImageView(activity);
        iconView.setLayoutParams(createLayoutParams(36,36,0,0,12,0));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setTag(imageUrl);
        imageLoader.display(iconView,imageUrl);
        linearLayout.addView(iconView);

        LinearLayout textContainer = new LinearLayout(activity);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textContainer);

        // 创建第二个item：标题
        TextView titleView = new TextView(activity);
        titleView.setLayoutParams(createLayoutParams(0,0,0,0,0, 0));
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        titleView.setTextColor(Color.parseColor("#212121"));
        titleView.setMaxLines(1);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗
        textContainer.addView(titleView);

        // 创建第三个item：内容
        TextView contentView = new TextView(activity);
        contentView.setLayoutParams(createLayoutParams(0,0,0,4,0,8));
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setMaxLines(2);
        textContainer.addView(contentView);

        // Rows are appended to this vertical card, so they appear top to bottom in the order
        // addItem is called.
        addView(linearLayout);
    }
}
