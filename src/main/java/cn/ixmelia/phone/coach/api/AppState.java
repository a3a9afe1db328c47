/*
 * Holds app-wide state as public static fields that any class reads and writes directly. There are
 * no accessors, locks or reset logic, so each value keeps its initializer until some caller
 * assigns it. Fields without an initializer start as null for references and 0 for ints. Loading
 * the class runs the shareBean initializer, whose ShareBean constructor reads string resources
 * through MyApplication.getApplication(), so the first access to any field here depends on that
 * call working.
 */
package cn.ixmelia.phone.coach.api;

import cn.ixmelia.phone.app.bean.AgreementMessage;
import cn.ixmelia.phone.coach.festicity.bean.Description;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.user.bean.Agreement;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AppState — static global app state.
 */
public class AppState {

    public static String searchKeyword = "";
    public static int    currentPage   = 1;
    public static String fromCity;
    public static String toCity;
    public static String departDate    = "";
    public static int    ticketCount   = 0;
    public static String selectedCityCode;
    public static String lastQuery;
    public static int    sortType      = 0;
    public static String deviceId;
    public static int    retryCount    = 0;
    public static int    versionCode;
    /**
     * LinkedHashMap keeps keys in insertion order when iterated, unlike the plain HashMap used for
     * agreementMessages.
     */
    public static Map<Integer, Boolean> checkedStates = new LinkedHashMap<>();
    public static boolean isFirstLaunch              = false;
    public static boolean isLocationEnabled           = true;
    public static List<Description> descriptions     = new ArrayList<>();
    public static boolean isDebugMode                  = false;
    public static String lastQuery2                    = "";
    public static String accessToken                   = "";
    public static int    timeoutSeconds  = 30;
    public static int    readTimeoutSeconds = 30;
    public static int    pendingCount    = 0;
    public static String userName      = "";
    public static String userPhone     = "";
    public static String userEmail     = "";
    public static int    maxRetries    = 5;
    public static String selectedStation = "";
    /**
     * These flags are boxed Boolean, so unlike the primitive flags they can be set to null, and
     * unboxing a null inside a condition throws NullPointerException.
     */
    public static Boolean isNoticeShown  = false;
    public static Boolean isCouponShown  = false;
    public static Boolean isRedPacketShown = false;
    public static Boolean isGuideShown  = false;
    public static String payType        = "0";
    public static String ticketType      = "2";
    public static String selectedOrigin   = "";
    public static Agreement.DataBean agreementData;
    public static Boolean isAdShown     = false;
    public static boolean isPaying        = false;
    public static String defaultCity    = "北京市";     // 默认城市
    public static AMapLocation currentLocation;
    public static ShareBean shareBean = new ShareBean();
    public static int    pageCountLimit = 10;

    /**
     * CouponService sends this as the devicetoken parameter after passing it through
     * StringUtils.nullToEmpty.
     */
    public static String deviceToken = "";
    public static int    cacheDays  = 30;

    public static Map<String, AgreementMessage> agreementMessages = new HashMap<>();
}
