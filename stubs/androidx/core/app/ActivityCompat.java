package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for androidx.core's ActivityCompat (not served by the registries here): the one member
 * the SDK calls, asking the activity for the permissions as the platform does.
 */
public class ActivityCompat {

    /**
     * Calls the API 23 method directly, whereas ActivityCompat answers at once from
     * checkSelfPermission on older versions.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
