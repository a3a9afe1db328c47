/*
 * Shows the railway account registration page: it sets the title and layout, and its click handler
 * does nothing.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.os.Bundle;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;

/**
 * 注册12306账号页
 */
public class UserRegisterTrainActivity extends BaseTranslucentActivity{
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitle("注册12306");
		setContentView(R.layout.userregistertrain);
	}
	@Override
	public void setListenerAction(View view) {
		
	}

}
