/*
 * Tracks open Activities in a static Stack behind a lazily created singleton. Callers push an
 * Activity and later remove it. finishTop and finishCount ask the topmost entry to finish without
 * popping it, so an entry stays until remove is called. getInstance must run before any other
 * method, since it is what creates the stack.
 */
package cn.ixmelia.phone.app.tool;

import android.app.Activity;

import cn.ixmelia.phone.app.util.LogUtils;

import java.util.Stack;

/**
 * 通过ActivityStack来管理Activity栈
 */

public class ActivityStack {
    /**
     * Static, so one stack is shared by every caller; it stays null until the first getInstance
     * call.
     */
    private static Stack<Activity> activityStack;

    private static ActivityStack instance;

    /**
     * 单例模式
     */
    public static synchronized ActivityStack getInstance() {
        // The method is synchronized so two threads cannot both create the singleton. Stack itself
        // is a Vector, whose individual methods are synchronized.
        if (instance == null) {
            instance = new ActivityStack();
            if (activityStack == null) {
                activityStack = new Stack<Activity>();
            }
        }
        return instance;
    }

    public void clearAll() {
        if (activityStack.empty()) {
            return;
        }
        activityStack.clear();

        LogUtils.logInfo("ActivityManagerTool", "activityStack size=:" + activityStack.size() + "clearFromMain");
    }

    /**
     * Activity入栈
     */
    public void push(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.add(activity);

        LogUtils.logInfo("ActivityManagerTool", "activityStack size=:" + activityStack.size());
    }

    /**
     * 退出栈顶Activity
     */
    public void finishTop() {
        if (activityStack.empty()) {
            return;
        }
        // Peeks at the top entry without popping it.
        Activity activity = activityStack.lastElement();
        if (activity == null) {
            return;
        }

        // Skips an Activity already finishing, so finish() is not called on it twice.
        if (activity.isFinishing()) {
            return;
        }

        activity.finish();
    }

    /**
     * 移除特定Activity
     */
    public void remove(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activityStack.empty()) {
            return;
        }


        // Removes by equality; if the Activity is not in the stack, nothing changes.
        activityStack.remove(activity);
    }

    /**
     * 按次数退出栈顶Activity
     */
    public void finishCount(int count) {
        if (activityStack.empty()) {
            return;
        }

        // A count of zero or less runs no iterations.
        for (int loop = 1; loop <= count; loop++) {
            finishTop();
        }
    }
}
