/*
 * Keeps one stack of DialogController instances per Activity and drives their lifecycle.
 * showDialogOrReplace builds a dialog by reflection, hides or later destroys the previous top,
 * then shows and pushes the new one. The dismiss, suspend and dispatch methods act on the top
 * entry that does not report itself dismissed. Dismissed entries are dropped lazily as these
 * methods walk the stack. The static map and the suspended flag are shared by every caller, and
 * clearAll, reached also through dismissAll and releaseActivity, is what removes an activity's
 * entry from the map.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class DialogManager {

    /**
     * Keyed by the Activity instance itself; a stack is created only by pushDialog and removed
     * only by clearAll, so the map keeps referring to an activity until that runs.
     */
    private static Map<Activity, Stack<DialogController>> stacksByActivity = new HashMap<>();
    /**
     * Global rather than per activity: set by suspendTop, cleared by endSuspend, and read by
     * showDialogOrReplace to pause a new dialog before it is shown.
     */
    private static boolean suspended = false;
    /**
     * Passed by dismissAll as clearAll's animate flag; while it is true, clearing also ends the
     * activity through finishActivity.
     */
    private static boolean animateByDefault = true;

    /**
     * Returns the raw top entry, which may already report dismissed; showDialogOrReplace calls
     * removeDismissed before relying on it.
     */
    public static DialogController peekDialog(Activity activity) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return null;
            if (stack.empty()) return null;
            return stack.peek();
        }
        catch (Exception e) { e.printStackTrace(); return null; }
    }

    private static Stack<DialogController> getStack(Activity activity) {
        return findStack(activity, false);
    }

    /**
     * With add false this is a pure lookup that yields null for an unknown activity; with add true
     * a new empty stack is registered before being returned.
     */
    private static Stack<DialogController> findStack(Activity activity, boolean add) {
        try {
            Stack<DialogController> stack = stacksByActivity.get(activity);
            if (stack == null && add) {
                stack = new Stack<>();
                stacksByActivity.put(activity, stack);
            }
            return stack;
        } catch(Exception e) { e.printStackTrace(); return null; }
    }

    /**
     * Counts every entry, including dismissed ones no method has pruned yet; an unknown activity
     * gives 0.
     */
    public static int dialogCount(Activity activity) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return 0;
            return stack.size();
        } catch(Exception e) { e.printStackTrace(); return 0; }
    }

    public static synchronized void pushDialog(Activity activity, DialogController dialog) {
        try {
            Stack<DialogController> stack = findStack(activity, true);
            if (stack == null) return;
            // Null dialogs and ones already present are ignored, so each dialog occurs at most
            // once and remove(Object) elsewhere takes out that single entry.
            if (dialog != null && !stack.contains(dialog))
                stack.push(dialog);
        } catch(Exception e) { e.printStackTrace(); }
    }

    public static synchronized void removeDialog(Activity activity, DialogController dialog) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return;
            if (dialog != null && stack.contains(dialog))
                stack.remove(dialog);
        } catch(Exception e) { e.printStackTrace(); }
    }

    public static synchronized void dismissAll(Activity activity) {
        clearAll(activity, animateByDefault);
    }

    // destroys every live dialog of the activity, drops its stack and then finishes the activity
    public static synchronized void clearAll(Activity activity, boolean animate) {
        try
        {
            // An activity with no stack still goes on to finishActivity.
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) {
                finishActivity(activity, animate);
                return;
            }
            // Vector iteration runs from the bottom of the stack to the top, so the oldest dialog
            // is destroyed first; null or dismissed entries are only removed, never destroyed
            // again.
            Iterator<DialogController> it = stack.iterator();
            while(it.hasNext())
            {
                DialogController d = it.next();
                if (d == null || d.isDismissed()) { it.remove(); continue; }
                destroyDialog(d);
                it.remove();
            }
            stacksByActivity.remove(activity);
            finishActivity(activity, animate);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public static synchronized void finishActivity(Activity activity, boolean animate) {
        // Does nothing unless animate is true; then, if the activity is not already finishing, it
        // goes through onBackPressed, and overridePendingTransition(0, 0) suppresses the
        // transition animation.
        if (animate) {
            try { if (!activity.isFinishing()) { activity.onBackPressed(); activity.overridePendingTransition(0, 0); } } catch (Exception e) { e.printStackTrace(); }
        }
    }

    // removes the dialog if it is missing or dismissed, or destroys and removes it if it is of the given type
    private static synchronized void removeMatching(Iterator<DialogController> it, DialogController dialog, Class<? extends DialogController> dialogType) {
        try {
            if (dialog == null || dialog.isDismissed()) { it.remove(); return; }
            // Types are compared by class name, so only the exact class matches, not a subclass.
            if (dialog.getClass().getName().equals(dialogType.getName())) {
                destroyDialog(dialog);
                it.remove();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    // releases, hides and destroys a dialog
    public static void destroyDialog(DialogController dialog) {
        try {
            // The order is release, hide, destroy; an exception in one step skips the remaining
            // steps and is only printed.
            dialog.release();
            dialog.hide();
            dialog.destroy();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void dismissTop(Activity activity) {
        try { popTopDialog(activity); } catch (Exception e) { e.printStackTrace(); }
    }

    // pops dialogs off the stack until a live one is found and destroys it
    public static void popTopDialog(Activity activity) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return;
            DialogController top;
            // Each pass pops, so dismissed entries are discarded on the way down: with A below B
            // and B dismissed, B is popped and skipped, then A is popped and destroyed. A null
            // entry ends the walk after being popped.
            for(;;) {
                if (stack.empty()) return;
                top = stack.pop();
                if (top == null) return;
                if (top.isDismissed()) continue;

                destroyDialog(top);
                break;
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public static void showTop(Activity activity) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return;
            DialogController top;
            // Unlike popTopDialog this only peeks: dismissed tops are removed until a live one is
            // found, which stays in the stack; a null top stops the walk and is left in place.
            for(;;) {
                if (stack.empty()) return;
                top = stack.peek();
                if (top == null) return;
                if (!top.isDismissed()) break;
                stack.remove(top);
            }
            top.pause();
            top.show();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    private static void hideTop(Activity activity) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return;
            DialogController top;
            for(;;) {
                if (stack.empty()) return;
                top = stack.peek();
                if (top == null) return;
                if (!top.isDismissed()) break;
                stack.remove(top);
            }
            top.hide();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    // marks the manager as suspended and pauses the top live dialog
    public static void suspendTop(Activity activity) {
        try {
            // The flag is set before any lookup, so it holds even when this activity has no
            // dialogs, and it affects dialogs later shown in any activity.
            suspended = true;
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return;
            DialogController top;
            for(;;) {
                if (stack.empty()) return;
                top = stack.peek();
                if (top == null) return;
                if (!top.isDismissed()) break;
                stack.remove(top);
            }
            top.pause();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public static void endSuspend(Activity activity) {
        suspended = false;
        // When suspension ends the top live dialog is shown again.
        showTop(activity);
    }

    public static void releaseActivity(Activity activity) {
        try {
            // Without a stack nothing happens, so unlike dismissAll this never reaches
            // finishActivity for an activity that has no dialogs registered.
            if (getStack(activity) == null) return;
            dismissAll(activity);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return;
            DialogController top;
            // Only the top live dialog receives the result; dismissed entries above it are pruned
            // first, and a null top means no dialog receives it.
            for(;;) {
                if (stack.empty()) return;
                top = stack.peek();
                if (top == null) return;
                if (!top.isDismissed()) break;
                stack.remove(top);
            }
            top.handleActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return;
            DialogController top;
            // Same pruning walk as dispatchActivityResult; the intent reaches only the top live
            // dialog.
            for(;;) {
                if (stack.empty()) return;
                top = stack.peek();
                if (top == null) return;
                if (!top.isDismissed()) break;
                stack.remove(top);
            }
            top.handleNewIntent(intent);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void showDialog(Activity activity, Class<? extends ActivityDialog> dialogType, Map<String, Object> params) {
        showDialogOrReplace(activity, dialogType, params, false);
    }

    public static void showDialogOrReplace(Activity activity, Class<? extends ActivityDialog> dialogType, Map<String, Object> params, boolean replace) {
        try {
            // Pruning first means the previousTop found below is not an entry that already reports
            // dismissed.
            removeDismissed(activity);
            // The class needs a public constructor taking an Activity; otherwise the reflective
            // call throws, the exception is printed and no dialog appears.
            ActivityDialog dialog = dialogType.getConstructor(Activity.class).newInstance(activity);
            dialog.bindParams(params);
            dialog.prepare();

            // While suspended, the new dialog is paused before it is shown.
            if (suspended) dialog.pause();
            final DialogController previousTop = peekDialog(activity);
            if (previousTop != null) {
                // Without replace the previous top is only hidden and stays in the stack beneath
                // the new dialog; with replace it also stays in the stack until the delayed
                // destroy runs 500 ms later.
                if (!replace) previousTop.hide();
                else {
                    // destroy the previous top dialog once the new one is on screen
                    dialog.postDelayed(new Runnable() {
                        public void run() { destroyDialog(previousTop); }
                    }, 500);
                }
            }

            dialog.show();

            // Pushing after show means a show that throws leaves the stack unchanged, and
            // afterShow runs with the new dialog already on top.
            pushDialog(activity, dialog);
            dialog.afterShow();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void removeDismissed(Activity activity) {
        try {
            Stack<DialogController> stack = getStack(activity);
            if (stack == null) return;
            if (stack.empty()) return;
            Iterator<DialogController> it = stack.iterator();
            while(it.hasNext()) {
                DialogController d = it.next();
                // Null entries are kept; only non-null dismissed ones are removed.
                if (d != null && d.isDismissed()) {
                    it.remove();
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns a fresh map on each call, ready for the chained with(...) form below.
     */
    public static ParamMap<String, Object> newParams() { return new ParamMap<String, Object>(); }
    // creating a map: DialogManager.newParams().with(key, value).with(key2, value2)
    public static class ParamMap<K, V> extends HashMap<K, V> {
        /**
         * Stores through super.put and returns this so calls chain; a repeated key keeps the last
         * value.
         */
        public ParamMap<K, V> with(K key, V value) { super.put(key, value); return this; }
    }
}
