/*
 * Lists the user's frequent passengers, reloaded on every resume. Adding and editing open a
 * PassengerEditFragment over the list, and deleting goes through a confirmation dialog. The title
 * text doubles as mode state: a title containing "新增" or "修改" means the fragment is open, so back
 * pops it, and any other title finishes the page. The fragment's results come back through
 * handleFragmentData: type 1 adds, 2 applies an edit, and 0 passes the item to the base class.
 */
package cn.ixmelia.phone.user.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.coach.order.adapter.RiderManagerAdapter;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.view.PassengerEditFragment;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;
import java.util.List;

public class RiderManagerActivity extends BaseTranslucentActivity {
	@TAInject
	private LinearLayout ll_new_add;
	/**
	 * Shown in initPage and dismissed by the load callback's dialogDissmiss.
	 */
	private ProgressDialog pd;

	private RelativeLayout rv_noresult;

	private ListViewInScrollView lv_passengers;

	private List<OftenUse> data;

	private RiderManagerAdapter adapter;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonTexts("常用旅客", "", "", R.drawable.back, 0);
		setContentView(R.layout.ridermanager);

		server = new PassengerServer();
		// The dialog gets this server field, while loadOftenUses makes its own PassengerServer for
		// each request.
		pd = new ProgressDialog(this, server);

		lv_passengers.setEmptyView(findViewById(R.id.rv_noresult));
		pd.show();
		data = new ArrayList<OftenUse>();
		adapter = new RiderManagerAdapter(this, R.layout.ridiermanager_item, data, ViewHolder.class, this);
		lv_passengers.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is fetched again after returning to this screen.
		loadOftenUses(MyApplication.getUserConfig());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	public void loadOftenUses(TAIConfig config) {
		String type = "1";

		// Assumes a VipUser is stored in the user config.
		VipUser user = config.getConfig(VipUser.class);
		String userid = user.getUserid();
		PassengerServer server = new PassengerServer();
		server.getOftenUses(userid, type, "100", new HttpCallback() {
			protected void dialogDissmiss(String msg) {
				if (pd != null) pd.dismiss();
			}

			protected void handleOftenUses(OftenUseChange response) {
				// A response with a null list becomes an empty list, which clears the shown
				// passengers.
				List<OftenUse> ous = new ArrayList<>();
				ous.clear();
				if (response.getOftenUses() != null) {
					ous = response.getOftenUses();
				}

				// data is refilled in place because the adapter was built on this same list.
				data.clear();
				data.addAll(ous);
				adapter.setData(data);
				adapter.notifyDataSetChanged();

				updateEmptyState();

			}

			protected void handleSuccessMessage(Object obj) {
				handleOftenUses((OftenUseChange) obj);
			}

			protected void dialogShow(String msg) {
			}

			protected void mHandleMessage(Message msg) {
			}

			protected void handleFailMessage(final String msg) {
				// On failure the old rows stay in data; only the no-result view is made visible.
				rv_noresult.setVisibility(View.VISIBLE);
				lv_passengers.setEmptyView(rv_noresult);
				MyApplication.showToast(msg);
			}
		});
	}

