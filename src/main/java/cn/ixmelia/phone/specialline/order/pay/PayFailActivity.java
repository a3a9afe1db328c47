/*
 * Shows a translucent payment-failure screen with a back icon and puts the configured service
 * phone number into a text view; the right-button and listener hooks add no behavior of their own.
 */
package cn.ixmelia.phone.specialline.order.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.coach.config.CoachConfig;

public class PayFailActivity extends BaseTranslucentActivity {


    private TextView tv_servicephone;

    @Override
    public void initPage(Bundle bundle) {
        setContentView(R.layout.payfail);
        setTitleAndButtonIcons("支付结果", R.drawable.back, 0);
        tv_servicephone.setText(CoachConfig.servicePhone);
    }

    @Override
    protected void onRightButtonClick(TextView v) {
        super.onRightButtonClick(v);
    }

    @Override
    public void setListenerAction(View view) {
    }
}
