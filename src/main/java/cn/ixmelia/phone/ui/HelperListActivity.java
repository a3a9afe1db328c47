/*
 * Help-centre menu with three injected rows, each opening a different help list activity through
 * setListenerAction.
 */
package cn.ixmelia.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.coach.help.ui.HelperCityCarListActivity;
import cn.ixmelia.phone.coach.help.ui.HelperCoachListActivity;
import cn.ixmelia.phone.coach.help.ui.HelperSpecialLineListActivity;

import com.ta.annotation.TAInject;

public class HelperListActivity extends BaseTranslucentActivity {

	@TAInject
	private LinearLayout ll_helper_coach;

	@TAInject
	private LinearLayout ll_citycar_helper;

	@TAInject
	private LinearLayout special_line_helper;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("帮助中心", R.drawable.back, 0);
		setContentView(R.layout.helperlist);

	}

	@Override
	public void setListenerAction(View v) {
		// Rows are matched by view id. Unknown ids do nothing.
		switch (v.getId()) {
		case R.id.ll_helper_coach:
			startTargetActivity(HelperCoachListActivity.class);
			break;
		case R.id.ll_citycar_helper:
			startTargetActivity(HelperCityCarListActivity.class);
			break;
		case R.id.special_line_helper:
			startTargetActivity(HelperSpecialLineListActivity.class);
			break;
		default:
			break;
		}

	}

}
