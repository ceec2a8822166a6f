/*
 * Declares a builder for message dialogs: setters for title and message that take text or a
 * resource id, button setters taking an int action, lookups turning an id into a String or
 * CharSequence, factories returning an android.app.Dialog, and dismiss.
 */
package com.ralsatec.dialog;

import android.app.Dialog;

public interface MessageDialogHelper {
    void setTitleResId(int titleResId);
    void setTitle(CharSequence title);
    void setPositiveButton(CharSequence text, int action);
    void setMessageResId(int messageResId, boolean changeDismissibleTo);
    void setMessageText(CharSequence message, boolean changeDismissibleTo);
    void addButton(CharSequence text, int action, boolean dismissButton);

    String resolveString(int messageResId);
    CharSequence resolveText(int messageResId);

    Dialog buildWithResId(int messageResId);
    Dialog createWithMessage(CharSequence message, boolean changeDismissibleTo);
    Dialog createWithMessageResId(int messageResId, boolean changeDismissibleTo);
    Dialog createWithTitle(CharSequence title);
    Dialog create();

    void dismiss();
}
