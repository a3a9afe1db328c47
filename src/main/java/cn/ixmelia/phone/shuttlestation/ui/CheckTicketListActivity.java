/*
 * Shows the check-ticket list layout, binding no data and handling no clicks.
 */
package cn.ixmelia.phone.shuttlestation.ui;

import android.os.Bundle;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;

//检票列表
public class CheckTicketListActivity extends BaseTranslucentActivity {
    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_ticket_list);
    }

    @Override
    public void setListenerAction(View v) {

    }
}
