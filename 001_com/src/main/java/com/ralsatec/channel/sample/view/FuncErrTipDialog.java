/*
 * Behaves exactly as FuncExplainDialog, but takes an Activity where that class accepts any
 * Context.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;

/**
 * Tells the developer of the sample channel what the game's integration lacks.
 */
public class FuncErrTipDialog extends FuncExplainDialog {

    public FuncErrTipDialog(Activity activity, String title, String html) {
        super(activity, title, html);
    }
}