	private void updateEmptyState() {
		// A non-empty list shows the list and hides the no-result view; an empty one relies on the
		// ListView's empty view.
		if (data != null && data.size() > 0) {
			lv_passengers.setVisibility(View.VISIBLE);
			rv_noresult.setVisibility(View.GONE);
		} else {
			rv_noresult.setVisibility(View.VISIBLE);
			lv_passengers.setEmptyView(rv_noresult);
		}
	}

	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_card;
		public TextView tv_phone;
		@TAInject
		public ImageView iv_edit_passenger;
		@TAInject
		public ImageView btn_del;
	}

	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter1, View view, int position, long id) {
			OftenUse data = adapter.getItem(position);
			handleFragmentData(data, 0);
			setTitle("修改常用旅客");
			btn_right.setVisibility(View.GONE);

			showPassengerFragment();
		}
	};

	/**
	 * This time is shared by ll_new_add and the right button, so a tap on either blocks both for
	 * 800 ms. For example, a tap at 1000 ms followed by another at 1500 ms gives 500, which is not
	 * over 800, so the second tap is ignored.
	 */
	long lastClickTime = 0;
	private PassengerServer server;

	private OftenUse ou;

	private TipDialog tipDialog;

	@Override
	public void setListenerAction(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_edit_passenger:
			OftenUse editOu = (OftenUse) v.getTag();
			// Type 0 gives the tapped item to the base class. That is the item case 2 later reads
			// back through getFragmentData.
			handleFragmentData(editOu, 0);
			setTitle("修改常用旅客");
			btn_right.setVisibility(View.GONE);

			ll_new_add.setVisibility(View.GONE);

			showPassengerFragment();
			break;
		case R.id.ll_new_add:
			// 防止快速点击
			long currTime = System.currentTimeMillis();
			if ((currTime - lastClickTime) > 800) {
				ll_new_add.setClickable(true);
				lastClickTime = currTime;
			} else {
				return;
			}

			// A null item means the fragment opens for a new passenger.
			handleFragmentData((Object) null, 0);
			setTitle("新增旅客");
			ll_new_add.setVisibility(View.GONE);

			showPassengerFragment();
			break;
		case R.id.btn_del:
			// Kept in a field because the confirm button and the delete result read it later.
			// Opening another delete dialog first would replace it.
			ou = (OftenUse) v.getTag();
			String str = "您确认要删除”" + ou.getName() + "”吗？";
			tipDialog = new TipDialog(this, "", str, new String[] { "取消", "确认" }, new View.OnClickListener[] { new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public void onClick(View v) {
					String oftenUsesId = ou.getId();
					server.deleteOftenUse(MyApplication.getUserConfig().getConfig(VipUser.class).getUserid(), oftenUsesId, new HttpCallback() {
						protected void dialogDissmiss(String msg) {
						}

						protected void handleDeleteResult(String response) {

							String delkey = ou.getId();

							// 取最后一个匹配的位置
							int index = -1;
							// With ids [a, b, a] and delkey a, index ends at 2. A null delkey
							// matches nothing, so no row is removed.
							for (int i = 0; i < data.size(); i++) {
								String key = data.get(i).getId();
								if (delkey == null || !delkey.equals(key)) {
									continue;
								}
								index = i;
							}
							if (index >= 0) {
								data.remove(index);
							}
							adapter.notifyDataSetChanged();
							updateEmptyState();

							// The toast shows the server's response string.
							MyApplication.showToast(response);
							tipDialog.dismiss();
						}

						protected void handleSuccessMessage(Object obj) {
							handleDeleteResult((String) obj);
						}

						protected void dialogShow(String msg) {
						}

						protected void mHandleMessage(Message msg) {
						}

						protected void handleFailMessage(String msg) {
							tipDialog.dismiss();
							MyApplication.showToast(msg);
						}
					});
				}
			} });
			tipDialog.show();
			break;
		}
	}

	@Override
	public void handleFragmentData(Object data, int type) {
		switch (type) {
		case 1:
			// The title still contains "新增" at this point, so this pops the fragment and restores
			// the list mode.
			onLeftButtonClick(btn_left);
			if (this.data == null) {
				this.data = new ArrayList<OftenUse>();
			}
			OftenUse ou = (OftenUse) data;
			// Inserted at the top so it shows at once; the reload below then replaces the list
			// with the server's copy.
			this.data.add(0, ou);
			adapter.setData(this.data);
			adapter.notifyDataSetChanged();
			loadOftenUses(MyApplication.getUserConfig());
			break;
		case 2:
			onLeftButtonClick(btn_left);
			OftenUse ouold = (OftenUse) getFragmentData();
			OftenUse ounew = (OftenUse) data;

			// Fields are copied into the object already held in data, so its row changes without
			// being re-added.
			ouold.setCardid(ounew.getCardid());
			ouold.setCardtype(ounew.getCardtype());
			ouold.setPassportcountry(ounew.getPassportcountry());
			ouold.setPassportcountryname(ounew.getPassportcountryname());
			ouold.setEmail(ounew.getEmail());
			ouold.setId(ounew.getId());
			ouold.setMobile(ounew.getMobile());
			ouold.setName(ounew.getName());
			ouold.setVipid(ounew.getVipid());

			adapter.notifyDataSetChanged();
			loadOftenUses(MyApplication.getUserConfig());
			break;
		case 0:
			super.handleFragmentData(data, type);
			break;
		}
	}

	@Override
	protected void onRightButtonClick(TextView tv) {
		long currTime = System.currentTimeMillis();
		if ((currTime - lastClickTime) > 800) {
			tv.setClickable(true);
			lastClickTime = currTime;
		} else {
			return;
		}

		handleFragmentData((Object) null, 0);
		setTitle("新增旅客");
		tv.setVisibility(View.GONE);

		showPassengerFragment();
	}

	@Override
	public void onBackPressed() {
		onLeftButtonClick(btn_left);
	}

	@Override
	protected void onLeftButtonClick(TextView tv) {
		// The title set when the fragment opened tells which mode is active.
		String title = getTitle().toString();
		if (title.contains("新增")) {
			setTitle("常用旅客");
			btn_right.setVisibility(View.VISIBLE);
			ll_new_add.setVisibility(View.VISIBLE);
			getSupportFragmentManager().popBackStack();
			// The right button is shown again after 500 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					btn_right.setVisibility(View.VISIBLE);
				}
			}, 500);
		} else if (title.contains("修改")) {
			setTitle("常用旅客");
			btn_right.setVisibility(View.VISIBLE);
			ll_new_add.setVisibility(View.VISIBLE);
			getSupportFragmentManager().popBackStack();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					btn_right.setVisibility(View.VISIBLE);
					ll_new_add.setVisibility(View.VISIBLE);
				}
			}, 500);
		} else {
			finish();
		}
	}

	private void showPassengerFragment() {
		// At most one fragment is open at a time; a second call while one is on the back stack
		// does nothing.
		int bs = getSupportFragmentManager().getBackStackEntryCount();
		if (bs > 0) return;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fl_rider, new PassengerEditFragment());
		// 添加到back堆栈中
		transaction.addToBackStack(null);
		// 提交
		if (this == null || isFinishing()) {
			return;
		} else {
			// Unlike commit, this does not throw if the activity's state has already been saved,
			// but the change may then be lost.
			transaction.commitAllowingStateLoss();
		}

	}
}
