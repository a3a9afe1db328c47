/*
 * Acts as the help center's menu page, where each of three rows opens its own help list screen:
 * city car, coach, or special line. Taps on any other view id fall through the switch and do
 * nothing.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.coach.help.ui.HelperCityCarListActivity;
import cn.ixmelia.phone.coach.help.ui.HelperCoachListActivity;
import cn.ixmelia.phone.coach.help.ui.HelperSpecialLineListActivity;

import com.ta.annotation.TAInject;

//帮助中心二级页面
public class HelperListActivity extends BaseTranslucentActivity {

	@TAInject
	private LinearLayout ll_citycar_helper;
	@TAInject
	private LinearLayout ll_helper_coach;
	@TAInject
	private LinearLayout special_line_helper;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		// Sets the title text with the back icon on the left and no right-hand icon.
		setTitleAndButtonIcons("帮助中心", R.drawable.back, 0);
		setContentView(R.layout.helperlist);
	}
	
	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		// Each case maps one row's id to its target screen, so a new row needs its own case here
		// as well as a matching injected field.
		case R.id.ll_citycar_helper:
			startTargetActivity(HelperCityCarListActivity.class);
			break;
		case R.id.ll_helper_coach:
			startTargetActivity(HelperCoachListActivity.class);
			break;
		//专线
		case R.id.special_line_helper:
			startTargetActivity(HelperSpecialLineListActivity.class);
			break;
		}
	}

}
