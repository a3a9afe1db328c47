/*
 * Reads the name, mobile and id number, checks them in that order, and shows a toast for the first
 * one that fails. It then sends a new OftenUse to PassengerServer.addOftenUse, and the progress
 * dialog follows the callback's show and dismiss calls. On success the OftenUse returned by the
 * server is appended to all four AroundConfig lists, and the page finishes with RESULT_OK. The
 * picker page relies on that result to take the new entry back out of its selection.
 */
package cn.ixmelia.phone.around.order.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.config.AroundConfig;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.user.bean.VipUser;

/**
 * Adds a frequent passenger (name, mobile, id card) for a trip order; once the server has saved
 * it, it joins the passengers and the picked travellers of the trip orders.
 */
public class AddPassengerAroundActivity extends BaseTranslucentActivity {
	private EditText et_passenger_name;
	private EditText et_passenger_mobile;
	private EditText et_passenger_cardid;
	private PassengerServer passengerServer;
	private ProgressDialog progressDialog;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_around_passenger_add);
		setTitleAndButtonTexts("添加游玩人", "", "保存", R.drawable.back, 0);
		passengerServer = new PassengerServer();
		progressDialog = new ProgressDialog(this, passengerServer);
	}

	@Override
	protected void onRightButtonClick(TextView btnRight) {
		// Each input is trimmed, so text of only spaces counts as empty.
		String name = et_passenger_name.getText().toString().trim();
		String mobile = et_passenger_mobile.getText().toString().trim();
		String cardid = et_passenger_cardid.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			MyApplication.showToast("请输入游玩人姓名");
			return;
		}
		// The mobile must pass ValidateUtils.isMobile, while the name and id number only need to
		// be non-empty.
		if (!ValidateUtils.isMobile(mobile)) {
			MyApplication.showToast("请输入正确的手机号码");
			return;
		}
		if (StringUtils.isEmpty(cardid)) {
			MyApplication.showToast("请输入证件号码");
			return;
		}
		OftenUse use = new OftenUse();
		VipUser user = MyApplication.getConfigStore().getConfig(VipUser.class);
		// Without a stored VipUser, the owner id is sent as an empty string instead of stopping
		// the save.
		use.setVipid(user == null ? "" : user.getUserid());
		use.setName(name);
		use.setMobile(mobile);
		// Every passenger added here gets card type "1".
		use.setCardtype("1");
		use.setCardid(cardid);
		passengerServer.addOftenUse(use, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object data) {
				// The object returned by the server, not the local use, goes into the lists, so
				// fields filled in by the server are kept.
				OftenUse saved = (OftenUse) data;
				AroundConfig.oftenUses.add(saved);
				AroundConfig.oftenUseList.add(saved);
				// Appended last in both selections. ManagerpassengerinitAroundActivity removes the
				// last entry of its own selection list when it gets RESULT_OK.
				AroundConfig.selectedPassengers.add(saved);
				AroundConfig.selectedPlayers.add(saved);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void setListenerAction(View v) {
	}
}
