/*
 * Checks the read and write external storage permissions together and, if either is missing,
 * requests both at once. The answer comes later through the activity's permission result callback,
 * with request code 101. A false return means the caller has to wait for that answer rather than
 * go ahead.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the storage permissions that the photo actions need, and asks for the missing ones.
 */
public class PermissionHelper {

    public static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /** True when the storage permissions are granted; else requests them (request code 101). */
    public boolean checkPermissions(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The loop stops at the first missing permission, but the request always asks for
                // the whole pair.
                ActivityCompat.requestPermissions(activity, permissions, 101);
                return false;
            }
        }
        return true;
    }
}
