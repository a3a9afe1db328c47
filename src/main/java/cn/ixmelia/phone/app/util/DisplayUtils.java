/*
 * Converts between dp and pixels using the display density, and looks up drawable resource IDs by
 * field name through reflection.
 */
package cn.ixmelia.phone.app.util;

import android.content.Context;
import android.content.res.Resources;

import cn.ixmelia.phone.R;

import java.lang.reflect.Field;

/**
 * 屏幕显示工具类
 */
public class DisplayUtils {

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
          // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
          return  (int) (dp * scale + 0.5f);
    }

    /**
     * px转dp
     */
    public static float pxToDp(Resources resources, float dp) {
        float scale=resources.getDisplayMetrics().density;
        return  dp / scale + 0.5f;
    }

    /**
     * 根据名称返回资源ID
     */
    public static int getDrawableId(String name) {
        int drawableId = 0;
        try {
            // Reflects on the generated R.drawable class. The field is static, so the argument to
            // getInt is ignored. An unknown name prints the stack trace and returns 0.
            Field field = R.drawable.class.getField(name);
            drawableId = field.getInt(field.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawableId;
    }

}
