// Stand-in for EasyPermission (com.zyq.easypermission.EasyPermission, not served by any registry
// here): one permission request, made through ActivityCompat on the current activity; the answer
// comes back through EasyPermissionHelper.
package com.zyq.easypermission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

public class EasyPermission {
    int requestCode;
    String[] perms = new String[0];
    PermissionAlertInfo alertInfo;
    boolean autoOpenAppDetails;
    EasyPermissionResult result;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    /** After a refusal, offer the app's settings page (with the alert info's text). */
    public EasyPermission mAutoOpenAppDetails(boolean autoOpenAppDetails) {
        this.autoOpenAppDetails = autoOpenAppDetails;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    /** True when every one of perms is granted to the app. */
    public boolean hasPermission(String... perms) {
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(EasyPermissionHelper.getInstance().getContext(), p)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Granted already: answers at once; else asks the current activity to request them. */
    public void requestPermission() {
        if (hasPermission(perms)) {
            if (result != null) result.onPermissionsAccess(requestCode);
            return;
        }
        EasyPermissionHelper.getInstance().request(this);
    }
}
