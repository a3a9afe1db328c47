/*
 * Bottom panel that lets the user pick one of three card types and returns its code under
 * TYPE_TAG. The incoming code, "1" by default, marks the current button. Tapping btn_card_sfz,
 * btn_card_gat or btn_card_hz returns "1", "6" or "5" with RESULT_OK, while btn_cancel or v_topbg
 * returns RESULT_CANCELED.
 */
package cn.ixmelia.phone.user.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.StringUtils;

import com.ta.annotation.TAInject;

/*** 选择证件类型页面 */
public class ChoiceCardTypeActivity extends BaseTranslucentActivity {
	public static final String TYPE_TAG = "currentType";
	@TAInject
	private TextView btn_card_sfz, btn_card_gat, btn_card_hz;
	@TAInject
	private View btn_cancel, v_topbg;
	private View v_typeall;
	private String currentType;

	@Override
	public void initPage(Bundle bundle) {
		setContentView(R.layout.activity_user_cardtype);
		setTitle(null);
		setRootFitsSystemWindows(false);
		setBackgroundColorRes(R.color.alltransparent);
		currentType = getIntent().getStringExtra(TYPE_TAG);
		if (StringUtils.isEmpty(currentType)) {
			currentType = "1";
		}
		initViews();

		// The type panel and the cancel button both slide up from 800 pixels below into place over
		// 500 ms.
		ObjectAnimator
				.ofFloat(v_typeall, "translationY",
						new float[] { 800, 0 })
				.setDuration(500).start();

		ObjectAnimator
				.ofFloat(btn_cancel, "translationY",
						new float[] { 800, 0 })
				.setDuration(500).start();
	}

	@Override
	public void setListenerAction(View widget) {
		switch (widget.getId()) {
		case R.id.btn_cancel:
		case R.id.v_topbg:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_card_sfz:
			currentType = "1";
			confirmType();
			break;
		case R.id.btn_card_gat:
			currentType = "6";
			confirmType();
			break;
		case R.id.btn_card_hz:
			currentType = "5";
			confirmType();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.fragment_fade_in,
				R.anim.fragment_fade_out);
	}

	private void initViews() {
		btn_card_sfz.setSelected(false);
		btn_card_gat.setSelected(false);
		btn_card_hz.setSelected(false);

		// Any code other than "5" or "6", including unknown ones, selects btn_card_sfz.
		if ("5".equals(currentType)) {
			btn_card_hz.setSelected(true);
		} else if ("6".equals(currentType)) {
			btn_card_gat.setSelected(true);
		} else {
			btn_card_sfz.setSelected(true);
		}

	}

	private void confirmType() {
		// Re-marks the chosen button before the result is set and the page closes.
		initViews();
		setResult(Activity.RESULT_OK,
				new Intent().putExtra(TYPE_TAG, currentType));
		finish();
	}
}
