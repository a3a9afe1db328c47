/*
 * Wraps runtime permission checks and requests. Below API 23 (M), both check methods report
 * granted without querying. onRequestPermissionsResult turns the grant array from a request into a
 * single onGranted or onDenied call on the given callback.
 */
package cn.ixmelia.phone.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Returns false for a null context or permission, but only on API 23 and above, because the
     * version check runs first.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return  true;
        }
        if (context == null || permission == null) {
            return false;
        }

        return ContextCompat.checkSelfPermission(context, permission) ==  PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Returns true only if every entry is granted, so an empty array returns true. A null context
     * is not checked.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return  true;
        }
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null activity or array returns without requesting. Otherwise the result later arrives in
     * the activity's onRequestPermissionsResult with this requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity == null) {
            return;
        }
        if (permissions == null) {
            return;
        }

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (activity == null) {
            return;
        }
        if (permission == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * A null grant array reports denied, and an empty array calls neither method. Otherwise any
     * single non-granted entry reports denied; for example, {GRANTED, DENIED} gives onDenied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        if (grantResults == null) {
            callback.onDenied(requestCode);
        }
        if (grantResults != null && grantResults.length > 0) {

            boolean denied = false;
            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults.length > 0) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    }
                }

            }
            if (denied) {
                callback.onDenied(requestCode);
            } else {
                callback.onGranted(requestCode);

            }
        }
    }


    /**
     * Receives the requestCode passed through from onRequestPermissionsResult.
     */
    public interface PermissionCallback {
        public abstract void onGranted(int requestCode);

        public abstract  void onDenied(int requestCode);
    }


    // telephone
    public static final String[] phonePermissions = { android.Manifest.permission.READ_PHONE_STATE};

}
