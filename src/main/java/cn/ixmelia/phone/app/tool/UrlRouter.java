/*
 * Turns a URL string into a screen launch. navigate reads the scheme before the first ":" and
 * sends http or https URLs to a web Activity under the extra "url". For the custom scheme it takes
 * the text between "://" and "?" as a route key and looks up an Activity class name in the static
 * routes map, which initRoutes fills lazily. It then starts that Activity, passing parsed query
 * pairs as string extras through openRoute and parseQuery. openMap separately builds a directions
 * URI for whichever of two map apps is installed, falling back to a web directions page.
 */
package cn.ixmelia.phone.app.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.ui.NewWebForLunboActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Url跳转开放接口
 */

public class UrlRouter {
    /**
     * Public and mutable; getRouteClass loads the defaults only while the map is empty, so any
     * entry added from outside before the first lookup keeps the defaults from being loaded.
     */
    public static Map<String , String > routes = new HashMap<>();

    /**
     * 跳转
     */
    public static void navigate(Context context,String targetUrl){
        if(context == null){
            return;
        }

        if(StringUtils.isEmpty(targetUrl)){
            return;
        }
        int queryIndex = -1;
        // The first ":" ends the scheme and the first "?" starts the query.
        int schemeEndPos = targetUrl.indexOf(":");
        queryIndex = targetUrl.indexOf("?");
        String scheme = null;

        // -1 means no colon and 0 means an empty scheme; both are dropped.
        if(schemeEndPos <= 0){
            //无效地址
            return;
        }
        //获取url协议
        scheme = targetUrl.substring(0, schemeEndPos);
        // http and https are matched case-sensitively and the custom scheme case-insensitively;
        // any other scheme is ignored.
        if("http".equals(scheme) || "https".equals(scheme)){
            Intent intent = new Intent(context, NewWebForLunboActivity.class);
            intent.putExtra("url", targetUrl);
            context.startActivity(intent);
        }else if ("bus365-sw".equalsIgnoreCase(scheme)){
            String targetAddress = null;
            String targetQuery = null;
            // The three characters after the scheme are skipped as "://" without being checked.
            // Example: with a 9-character scheme, ":" is at 9 and the key starts at 12. For the
            // key "citycar-orderdetail" the "?" is at 31, so the key is substring(12, 31) and the
            // query is everything after 31. A "?" before index 12 stops here.
            if(schemeEndPos + "://".length() > (queryIndex <= 0 ? targetUrl.length() : queryIndex)){
                return;
            }
            if(queryIndex <= 0){
                targetAddress = targetUrl.substring(schemeEndPos + "://".length());
            }else{
                targetAddress = targetUrl.substring(schemeEndPos + "://".length() , queryIndex);
                targetQuery = targetUrl.substring(queryIndex + 1);
            }

            if(StringUtils.isEmpty(targetAddress)){
                return;
            }

            //获取相关路由
            String routeClass = getRouteClass(targetAddress);
            if(StringUtils.isEmpty(routeClass)){
                return;
            }
            //无查询参数时直接跳转
            if(StringUtils.isEmpty(targetQuery)){
                launchActivity(context,routeClass);
                return;
            }
            //跳转界面
            openRoute(context,routeClass,targetQuery);
        }
    }
    /**
     * 根据键值获取路由地址
     * @param targetKey 键值
     */
    public static String getRouteClass(String targetKey) {
        // A null or empty key returns "" rather than null.
        if (targetKey == null || targetKey.length() <= 0) {
            return "";
        }
        if (routes == null) {
            routes = new HashMap<String, String>();
        }
        // The routes are filled on the first lookup, not at class load.
        if (routes.size() <= 0) {
            initRoutes();
        }

        return routes.get(targetKey);
    }

    /**
     * 初始化路由配置
     */
    private static void initRoutes() {
        routes.clear();
        //城市用车订单详情界面
        routes.put("citycar-orderdetail", CityCarOrderDetailActivity.class.getName());
    }

