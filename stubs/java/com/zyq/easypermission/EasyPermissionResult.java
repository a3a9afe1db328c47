// Stand-in for EasyPermission's com.zyq.easypermission.EasyPermissionResult: the answer to one
// permission request (all granted, or the list refused).
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {
    public void onPermissionsAccess(int requestCode) {
    }

    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }
}
