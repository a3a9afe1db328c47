/*
 * Edits one passenger entry (name, ID number, phone, card type and, for type "5", a passport
 * country), either creating a new one or changing one handed over by the host activity.
 * onCreateActivityFinish reads the host's fragment data: an object means edit mode and fills the
 * fields, and null means add mode with a fresh OftenUse. Each mode sets its own title text, and
 * btn_ok later checks that text to choose between adding and updating. Card type and country are
 * picked in child activities and come back through onActivityResult, which refreshes the labels.
 * Results reach the host through handleFragmentData, with code 1 for an add and code 2 for an
 * update, either after a PassengerServer call or at once through a success message posted locally.
 */
package cn.ixmelia.phone.user.view;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.JsonUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.BaseFragment;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.user.bean.Passportcountry;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.ChoiceCardTypeActivity;
import cn.ixmelia.phone.user.ui.ChoiceRegionAcitivity;

import com.ta.annotation.TAInject;

/**
 * 乘车人信息编辑页面
 * */
public class PassengerEditFragment extends BaseFragment implements
		OnFocusChangeListener {

	@TAInject
	private Button btn_ok;

	@TAInject
	private View ll_changetype ;

	@TAInject
	private View ll_changeregion;

	private View vline_changeregion;

	private TextView tv_cardtype;
	
	/**
	 * Card type code; "5" and "6" get their own labels and any other value shows the ID-card
	 * label, so the default "1" falls into that branch.
	 */
	private String currentType = "1";
	
	/**
	 * Used only while the type is "5"; in edit mode its code and name fields are overwritten in
	 * place from the entry being edited.
	 */
	private Passportcountry passportcountry = OftenUse.getDefaultPassportcountry();
	
	private TextView tv_namefront;

	// 选择证件类型的请求码
	private static final int CODE_TYPE_CHOICE = 102;
	private static final int CODE_REGION_CHOICE = 103;
	
	private TextView tv_region;

	private EditText et_name;
	private EditText et_card_num;
	private EditText et_phone;

	private OftenUse oftenUse;

	private TextView fg_edit_title;
	// 服务器
	private PassengerServer server;
	private PreferenceStore config;
	private VipUser user;

	private LinearLayout ll1;
	
	private ProgressDialog dialog;

	/**
	 * Handles update results. Success ignores its argument and hands the edited oftenUse field to
	 * the host with code 2, so it also works for the local path, which posts no object. Unlike the
	 * add handler, it shows no toast.
	 */
	@SuppressLint("HandlerLeak")
	private final HttpCallback<String> updataHandler = new HttpCallback<String>() {

		@Override
		protected void handleSuccessMessage(String obj) {
			//保存到内存的常用乘车人列表里面
			if (activity instanceof BaseTranslucentActivity) {
				((BaseTranslucentActivity) activity).handleFragmentData(oftenUse,
						2);
			}
		}

		@Override
		protected void dialogDissmiss(String message) {
			// Any exception from dismissing is printed and swallowed rather than thrown out of the
			// callback.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		@Override
		protected void dialogShow(String message) {
			dialog.show();
		}
		@Override
		protected void handleFailMessage(String message) {
			MyApplication.showToast(message);
		}
		@Override
		protected void mHandleMessage(Message msg) {

		}

	};
	
	/**
	 * Handles add results. Success hands the host the object it receives (the server's result, or
	 * the oftenUse field on the local path) with code 1, then shows a toast.
	 */
	@SuppressLint("HandlerLeak")
	private final HttpCallback<OftenUse> addHandler = new HttpCallback<OftenUse>(){
		@Override
		protected void handleSuccessMessage(OftenUse obj) {
			// 加入到内存的常用乘车人列表中
			if (activity instanceof BaseTranslucentActivity) {
				((BaseTranslucentActivity) activity).handleFragmentData(obj,
						1);
			}
			MyApplication.showToast("保存成功");
		}

		@Override
		protected void dialogDissmiss(String message) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void dialogShow(String message) {
			dialog.show();
		}

		@Override
		protected void handleFailMessage(String message) {
			MyApplication.showToast(message);
		}

		@Override
		protected void mHandleMessage(Message msg) {

		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent passed, the root view's layout_ attributes are not applied until the
		// fragment manager attaches it.
		return inflater.inflate(R.layout.fragment_passengeredit, null);
	}
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled pickers and results without an intent leave the form unchanged.
		if(Activity.RESULT_OK!=resultCode){
			return ;
		}
		if(null==intent){
			return;
		}
		if(CODE_TYPE_CHOICE == requestCode){
			String type = intent.getStringExtra("currentType");
			// The card number is cleared only when the type really changes: switching "1" to "5"
			// empties it, and picking "1" again keeps it.
			if(!currentType.equals(type)){
				et_card_num.setText(null);
			}
			this.currentType = type;
			refreshType();
			// Region visibility depends on the type, so it must be refreshed as well.
			refreshRegion();
		}
		if(CODE_REGION_CHOICE == requestCode){
			String setjsdata=intent.getStringExtra("setjsdata");
			// The picker returns the country as an encoded JSON string, which is decoded and then
			// parsed into a new Passportcountry.
			this.passportcountry = JsonUtils.fromJson(StringUtils.decode(setjsdata), Passportcountry.class);
			refreshRegion();
		}
	}

	/**
	 * Time of the last click in milliseconds; the starting 0 lets the first click through.
	 */
	private long last_time = 0;
	
	@Override
	public void onClick(View v) {
		long current_time = System.currentTimeMillis();
		// Every click, ignored or not, moves last_time. Taps at 0, 300 and 600 ms: the 300 tap is
		// ignored (300 < 400), and the 600 tap is too, because it is only 300 ms after the ignored
		// one.
		if((current_time - last_time )< 400){
			last_time = current_time;
			return;
		}
		last_time = current_time;
		
		switch (v.getId()) {
		case R.id.btn_ok: {
			
			
			// Checks run in a fixed order (name, card number, phone), and the first failure shows
			// a toast and stops the save.
			String name = et_name.getText().toString();
			String card_num = et_card_num.getText().toString();
			String phone = et_phone.getText().toString();
			
			if (TextUtils.isEmpty(name)) {
				MyApplication.showToast("请输入姓名");
				et_name.requestFocus();
				return;
			}
			
			if(ValidateUtils.containsSpace(name)) {//包含空格
				MyApplication.showToast("姓名不可以包含空格,请重新填写");
				et_name.setFocusable(true);
				return;
			}
			if(ValidateUtils.containsDigit(name)){//包含数字
				MyApplication.showToast("姓名不可以包含数字,请重新填写");
				et_name.setFocusable(true);
				return;
			}
			
			// Length limits apply only to a name that passes the English or the Chinese check; a
			// name that passes neither skips both limits.
			if(ValidateUtils.isEnglish(name)){//英文整体校验
				if(name.length()<4 || name.length()>30){
					MyApplication.showToast("英文姓名4~30个英文");
					et_name.requestFocus();
					return;
				}
			}
			if(ValidateUtils.isChinese(name)){//中文
				if(name.length()<2 || name.length()>15){
					MyApplication.showToast("中文姓名2~15个汉字");
					et_name.requestFocus();
					return;
				}
			}
			
			// The card number is checked only for emptiness and spaces, whatever the card type.
			if(TextUtils.isEmpty(card_num)){
				MyApplication.showToast("请输入证件号码");
				et_card_num.requestFocus();
				return;
			}
			
			if(ValidateUtils.containsSpace(card_num)) {//包含空格
				MyApplication.showToast("证件号码不可以包含空格,请重新填写");
				et_card_num.setFocusable(true);
				return;
			}
			
			if(TextUtils.isEmpty(phone)){
				MyApplication.showToast("请输入手机号");
				et_phone.requestFocus();
				return;
			}
			
			if(ValidateUtils.containsSpace(phone)) {//包含空格
				MyApplication.showToast("手机号不可以包含空格,请重新填写");
				et_phone.setFocusable(true);
				return;
			}
			
			if(!ValidateUtils.isMobile(phone)){
				MyApplication.showToast("手机格式不正确");
				et_phone.requestFocus();
				return;
			} 
			// The mode comes from the title text set in onCreateActivityFinish, so changing either
			// string breaks the check.
			if("添加乘车人".equals(fg_edit_title.getText().toString())){
				addPassenger(name,card_num,phone);
				hidenKeyBoader();
			}else{
				updatePassenger(name,card_num,phone);
				hidenKeyBoader();
			}
			break;
		}
		case R.id.ll_changeregion:{//修改国籍
			Intent it = new Intent(activity, ChoiceRegionAcitivity.class);
			if (passportcountry != null) {
				// The current country goes to the picker as JSON under "countryname".
				it.putExtra("countryname", JsonUtils.toJson(passportcountry));
			}
			startActivityForResult(it,
					CODE_REGION_CHOICE);
			break;
		}
		case R.id.ll_changetype:{//修改类型
			// The current type is passed so the picker can start from it; the fade animation
			// applies to this launch.
			startActivityForResult(new Intent(activity,ChoiceCardTypeActivity.class).putExtra("currentType", currentType) ,CODE_TYPE_CHOICE);
			activity.overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
			
			break;
		}
		}
	}
	
	/**
	 * Type "5" also switches the prefix label next to the name field to its fourth variant; every
	 * other type uses the default prefix.
	 */
	private void refreshType(){
		String cardtype = getResources().getString(R.string.user_cardtype_sfzcard);
		if("5".equals(currentType)){
			cardtype = getResources().getString(R.string.user_cardtype_hzcard);
			tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front4));
		}else if("6".equals(currentType)){
			cardtype = getResources().getString(R.string.user_cardtype_gatcard);
			tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front));
		}else{
			tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front));
		}
		
		this.tv_cardtype.setText(cardtype);
	}
	
	private void refreshRegion(){
		// The region row and its divider are shown only for passports, and only then is the
		// country name drawn.
		if("5".equals(currentType)){
			tv_region.setText(passportcountry.getShowName());
			this.ll_changeregion.setVisibility(View.VISIBLE);
			this.vline_changeregion.setVisibility(View.VISIBLE);
		}else{
			this.ll_changeregion.setVisibility(View.GONE);
			this.vline_changeregion.setVisibility(View.GONE);
		}
	}
	
	
	
	// 隐藏键盘的方法
	public void hidenKeyBoader() {
		// Hides the keyboard for the window of whichever view holds focus.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
				.getWindowToken(), 0);
		
	}

	/**
	 * 添加一个乘车人
	 * */
	public void addPassenger(String name, String card_num, String phone) {
		oftenUse.setCardid(card_num);
		oftenUse.setName(name);
		oftenUse.setMobile(phone);
		oftenUse.setCardtype(this.currentType);
		// Country fields are written only for type "5"; for other types any earlier country values
		// on the entry stay as they were.
		if("5".equals(currentType)){
			oftenUse.setPassportcountry(passportcountry.code);
			oftenUse.setPassportcountryname(passportcountry.name);
		}
		if (AppState.isFirstLaunch) {// 登陆了能够连接服务器，没有登陆则作为本地的乘车人来做
			// When AppState.isFirstLaunch is true the entry goes to the server under the stored
			// user's id; otherwise it stays local.
			oftenUse.setVipid(user.getUserid());
			server.addPassenger(oftenUse,
					addHandler);
		} else {// 本地添加乘车人
			// Local entries get vipid "0" and an id from the current time in milliseconds, then a
			// success message runs addHandler just as a server success would.
			oftenUse.setVipid("0");
			oftenUse.setId(System.currentTimeMillis() +"");

			Message msg = Message.obtain();
			msg.what = ResultHandler.success;
			msg.obj = oftenUse;
			addHandler.sendMessage(msg);
		}
	}

	/**
	 * 修改一个乘车人
	 * */
	public void updatePassenger(String name, String card_num, String phone) {
		oftenUse.setCardid(card_num);
		oftenUse.setName(name);
		oftenUse.setMobile(phone);
		oftenUse.setCardtype(this.currentType);
		if("5".equals(currentType)){
			oftenUse.setPassportcountry(passportcountry.code);
			oftenUse.setPassportcountryname(passportcountry.name);
		}
		if (AppState.isFirstLaunch) {// 登陆了能够连接服务器，没有登陆则作为本地的乘车人来做
			oftenUse.setVipid(user.getUserid());
			server.updatePassenger(oftenUse, updataHandler);
		} else {// 本地修改乘车人
			// The local update posts success with no object, since updataHandler reads the
			// oftenUse field itself.
			Message msg = Message.obtain();
			msg.what = ResultHandler.success;
			updataHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreateActivityFinish() {
		// 获取服务器信息
		server = new PassengerServer();
		// The server must be created first because the progress dialog is built with it.
		dialog = new ProgressDialog(activity, server);
		Object obj = null;
		if (activity instanceof BaseTranslucentActivity) {
			obj = ((BaseTranslucentActivity) activity)
					.getFragmentData();
		}
		if (obj != null) {
			// 说明是修改乘车人
			oftenUse = (OftenUse) obj;
			// emptyIfNull turns a null or empty value into "", so setText and
			// setSelection(name.length()) always get a string.
			String name = emptyIfNull(oftenUse.getName());
			// Each requestFocus moves focus from field to field as it is filled; the final focus
			// goes to tv_cardtype at the end of this method.
			et_name.requestFocus();
			et_name.setText(name);
			et_name.setSelection(name.length());
			
			String phone = emptyIfNull(oftenUse.getMobile());
			et_phone.requestFocus();
			et_phone.setText(phone);

			String card_num = oftenUse.getCardid();
			et_card_num.requestFocus();
			et_card_num.setText(emptyIfNull(card_num));
			fg_edit_title.setText("修改乘车人");
			
			// Edit mode takes the type and country from the entry before the refresh calls below
			// draw them.
			currentType = oftenUse.getCardtype();
			this.passportcountry.code = oftenUse.getPassportcountry();
			this.passportcountry.name = oftenUse.getPassportcountryname();
		} else {
			// 说明是添加乘车人
			oftenUse = new OftenUse();
			fg_edit_title.setText("添加乘车人");
		}

		// The user is loaded here and later read by add and update when the entry goes to the
		// server.
		this.config = MyApplication.getConfigStore();
		this.user = config.getConfig(VipUser.class);

		refreshType();
		refreshRegion();
		tv_cardtype.requestFocus();
	}

	private String emptyIfNull(String obj) {
		if (StringUtils.isEmpty(obj)) {
			return "";
		}
		return obj;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		// Gaining focus collapses ll1 to 0x0, and losing focus restores it to full width with
		// content height.
		if (arg1) {
			LayoutParams lp = new LayoutParams(0, 0);
			ll1.setLayoutParams(lp);
		} else {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			ll1.setLayoutParams(lp);
		}
	}

}
