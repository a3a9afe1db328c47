// Stand-in for EasyPermission's com.zyq.easypermission.EasyPermissionHelper: knows the current
// activity, sends pending requests through ActivityCompat and hands the activity's permission
// results to the request that asked.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private Application application;
    private Activity current;
    private final Map<Integer, EasyPermission> pending = new HashMap<>();

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                current = a;
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                current = a;
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                if (current == a) current = null;
            }
        });
    }

    Context getContext() {
        return current != null ? current : application;
    }

    void request(EasyPermission p) {
        if (current == null) {
            // no screen to ask from: the request is refused
            if (p.result != null) p.result.onPermissionsDismiss(p.requestCode, missing(p.perms));
            return;
        }
        pending.put(p.requestCode, p);
        ActivityCompat.requestPermissions(current, p.perms, p.requestCode);
    }

    private List<String> missing(String[] perms) {
        List<String> list = new ArrayList<>();
        for (String s : perms) {
            if (ActivityCompat.checkSelfPermission(getContext(), s) != PackageManager.PERMISSION_GRANTED) list.add(s);
        }
        return list;
    }

    /** From the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission p = pending.remove(requestCode);
        if (p == null) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        if (permissions.length == 0) denied.addAll(missing(p.perms));
        if (denied.isEmpty()) {
            if (p.result != null) p.result.onPermissionsAccess(requestCode);
            return;
        }
        if (p.result != null) p.result.onPermissionsDismiss(requestCode, denied);
        if (p.autoOpenAppDetails && p.alertInfo != null && activity != null && !activity.isFinishing()) {
            final Activity a = activity;
            new AlertDialog.Builder(a)
                    .setTitle(p.alertInfo.getTitle())
                    .setMessage(p.alertInfo.getMessage())
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置", (d, w) -> a.startActivity(new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", a.getPackageName(), null))))
                    .show();
        }
    }

    /** From the activity's onActivityResult (back from the settings page): nothing pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
