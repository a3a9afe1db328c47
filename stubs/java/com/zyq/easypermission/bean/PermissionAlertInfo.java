// Stand-in for EasyPermission's com.zyq.easypermission.bean.PermissionAlertInfo: the text of the
// "go to settings" alert shown after a refusal.
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {
    private final String title;
    private final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