    /**
     * 跳转到特定界面
     */
    public static void launchActivity(Context context,String activityClass){
        // Any failure, such as an unknown class name or a startActivity error, is caught and
        // printed, and nothing opens.
        try{

            Intent intent = new Intent(context,Class.forName(activityClass));
            context.startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void launchActivityWithExtras(Context context,String activityClass,Map<String, String> extras){
        try {

            Intent intent = new Intent(context, Class.forName(activityClass));
            // Every extra is a String, so the target Activity reads them with getStringExtra.
            if (extras != null && extras.size() > 0) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 根据界面地址，以及传入的查询参数，跳转界面
     * @param context           上下文
     * @param routeClass        目标Activity类目标地址
     * @param targetQuery       查询参数
     */
    public static void openRoute(Context context,String routeClass,String targetQuery){
        if(context == null){
            return;
        }
        if( routeClass == null){
            return;
        }
        if(StringUtils.isEmpty(targetQuery)){
            launchActivity(context,routeClass);
            return;
        }
        //解析url参数
        Map<String,String> pairsMap = parseQuery(targetQuery);
        //跳转目标界面，封装查询参数
        if(pairsMap != null && pairsMap.size() > 0){
            launchActivityWithExtras(context,routeClass,pairsMap);
            return;
        }
        launchActivity(context,routeClass);
    }

    /**
     * 解析查询关键字
     */
    public static Map<String,String> parseQuery(String targetQuery){
        String queryRoot = null;
        try {
            // The whole query is decoded before it is split, so "%26" and "%3D" act as "&" and "="
            // separators, and "+" becomes a space. A malformed escape leaves queryRoot null.
            queryRoot = URLDecoder.decode(targetQuery, "UTF-8");
        }catch (UnsupportedEncodingException | IllegalArgumentException e){

        }
        if(queryRoot == null){
            return null;
        }
        // Splitting "" still yields one empty element, so this check does not catch an empty
        // query.
        String[] pairs = queryRoot.split("&");
        if(pairs == null || pairs.length <= 0){
            return null;
        }
        String pair = null;
        String[] pairKey = null;
        Map<String,String> resultMap = new HashMap<>();
        for(int loop = 0;loop <pairs.length;loop++){
            pair = pairs[loop];
            pair = StringUtils.safeString(pair);

            // "a=b=c" gives three parts and only "b" is kept. "a=" gives one part, because
            // trailing empty strings are dropped, so it is skipped. For a repeated key, the last
            // value wins.
            pairKey = pair.split("=");
            if(pairKey == null || pairKey.length < 2){
                //无效的查询参数
                continue;
            }

            resultMap.put(pairKey[0],pairKey[1]);
        }

        return resultMap;
    }

    /**
     * 打开地图
     * @param context           上下文
     * @param targetAddress     目标地点
     * @param location          当前坐标
     */
    public static void openMap(Context context,String targetAddress, SwLocation location){
        // The first map package is checked before the second, so when both are installed the first
        // is used. Without a location, the destination coordinates are left out and only the name
        // is sent.
        if(context == null){
            return;
        }
        if(StringUtils.isEmpty(targetAddress)){
            return;
        }
        StringBuilder gaodeUrlBuilder;
        try {
            gaodeUrlBuilder = new StringBuilder();
            if(CommonUtils.hasInstalledPackage(context,"com.autonavi.minimap")){
                //高德
                gaodeUrlBuilder.append("androidamap://route?sourceApplication=").append("DemoTransit").append("&sname=").append("我的位置");
                if(location != null){
                    gaodeUrlBuilder.append("&dlat=").append(StringUtils.safeString(location.lat)).append("&dlon=").append(StringUtils.safeString(location.lng));
                }
                gaodeUrlBuilder.append("&dname=").append(StringUtils.safeString(targetAddress)).append("&dev=0&m=0&t=0");
                context.startActivity(new Intent().setData(Uri.parse(gaodeUrlBuilder.toString())));

            }else if(CommonUtils.hasInstalledPackage(context,"com.baidu.BaiduMap")){
                //百度
                Intent intent = new Intent();
                gaodeUrlBuilder.append("baidumap://map/direction?region=").append("中国").append("&Origin=")
                        .append("我的位置").append("&destination=")
                        .append("latlng:");
                if(location != null){
                    gaodeUrlBuilder.append(StringUtils.safeString(location.lat)).append(",").append(StringUtils.safeString(location.lng));
                }
                gaodeUrlBuilder.append("|name:").append(StringUtils.safeString(targetAddress)).append("&mode=driving&output=html&src=demotransit");
                intent.setData(Uri.parse(gaodeUrlBuilder.toString()));
                context.startActivity(intent);

            }else{
                // Jumps to the web fallback below when neither map app is installed; that fallback
                // also runs if starting either app throws.
                throw new Exception();
            }
        }catch (Exception e){
            //使用百度网页地图打开
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // A fresh builder discards any partly built app URI before the web URL is built.
            gaodeUrlBuilder = new StringBuilder();
            gaodeUrlBuilder.append("http://api.map.baidu.com/direction?region=").append("中国").append("&Origin=")
                    .append("我的位置").append("&destination=")
                    .append("latlng:");
            if(location != null){
                gaodeUrlBuilder.append(StringUtils.safeString(location.lat)).append(",").append(StringUtils.safeString(location.lng));
            }
            gaodeUrlBuilder.append("|name:").append(StringUtils.safeString(targetAddress)).append("&mode=driving&output=html&src=demotransit");
            intent.setData(Uri.parse(gaodeUrlBuilder.toString()));
            context.startActivity(intent);
        }
    }
}
