/*
 * Renders a pick-up form whose state lives in ShuttlePresent: this activity shows what it is told
 * through ShuttleView and forwards taps back. initView builds one vehicle radio button per entry
 * of vo.vehiclelist. Choosing a vehicle rebuilds the ride-type group from that vehicle's
 * scheduleflagpricelist and reports both choices to the presenter as list indexes, recovered from
 * view ids offset by 1000 and 2000. addSelectOld restores an earlier vehicle, ride type and
 * address. The minus/plus images and the commit button pass passenger changes and the typed name,
 * phone and address to the presenter.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.citycar.cityusecar.bean.VehicleResponse;
import cn.ixmelia.phone.coach.order.bean.CJYCOrder;
import cn.ixmelia.phone.coach.order.bean.OperationRouteVO;
import cn.ixmelia.phone.coach.order.present.ShuttlePresent;
import cn.ixmelia.phone.coach.order.view.ShuttleView;

/**
 * 接送点: choose a vehicle and ride type, the number of passengers and the pick-up address; the
 * chosen pick-up goes back to the order page as "cjycorder".
 */
public class ShuttleActivity extends BaseTranslucentActivity implements ShuttleView {
	private final ShuttlePresent present = new ShuttlePresent(this);
	private RadioGroup rg_vehicle, rg_taketype;
	private TextView tv_passengernum, tv_shuttleprice, tv_totalprice, tv_extraprice;
	private EditText ed_name, ed_phone, ed_address;
	/**
	 * Route data from the last initView. selectVehicle reads vo.vehiclelist from it, so it must be
	 * set before any vehicle is checked.
	 */
	private OperationRouteVO vo;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coach_shuttle);
		setTitleAndButtonTexts("接送到站", "", "", R.drawable.back, 0);
		rg_vehicle = (RadioGroup) findViewById(R.id.rg_vehicle);
		rg_taketype = (RadioGroup) findViewById(R.id.rg_taketype);
		tv_passengernum = (TextView) findViewById(R.id.tv_passengernum);
		tv_shuttleprice = (TextView) findViewById(R.id.tv_shuttleprice);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		tv_extraprice = (TextView) findViewById(R.id.tv_extraprice);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_address = (EditText) findViewById(R.id.ed_address);
		// The views are looked up first because every ShuttleView callback the presenter can make
		// writes into them.
		present.setView(this);
		present.presentCreate();
		findViewById(R.id.img_minus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				present.addOrRemovePassenger(0);
			}
		});
		findViewById(R.id.img_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				present.addOrRemovePassenger(1);
			}
		});
		((Button) findViewById(R.id.btn_commit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				present.setCommitMes(ed_name.getText().toString(), ed_phone.getText().toString(),
						ed_address.getText().toString());
			}
		});
	}

	@Override
	public void setListenerAction(View v) {
	}

	@Override
	public void initView(OperationRouteVO vo) {
		this.vo = vo;
		if (vo == null || vo.vehiclelist == null) return;
		for (int i = 0; i < vo.vehiclelist.size(); i++) {
			RadioButton rb = new RadioButton(this);
			// Ids start at 1000 so the listener can turn a checked id back into a list index: id
			// 1002 is vehiclelist.get(2).
			rb.setId(1000 + i);
			rb.setText(vo.vehiclelist.get(i).vehiclename);
			rg_vehicle.addView(rb);
		}
		rg_vehicle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectVehicle(checkedId - 1000, 0);
			}
		});
		// Checking the first button fires the listener just set, which selects vehicle 0 with ride
		// type 0.
		if (vo.vehiclelist.size() > 0) rg_vehicle.check(1000);
	}

	private void selectVehicle(int vehicle, final int taketype) {
		present.setChexingSelect(vehicle);
		// The listener is removed before clearCheck because clearing reports id -1, and the
		// presenter would then receive ride type -2001.
		rg_taketype.setOnCheckedChangeListener(null);
		rg_taketype.clearCheck();
		rg_taketype.removeAllViews();
		VehicleResponse v = vo.vehiclelist.get(vehicle);
		for (int j = 0; v.scheduleflagpricelist != null && j < v.scheduleflagpricelist.size(); j++) {
			RadioButton rb = new RadioButton(this);
			rb.setId(2000 + j);
			rb.setText(v.scheduleflagpricelist.get(j).scheduleflagval + " ￥" + v.scheduleflagpricelist.get(j).price);
			rg_taketype.addView(rb);
		}
		rg_taketype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				present.setTakeTypeSelect(checkedId - 2000);
			}
		});
		// The requested ride type is checked only if that many options exist; for example,
		// taketype 2 needs at least three buttons. Checking fires the new listener, which reports
		// the choice.
		if (rg_taketype.getChildCount() > taketype) rg_taketype.check(2000 + taketype);
	}

	@Override
	public void addSelectOld(int travelordertype, int payordertype, CJYCOrder order) {
		// Example: travelordertype 1 with payordertype 2 checks id 1001, then selectVehicle
		// rebuilds the ride types and checks id 2002, so the presenter receives vehicle 1 and ride
		// type 2. The explicit call also covers the case where 1001 was already checked, because
		// then no change event fires.
		rg_vehicle.check(1000 + travelordertype);
		selectVehicle(travelordertype, payordertype);
		ed_address.setText(order.startaddress);
	}

	@Override
	public void setPassengerNum(int insurancenum) {
		tv_passengernum.setText(String.valueOf(insurancenum));
	}

	@Override
	public void setContactDefault(String contactmobile, String contactname) {
		// ShuttlePresent passes (name, phone) into these parameters in that order
		ed_name.setText(contactmobile);
		ed_phone.setText(contactname);
	}

	@Override
	public void setPriceshow(String otherFees, String fullprice, String ticketprice) {
		tv_shuttleprice.setText("￥" + otherFees);
		tv_totalprice.setText("￥" + fullprice);
		tv_extraprice.setText("￥" + ticketprice);
	}
}
