/*
 * Builds a fixed-layout message dialog entirely in code: a bold one-line title, a message area of
 * up to six lines, and either a weighted pair of buttons or one centred button, all on rounded
 * GradientDrawable backgrounds. The constructor creates every view once. After that, the chainable
 * setters only change text, visibility and click handlers on those same views. The button pair and
 * the single button share one FrameLayout and are shown one at a time, so whichever button setter
 * ran last decides which set is visible. A button without a listener dismisses the dialog, while a
 * button with a listener leaves dismissal to that listener.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResourceUtils;

public class MessageDialog extends ScaledDialog {

    /**
     * Holds the positive and negative buttons side by side. It is hidden whenever setSingleButton
     * is the last button setter called.
     */
    private LinearLayout buttonLayout;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView singleButton;
    private TextView titleView;
    private TextView messageView;

    public MessageDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));
        configureWindow();
    }

    private void configureWindow() {
        try {
            // Android requires requestFeature to run before any content is added, so this must
            // stay ahead of buildLayout and its setContentView call.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            buildLayout(context);
        } catch (Exception e) {
            // A failure in either step is only logged, so the constructor never throws from here.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    private void buildLayout(Context context) {
        LinearLayout contentView = new LinearLayout(context);
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the content fills the
        // width and wraps its height.
        ViewGroup.MarginLayoutParams contentParams = new ViewGroup.MarginLayoutParams(-1, -2);
        contentView.setLayoutParams(contentParams);
        contentView.setPadding(dpToPx(20.0f), dpToPx(14.0f), dpToPx(20.0f), dpToPx(14.0f));
        contentView.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.parseColor("#242424"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);

        messageView = new TextView(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, -2);
        // The 26dp margins above and below keep the message apart from the title and the buttons.
        // These margins still apply while the message is INVISIBLE.
        messageParams.setMargins(0, dpToPx(26.0f), 0, dpToPx(26.0f));
        messageView.setLayoutParams(messageParams);
        messageView.setTextColor(Color.parseColor("#242424"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        messageView.setMaxLines(6);
        messageView.setGravity(Gravity.CENTER);

        FrameLayout buttonContainer = new FrameLayout(context);
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        buttonLayout = new LinearLayout(context);
        FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        btnLayoutParams.gravity = Gravity.CENTER;
        buttonLayout.setLayoutParams(btnLayoutParams);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row starts GONE. The setter calls at the end of buildLayout make it visible.
        buttonLayout.setVisibility(View.GONE);

        // 确认按钮
        positiveButton = new TextView(context);
        // Width 0 with weight 1 on both buttons splits the row equally. The 10dp right margin
        // leaves a gap before the negative button.
        LinearLayout.LayoutParams positiveBtnParams = new LinearLayout.LayoutParams(0, -2);
        positiveBtnParams.rightMargin = dpToPx(10.0f);
        positiveBtnParams.weight = 1.0f;
        positiveButton.setLayoutParams(positiveBtnParams);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextColor(Color.parseColor("#ffffff"));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        positiveButton.setMaxLines(1);
        positiveButton.setPadding(0, dpToPx(6.0f), 0, dpToPx(6.0f));

        // 取消按钮
        negativeButton = new TextView(context);
        LinearLayout.LayoutParams negativeBtnParams = new LinearLayout.LayoutParams(0, -2);
        negativeBtnParams.weight = 1.0f;
        negativeButton.setLayoutParams(negativeBtnParams);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setTextColor(Color.parseColor("#ffffff"));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        negativeButton.setMaxLines(1);
        negativeButton.setPadding(0, dpToPx(6.0f), 0, dpToPx(6.0f));

        singleButton = new TextView(context);
        // The single button wraps its text and sits centred in the same FrameLayout cell as the
        // row, so the two overlap and only visibility separates them.
        FrameLayout.LayoutParams singleBtnParams = new FrameLayout.LayoutParams(-2, -2);
        singleBtnParams.gravity = Gravity.CENTER;
        singleButton.setLayoutParams(singleBtnParams);
        singleButton.setGravity(Gravity.CENTER);
        singleButton.setVisibility(View.GONE);
        singleButton.setPadding(dpToPx(30.0f), dpToPx(6.0f), dpToPx(30.0f), dpToPx(6.0f));
        singleButton.setTextColor(Color.parseColor("#ffffff"));
        singleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        singleButton.setMaxLines(1);
        singleButton.setPadding(dpToPx(30.0f), dpToPx(6.0f), dpToPx(30.0f), dpToPx(6.0f));

        buttonLayout.addView(positiveButton);
        buttonLayout.addView(negativeButton);
        buttonContainer.addView(buttonLayout);
        buttonContainer.addView(singleButton);

        contentView.addView(titleView);
        contentView.addView(messageView);
        contentView.addView(buttonContainer);

        setContentView(contentView);

        GradientDrawable dialogBackground = new GradientDrawable();
        dialogBackground.setColor(Color.parseColor("#f6fafd"));
        dialogBackground.setCornerRadius(dpToPx(7.0f));
        contentView.setBackground(dialogBackground);

        GradientDrawable positiveBtnBg = new GradientDrawable();
        positiveBtnBg.setColor(Color.parseColor("#e64b5c"));
        positiveBtnBg.setCornerRadius(dpToPx(4.0f));

        GradientDrawable negativeBtnBg = new GradientDrawable();
        negativeBtnBg.setColor(Color.parseColor("#b7b7b7"));
        negativeBtnBg.setCornerRadius(dpToPx(4.0f));

        positiveButton.setBackground(positiveBtnBg);
        negativeButton.setBackground(negativeBtnBg);
        // The single button reuses the positive button's drawable object, so any change to that
        // drawable shows on both buttons.
        singleButton.setBackground(positiveBtnBg);

        // Defaults: the title is hidden, the message is invisible, and the back key cannot cancel
        // the dialog.
        setTitleText(null);
        setMessage(null);
        setCancelable(false);
        // With null text and listeners, these calls leave two blank buttons that each just
        // dismiss. They also make the pair the visible button set.
        setNegativeButton(null, null);
        setPositiveButton(null, null);
    }

    /**
     * Replaces any earlier click handler on the button. The listener always receives which = 0, so
     * callers must tell buttons apart by giving each its own listener, not by that argument.
     */
    private void bindButton(TextView button, CharSequence text, final DialogInterface.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MessageDialog.this, 0);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Switches back to the pair even if setSingleButton ran earlier. setNegativeButton does the
     * same.
     */
    public MessageDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        singleButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        bindButton(positiveButton, text, listener);
        return this;
    }

    public MessageDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        singleButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        bindButton(negativeButton, text, listener);
        return this;
    }

    public MessageDialog setSingleButton(CharSequence text, DialogInterface.OnClickListener listener) {
        singleButton.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        bindButton(singleButton, text, listener);
        return this;
    }

    /**
     * Empty or null text makes the view INVISIBLE rather than GONE, so its space and margins
     * remain and the dialog keeps the same height. The text is still set so that older text is
     * cleared.
     */
    public MessageDialog setMessage(CharSequence message) {
        if (message == null || message.length() == 0) {
            messageView.setVisibility(View.INVISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Rich text becomes selectable and its links clickable through LinkMovementMethod. Gravity
     * changes to START, and these settings remain for any later setMessage on the same dialog. The
     * null branch does not undo them.
     */
    public MessageDialog setRichMessage(Spanned message) {
        if (message == null) {
            messageView.setVisibility(View.INVISIBLE);
            messageView.setText(null);
        } else {
            messageView.setTextIsSelectable(true);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            messageView.setGravity(Gravity.START);
        }
        return this;
    }

    /**
     * GONE removes the title's space entirely. A null or empty title hides the view but leaves any
     * earlier text in it.
     */
    public MessageDialog setTitleText(CharSequence title) {
        if (title == null || title.length() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    @Override
    public int getDialogHeight() {
        return -2;
    }
}
