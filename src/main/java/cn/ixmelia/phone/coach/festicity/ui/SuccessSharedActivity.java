/*
 * Shows the coupon won after a share and offers two ways to leave. initPage takes the coupon text
 * from the "coupon" extra, sets the title bar and puts the text into getcoupons. The back key is
 * swallowed, so the user can leave only through the buttons or the title bar.
 */
package cn.ixmelia.phone.coach.festicity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.PersonalcenterActivity;

import com.ta.annotation.TAInject;

public class SuccessSharedActivity extends BaseTranslucentActivity {
    /**
     * initPage always replaces this "6" default with the intent extra.
     */
    private String coupon = "6";
    @TAInject
    private TextView getcoupons;
    @TAInject
    private Button continue_to_buy, check_my_coupons;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.successshared);

        Intent intent = getIntent();
        coupon = intent.getStringExtra("coupon");
        setTitleAndButtonIcons(getString(R.string.title_successshared), 0, R.drawable.home);
        showCoupon(MyApplication.getConfigManager().getConfig(VipUser.class)
                .getUsername(), coupon);
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.check_my_coupons:
                startActivity(new Intent(this, PersonalcenterActivity.class));
                finish();
                break;
            case R.id.continue_to_buy:
                // Continue-to-buy reuses the base class's right-button handler rather than
                // starting an activity itself.
                onRightButtonClick(check_my_coupons);
                break;
        }
    }

    /**
     * The name argument is ignored; only the coupon text is shown.
     */
    private void showCoupon(String name, String coupon) {
        getcoupons.setText(coupon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this page. Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
