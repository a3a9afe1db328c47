/*
 * Holds a static list of activities. exitApp finishes each listed activity, tells the Umeng
 * analytics agent that the process is ending, and then kills the current process.
 */
package cn.ixmelia.phone.app.util;

import android.app.Activity;

import cn.ixmelia.phone.MyApplication;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类：用于应用程序退出
 */
public class AppManager {
	private static List<Activity> activities = null;
	static {
		activities = new ArrayList<Activity>();
	}

	/**
	 * 应用程序退出 用于整个应用程序退出
	 */
	public static void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		MobclickAgent.onKillProcess(MyApplication.getApplication());
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
