/*
 * Collects a new rider's name, ID number and phone number, checks them, and hands a TrainPassenger
 * back to the calling activity as its result. initPage wires the OK button, and setListenerAction
 * runs the checks in order and builds the result only if all of them pass.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;

import com.ta.annotation.TAInject;

public class AddTrainRiderActivity extends BaseTranslucentActivity {
	
	@TAInject
	private EditText et_addrealname; // 姓名
	@TAInject
	private EditText et_addcertno; // 证件号码
	@TAInject
	private EditText et_addphoneno; // 手机号码
	private TextView tv_addcerttype; // 证件类型
	private TextView tv_addridertype; // 乘客类型
	private Button btn_ok; //确定按钮
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.addtrainrider);
		setTitleAndButtonIcons("添加新乘客", R.drawable.back, 0);
		// Registers this activity as the button's click listener, so OK taps reach this activity's
		// click handling.
		setClickListeners(btn_ok);
	}
	
	/**
	 * Takes any number of views; with none passed, nothing is registered.
	 */
	private void setClickListeners(View... views) {
		for (View view : views)
			view.setOnClickListener(this);
	}

	@Override
	public void setListenerAction(View v) {
		
		int id = v.getId();
		// Each check shows one toast and returns, so only the first problem is reported. For
		// example, an empty name together with a bad phone number reports only the name.
		if (id == R.id.btn_ok) {
			// 姓名不能为空
			if (StringUtils.isEmpty(et_addrealname.getText().toString())) {
				MyApplication.showToast("姓名不能为空");
				return;
			}
			// 证件号码不能为空
			if (StringUtils.isEmpty(et_addcertno.getText().toString())) {
				MyApplication.showToast("证件号码不能为空");
				return;
			}
			// 不正确证件号码
			if (!ValidateUtils.isValidIdNumber(et_addcertno
					.getText().toString())) {
				MyApplication.showToast("请输入正确证件号码");
				return;
			}
			// 手机号码不能为空
			if (StringUtils.isEmpty(et_addphoneno.getText().toString())) {
				MyApplication.showToast("手机号码不能为空");
				return;
			}
			// 不正确手机号码
			if (!ValidateUtils.isValidPhoneNumber(et_addphoneno.getText()
					.toString())) {
				MyApplication.showToast("请填写正确手机号码");
				return;
			}
			
			// The fields are read again from the views, and these are the same texts that just
			// passed validation.
			TrainPassenger trainpassenger= new TrainPassenger();
			trainpassenger.setName(et_addrealname.getText().toString());
			trainpassenger.setIdnum(et_addcertno.getText().toString());
			trainpassenger.setPhonenum(et_addphoneno.getText().toString());
			trainpassenger.setVerificationflag("1");
			trainpassenger.setPassengerexist("0");
			
			// The rider goes under the "trainpassenger" key with RESULT_OK, and the caller must
			// read that key from the returned intent.
			Intent resultIntent=new Intent();
    		resultIntent.putExtra("trainpassenger", trainpassenger);
    		setResult(RESULT_OK, resultIntent);
			this.finish();
		}
	}

}
