/*
 * Sets up the app-wide state once, in onCreate: it loads the settings store, reads the device id,
 * starts the permission helper and opens the database pool. The static helpers reach that state
 * through instance, so they work only after onCreate has run. All the config getters hand out the
 * same PreferenceConfig through getConfigManager. Toasts are always shown on the main thread, and
 * dialling falls back to the application context. The user state read by initUserState is the same
 * stored VipUser that logout overwrites.
 */
package cn.ixmelia.phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.util.DeviceIdUtils;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.ui.bean.Advertisement;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.util.db.TASQLiteDatabasePool;
import com.zyq.easypermission.EasyPermissionHelper;

import org.json.JSONObject;

/**
 * The application: holds the app-wide statics (settings store, device id, toasts).
 */
public class MyApplication extends Application {

	/**
	 * Assigned in onCreate. Toasts, the config getters and the null-context fallback of callPhone
	 * all dereference it, so calling them earlier fails.
	 */
	public static MyApplication instance;
	/**
	 * Holds the application until setAppContext replaces it with the front activity. dial passes
	 * it on to callPhone, which adds NEW_TASK only when it is not an Activity.
	 */
	private static Context appContext;

	/**
	 * Holds "" until onCreate fills it. buildClientInfo returns this value as it stands at call
	 * time.
	 */
	public static String deviceId = "";
	public static String deviceToken = "";
	/** Client source sent with orders. */
	public static String clientSource = "android";

	/**
	 * Stays null until onCreate runs, so getSQLiteDatabasePool returns null before then.
	 */
	private TASQLiteDatabasePool sqliteDatabasePool;

	// Filters of the search screens; they only reset them.
	private String backPage, backTag, cityCode, cityName, searchCategory, searchTheme, tourismFilterCode, tourismFilterName;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = this;
		// The settings are loaded before any other startup step, so every later read of the store
		// sees the saved values.
		PreferenceConfig.getInstance(this).loadConfig();
		deviceId = DeviceIdUtils.getDeviceUniqueId(this);
		EasyPermissionHelper.getInstance().init(this);
		sqliteDatabasePool = TASQLiteDatabasePool.getInstance(this);
	}

	public static MyApplication getApplication() {
		return instance;
	}

	public TASQLiteDatabasePool getSQLiteDatabasePool() {
		return sqliteDatabasePool;
	}

	/** The settings store (one store; the other names below return it too). */
	public static PreferenceConfig getConfigManager() {
		return PreferenceConfig.getInstance(instance);
	}

	public static PreferenceConfig getPreferenceStore() {
		return getConfigManager();
	}

	public static PreferenceConfig getConfigStore() {
		return getConfigManager();
	}

	public static PreferenceConfig getPreferences() {
		return getConfigManager();
	}

	public static PreferenceConfig getUserConfig() {
		return getConfigManager();
	}

	public static PreferenceConfig getInstance() {
		return getConfigManager();
	}

	public static PreferenceConfig getPreferenceHandler() {
		return getConfigManager();
	}

	public static PreferenceConfig getCurrentPreference() {
		return getConfigManager();
	}

	public static PreferenceConfig getTAConfig() {
		return getConfigManager();
	}

	public static PreferenceConfig getConfigHelper() {
		return getConfigManager();
	}

	/** Context of the activity in front (set by the base activity). */
	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void showToast(final String text) {
		// Off the main thread, the same call is posted to the main looper and this one returns.
		// The posted call passes the check and shows the toast.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showToast(text);
				}
			});
			return;
		}
		// The toast uses the application context rather than appContext, so it is not tied to an
		// activity that may be closing.
		Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(String text) {
		showToast(text);
	}

	/** Error code of a map search. */
	public static void showErrorCode(int code) {
		showToast("查询失败，错误码：" + code);
	}

	/** Analytics event; no analytics service here, so it is logged. */
	public static void trackEvent(String event, JSONObject properties) {
		LogUtils.logInfo("trackEvent", event + " " + properties);
	}

	public static void sendStat(String event, JSONObject properties) {
		trackEvent(event, properties);
	}

	/** Opens the dialer with the number. */
	public static void callPhone(String phone, Context context) {
		// The number is put into the URI as is. For example, "10086" gives "tel:10086", which
		// opens the dialer without placing the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		if (context == null) {
			// A null context falls back to the application.
			context = instance;
		}
		if (!(context instanceof android.app.Activity)) {
			// A context that is not an Activity can only start an activity with NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void dial(String phone) {
		callPhone(phone, appContext);
	}

	/** Client info sent at login/registration: the device id. */
	public static String buildClientInfo() {
		return deviceId;
	}

	public static String getClientInfo() {
		return buildClientInfo();
	}

	public static String getClientChannel() {
		return clientSource;
	}

	/** Setting codes the coach search needs; kept until the next query. */
	public static String codes = "";

	public static void setCodes(String settingCodes) {
		// The codes are stored first and then queried, so codes still holds them while
		// CoachConfig's query is in flight.
		codes = settingCodes;
		CoachConfig.querySettings(settingCodes);
	}

	public static void querySettings(String settingCodes) {
		setCodes(settingCodes);
	}

	/** Cached advertisement (stored in the settings). */
	public static Advertisement getAdvertisement() {
		return getConfigManager().getConfig(Advertisement.class);
	}

	/** Login flag from the stored user. */
	public void initUserState() {
		VipUser user = getConfigManager().getConfig(VipUser.class);
		// The flag is true only for a stored user with a non-empty client token. For example, no
		// stored user gives false, and a token of "" gives false.
		AppState.isFirstLaunch = user != null && user.getClienttoken() != null && user.getClienttoken().length() > 0;
	}

	/** Same as BaseTranslucentActivity.logout. */
	public static void logout() {
		AppState.isFirstLaunch = false;
		// The stored user records are overwritten with fresh objects rather than removed, so later
		// getConfig calls read those fresh objects.
		getConfigManager().setConfig(new VipUser());
		getConfigManager().setConfig(new UserInfo());
	}

	public void setBackPage(String backPage) {
		this.backPage = backPage;
	}

	public void setBackTag(String backTag) {
		this.backTag = backTag;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setSearchCategory(String searchCategory) {
		this.searchCategory = searchCategory;
	}

	public void setSearchTheme(String searchTheme) {
		this.searchTheme = searchTheme;
	}

	public void setTourismFilterCode(String tourismFilterCode) {
		this.tourismFilterCode = tourismFilterCode;
	}

	public void setTourismFilterName(String tourismFilterName) {
		this.tourismFilterName = tourismFilterName;
	}
}
