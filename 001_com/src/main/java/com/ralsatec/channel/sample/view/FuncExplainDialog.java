/*
 * Sets the title, the HTML message and a positive button with no listener in the constructor, then
 * makes the message's links tappable once the dialog is created.
 */
package com.ralsatec.channel.sample.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Explains a function of the sample channel: a title and an HTML text whose links open.
 */
public class FuncExplainDialog extends AlertDialog {

    public FuncExplainDialog(Context context, String title, String html) {
        super(context);
        setTitle(title);
        setMessage(Html.fromHtml(html));
        setButton(DialogInterface.BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message TextView exists only after super.onCreate builds the layout, so the lookup
        // must follow it. Without LinkMovementMethod, the links from Html.fromHtml would show but
        // not respond to taps.
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
