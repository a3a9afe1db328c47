/*
 * Builds a device identifier by trying four sources in order, each only when the previous result
 * is unusable: the telephony device id, then ANDROID_ID, then Build.SERIAL, then
 * AppState.deviceToken. A value counts as unusable when it is empty, equals "unkown" or "unkown
 * error" ignoring case, or consists only of zeros after trimming. One fixed ANDROID_ID value is
 * also rejected before the serial step. Each step catches its own exceptions, so the chain runs to
 * the end.
 */
package cn.ixmelia.phone.app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.coach.api.AppState;

/**
 * 手机设备码获取
 */
public class DeviceIdUtils {
    public static String lastId = "";

    public static String getDeviceId(Context context) {
        String id = "";
        try {
            // Without READ_PHONE_STATE the method returns an empty string and never touches
            // TelephonyManager.
            int hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                return "";
            }else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                @SuppressLint("MissingPermission") String device_id = tm.getDeviceId();
                id = device_id;
            }
        } catch (Exception e) {
            // Any exception from the lookup, such as a SecurityException from getDeviceId, becomes
            // an empty string, as does a null result below.
            id = "";
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        String deviceUniqueId = "";
        try {
            deviceUniqueId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceUniqueId = "";
            e.printStackTrace();
        }
        return deviceUniqueId;
    }

    public static String getDeviceUniqueId(Context context) {
        // A null context falls back to the application, so the permission check and system
        // services still have a context.
        if (context == null) {
            context = MyApplication.getApplication();
        }

        String deviceUniqueId = null;

        /**
         * 获取设备的标识码(imei)
         */
        try {
            deviceUniqueId = getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 补救方案，获取设备的ANDROID_ID来充当
         */
        try {
            // The zero check catches ids like "000000000000000": trimming and removing every '0'
            // leaves an empty string.
            if (StringUtils.isEmpty(deviceUniqueId)
                    || "unkown".equalsIgnoreCase(deviceUniqueId)
                    || "unkown error".equalsIgnoreCase(deviceUniqueId)
                    || StringUtils.isEmpty(StringUtils.trim(deviceUniqueId).replace("0", "")))
                deviceUniqueId = getAndroidId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 以上两种方式得到的设备标识码都无效时，使用设备序列号
         */
        try {
            // The fixed value is rejected only here, before falling back to the serial; the final
            // check below does not test it.
            if ("9774d56d682e549c".equalsIgnoreCase(deviceUniqueId)
                    || StringUtils.isEmpty(deviceUniqueId)
                    || "unkown".equalsIgnoreCase(deviceUniqueId)
                    || "unkown error".equalsIgnoreCase(deviceUniqueId)
                    || StringUtils.isEmpty(StringUtils.trim(deviceUniqueId).replace("0", "")))
                deviceUniqueId = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 仍然无效时，使用AppState中保存的设备标识
         */
        try {
            if (StringUtils.isEmpty(deviceUniqueId)
                    || "unkown".equalsIgnoreCase(deviceUniqueId)
                    || "unkown error".equalsIgnoreCase(deviceUniqueId)
                    || StringUtils.isEmpty(StringUtils.trim(deviceUniqueId).replace("0", "")))
                deviceUniqueId = AppState.deviceToken;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceUniqueId;
    }

}
