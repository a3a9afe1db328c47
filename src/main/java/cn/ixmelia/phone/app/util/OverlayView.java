/*
 * Adds full-screen views through an activity's window manager and removes them later. addOverlay
 * stores the WindowManager in a field that removeOverlay uses, so an overlay must be added through
 * the same instance before it can be removed.
 */
package cn.ixmelia.phone.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.ixmelia.phone.R;

/**
 * 浮层工具类
 */
public class OverlayView {
    private Activity activity;
    private WindowManager windowManager;

    public OverlayView(Activity activity) {
        this.activity = activity;
    }

    public View addOverlay(int layoutId, boolean withBackground) {
        View overlay = LayoutInflater.from(activity).inflate(layoutId, null);
        // The overlay starts invisible, and callers make it visible when ready.
        overlay.setVisibility(View.INVISIBLE);
        //拦截点击事件
        overlay.setFocusable(true);
        overlay.setClickable(true);
        overlay.setFocusableInTouchMode(true);
        if (withBackground) {
            overlay.setBackgroundColor(activity.getResources().getColor(R.color.windowbg));
        }
        // A match-parent size with an application window type covers the activity. The translucent
        // pixel format lets areas the layout leaves transparent show the activity underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, params);
        return overlay;
    }

    public void removeOverlay(View overLay) {
        // Skips removal once the activity is finishing or destroyed. Exceptions are printed and
        // swallowed, including the one raised when no overlay was added first and windowManager is
        // still null.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        try {
            windowManager.removeViewImmediate(overLay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
