package cn.ixmelia.phone.app.view.pickerview;

import android.view.View;

/**
 * 自定义布局回调: receives the picker's inflated custom layout to wire its buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
