/*
 * Keeps a local picked list that starts as a copy of the chosen selection list. Row taps toggle
 * it, and it is written back to that selection only on confirm, so backing out leaves the
 * selection unchanged. Which pair of AroundConfig lists is used depends on whether a caller waits
 * for a result. The count from the extra caps picks while tapping and must be met exactly on
 * confirm. Adding a passenger opens AddPassengerAroundActivity, and onActivityResult then moves
 * the new entry from the selection into picked.
 */
package cn.ixmelia.phone.around.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.around.config.AroundConfig;
import cn.ixmelia.phone.order.bean.OftenUse;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the travellers of a trip order from the user's frequent passengers. The ticket order
 * (started for a result) uses AroundConfig.oftenUses / selectedPassengers, the around-trip order
 * AroundConfig.oftenUseList / selectedPlayers. Extra "pessengernum": how many must be picked
 * (0: any number, at least one).
 */
public class ManagerpassengerinitAroundActivity extends BaseTranslucentActivity {
	private ListView lv_passengers;
	private TextView tv_passenger_hint;
	@TAInject
	private View ll_add_passenger;
	private List<OftenUse> all;
	private List<OftenUse> selected;
	/**
	 * Working copy of the selection; selected itself changes only on confirm and in
	 * onActivityResult.
	 */
	private final List<OftenUse> picked = new ArrayList<OftenUse>();
	/**
	 * Number of travellers required, or 0 when the extra is missing or not a number.
	 */
	private int needed;
	private static final int CODE_ADD = 1;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_around_passenger_select);
		setTitleAndButtonTexts("选择游玩人", "", "确定", R.drawable.back, 0);
		// getCallingActivity is non-null only when this page was started with
		// startActivityForResult; in that case the ticket-order lists are used.
		boolean ticketOrder = getCallingActivity() != null;
		all = ticketOrder ? AroundConfig.oftenUses : AroundConfig.oftenUseList;
		selected = ticketOrder ? AroundConfig.selectedPassengers : AroundConfig.selectedPlayers;
		try {
			// For example, "3" gives 3, while a missing extra becomes "" through nullToEmpty,
			// fails to parse and gives 0.
			needed = Integer.parseInt(StringUtils.nullToEmpty(getIntent().getStringExtra("pessengernum")));
		} catch (NumberFormatException e) {
			needed = 0;
		}
		// Filled before the adapter is set, so the rows show the earlier ticks from the start.
		picked.addAll(selected);
		tv_passenger_hint.setText(needed > 0 ? "请选择" + needed + "位游玩人" : "请选择游玩人");
		lv_passengers.setAdapter(adapter);
		lv_passengers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OftenUse use = all.get(position);
				// contains and remove compare entries with OftenUse.equals.
				if (picked.contains(use)) {
					picked.remove(use);
				} else if (needed > 0 && picked.size() >= needed) {
					MyApplication.showToast("最多选择" + needed + "位游玩人");
				} else {
					picked.add(use);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the rows on return, e.g. from the add page, which appends the new passenger to
		// all.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add page puts the new passenger into the selection, which this page only writes on
		// confirm; it is picked here instead (while the count allows), so that confirming keeps it
		// and backing out leaves the selection as it was.
		if (requestCode == CODE_ADD && resultCode == RESULT_OK) {
			// Takes the last entry, which the add page appended on success. It leaves the
			// selection even when the count is full and it cannot be picked.
			OftenUse added = selected.remove(selected.size() - 1);
			if (needed == 0 || picked.size() < needed) {
				picked.add(added);
			}
		}
	}

	@Override
	protected void onRightButtonClick(TextView btnRight) {
		// This check comes first, so needed 0 still requires at least one pick.
		if (picked.isEmpty()) {
			MyApplication.showToast("请至少选择一位游玩人");
			return;
		}
		// For example, needed 2 with 1 picked is refused, while needed 0 accepts any non-empty
		// pick.
		if (needed > 0 && picked.size() != needed) {
			MyApplication.showToast("请选择" + needed + "位游玩人");
			return;
		}
		// Clears and refills the same list object, so the order page reading AroundConfig sees the
		// new picks.
		selected.clear();
		selected.addAll(picked);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void setListenerAction(View v) {
		if (v.getId() == R.id.ll_add_passenger) {
			Intent intent = new Intent(this, AddPassengerAroundActivity.class);
			intent.putExtra("stautename", "add");
			startActivityForResult(intent, CODE_ADD);
		}
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// all is null until initPage runs, so the count is 0 until then.
			return all == null ? 0 : all.size();
		}

		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(ManagerpassengerinitAroundActivity.this).inflate(R.layout.item_trip_player, parent, false);
			OftenUse use = all.get(position);
			((TextView) convertView.findViewById(R.id.tv_player_name)).setText(StringUtils.nullToEmpty(use.getName()));
			((TextView) convertView.findViewById(R.id.tv_player_info)).setText(
					StringUtils.nullToEmpty(use.getMobile()) + " " + StringUtils.nullToEmpty(use.getCardid()));
			CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_player_contact);
			// The box is neither clickable nor focusable, so row taps reach the item click
			// listener and the tick always follows picked.
			check.setClickable(false);
			check.setFocusable(false);
			check.setChecked(picked.contains(use));
			// The delete icon is hidden because this page only picks travellers.
			convertView.findViewById(R.id.iv_player_delete).setVisibility(View.GONE);
			return convertView;
		}
	};
}
