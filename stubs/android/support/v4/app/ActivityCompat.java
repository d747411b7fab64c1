// Stand-in for the support library's android.support.v4.app.ActivityCompat (requestPermissions), written for this app.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    /** Asks for the permissions; the answer comes back in the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT >= 23) {
            // Below 23 no result callback comes, unlike the library.
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
