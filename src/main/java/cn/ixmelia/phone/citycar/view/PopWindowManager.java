/*
 * Keeps one process-wide round text badge in a PopupWindow, shown over the root view of whatever
 * anchor is passed. getInstance refreshes the stored context on each call, showPopup builds the
 * badge lazily and reuses it, and dismissPopup hides it. The unit helpers convert sizes with the
 * current display metrics.
 */
package cn.ixmelia.phone.citycar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowManager {
    private static PopWindowManager popWindowManager = null;
    private static Context ctx;
    private PopupWindow         popupWindow;
    private CircleTextView textView;
    /**
     * @param context
     * @return the shared instance of PopWindowManager
     * */
    public static PopWindowManager getInstance(Context context) {
        // Only the application context is kept, so no screen stays referenced. The badge view is
        // built once, at the first showPopup.
        ctx = context.getApplicationContext();
        if (popWindowManager == null)
            synchronized (PopWindowManager.class) {
                if (popWindowManager == null) {
                    popWindowManager = new PopWindowManager();
                    return popWindowManager;
                }
            }

        return popWindowManager;
    }

    /**
     *
     * @param anchor 从哪个控件弹出
     * @param text 要显示的文字
     */
    public void showPopup(ViewGroup anchor, String text) {
        // Built on the first call only; later calls just change the text. px2sp(60) with
        // scaledDensity 3 gives 20.5 sp, and dp2px(50) at density 3 gives 150.5, cast to 150 px.
        if (popupWindow == null) {
            textView = new CircleTextView(ctx);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setTextSize(px2sp(60));
            textView.setWidth((int) dp2px(50));
            textView.setHeight((int) dp2px(50));
            popupWindow = new PopupWindow(textView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        textView.setText(text);
        // A badge that is already visible is updated in place instead of being shown a second
        // time.
        if (popupWindow.isShowing())
            popupWindow.update();
        else {
            // Example for API 24 with the root at (0,0), 1080 wide and 1920 high: x = 1080/2 -
            // 1080/12 = 450 and y = 960, which places the badge's top-left corner.
            if (android.os.Build.VERSION.SDK_INT == 24) {//7.0版本特殊处理
                int[] location = new int[2] ;
                anchor.getRootView().getLocationInWindow(location);
                                //获得位置
                 popupWindow.showAtLocation(anchor.getRootView(),
                Gravity.NO_GRAVITY, ( location[0]+anchor.getRootView().getWidth())/2-anchor.getRootView().getWidth()/12, location[1] + anchor.getRootView().getHeight()/2);
            }else {
                popupWindow.showAtLocation(anchor.getRootView(),
                                        Gravity.CENTER, 0, 0);
            }

        }
    }

    public void dismissPopup() {
        // Does nothing before the first showPopup.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public float dp2px(float value) {
        float density = ctx.getResources().getDisplayMetrics().density;// 获取当前手机的像素密度
        // Adding 0.5 rounds to the nearest pixel once callers cast the result to int.
        return value * density + 0.5f;
    }

    public float sp2px(float spValue) {
        final float fontScale =
                ctx.getResources().getDisplayMetrics().scaledDensity;
        return spValue *fontScale;
    }
    public float px2sp(float pixs) {
        final float fontScale =
                ctx.getResources().getDisplayMetrics().scaledDensity;
        return pixs /fontScale + 0.5f;

    }

    private PopWindowManager() {

    }
}
