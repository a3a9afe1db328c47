package cn.ixmelia.phone.app.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 动画效果
 */
public class TranslateUtils {
    /**
     * Moves the view by the given pixel offsets from its laid-out position over 300 ms. With the
     * default fill settings, the view snaps back when the animation ends.
     */
    public static void translateView(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
