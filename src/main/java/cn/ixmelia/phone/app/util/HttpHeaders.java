/*
 * Builds request header maps for the app's HTTP calls. getTokenHeaders puts a JSON token string
 * under a single "token" key, and getHeadersWithParams adds encoded parameters on top of it.
 * getTokenJson builds that string from the client token, device token, app version and device ID.
 * getAppVersion caches the version name in AppState.searchKeyword, so only the first successful
 * lookup queries the package manager.
 */
package cn.ixmelia.phone.app.util;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.user.bean.VipUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求头
 */
public class HttpHeaders {

    // 获取请求头
    public static Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Accept", "application/json,");
        map.put("Accept-Encoding", "UTF-8");
        // 客户端
        map.put("clienttype", "android");
        String clienttoken = "";
        // The client token is read from the stored VipUser config only while
        // AppState.isFirstLaunch is true. Otherwise the header carries an empty string.
        if (AppState.isFirstLaunch) {
            clienttoken = MyApplication.getConfigManager().getConfig(VipUser.class).getClienttoken();
        }
        map.put("clienttoken", clienttoken);
        return map;
    }

    public  static Map<String, String> getHeadersWithParams(List<BasicNameValuePair> param) {
       Map<String, String> map  = getTokenHeaders();
        // A null or empty list returns just the token header.
        if (param == null || param.size() < 1) {
            return map;
        }
        for (BasicNameValuePair bnvp : param) {
            if (bnvp != null) {
                // Names and values are encoded. A later pair with the same encoded name overwrites
                // an earlier one.
                map.put(StringUtils.encode(bnvp.getName()), StringUtils.encode(bnvp.getValue()));
            }
        }
        return map;
    }

    //获取token后台验证
    public static Map<String, String> getTokenHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", getTokenJson());
        return map;
    }

    public static String getTokenJson() {
        String clienttoken = "";
        if (AppState.isFirstLaunch) {
            clienttoken = MyApplication.getConfigManager().getConfig(VipUser.class).getClienttoken();
        }
        JSONObject object = new JSONObject();
        // If a put throws, the stack trace is printed and the fields added so far are still
        // serialized.
        try {
            object.put("clienttype", "android");
            object.put("clienttoken", clienttoken);
            object.put("devicetoken", AppState.deviceToken);
            object.put("version", getAppVersion());
            object.put("deviceid", DeviceIdUtils.getDeviceId(MyApplication.getApplication()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String getAppVersion() {
        // This default is returned when the package lookup fails and no version is cached.
        String appVersion = "5.0";
            if (StringUtils.isNotEmpty(AppState.searchKeyword)) {
                appVersion = AppState.searchKeyword;
            } else {
                try {
                    appVersion = MyApplication.getApplication().getApplicationContext().getPackageManager().getPackageInfo(MyApplication.getApplication().getApplicationContext().getPackageName(), 0).versionName;
                    AppState.searchKeyword = appVersion;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return appVersion;
    }
}
