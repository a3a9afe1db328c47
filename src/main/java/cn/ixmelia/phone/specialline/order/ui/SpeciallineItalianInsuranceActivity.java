/*
 * Shows a list of trip insurance options taken from the SpeciallineOrderReady in the launching
 * intent, lets the user pick one or pick none, and returns the choice to the caller. The result
 * extra "currentposition" holds the picked list index as a string, or "-1" for none. The same
 * extra on the incoming intent restores the earlier pick when the page opens. Tapping a list row
 * finishes at once. The opt-out row first shows a TipDialog: its first button records -1 and
 * finishes, and its second only closes the dialog. The right title button opens the insurance
 * explanation URL in WebBrowseActivity.
 */
package cn.ixmelia.phone.specialline.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.specialline.order.adapter.SpeciallineItalianInsuranceAdapter;
import cn.ixmelia.phone.specialline.order.bean.SpeciallineOrderReady;

import com.ta.annotation.TAInject;

import org.json.JSONObject;

public class SpeciallineItalianInsuranceActivity extends BaseTranslucentActivity {
	@TAInject
	private Button btn_search_busfragment;
	private ListView insurance_list;
	@TAInject
	private TextView tv_no_baoxian;
	@TAInject
	private LinearLayout ll_select_no;
	private ImageView iv_gou;
	/**
	 * Selected row index. -1 means no insurance, which is the state iv_gou shows with the
	 * select_true image.
	 */
	private int current = -1;
	private SpeciallineOrderReady orderReady;
	private SpeciallineItalianInsuranceAdapter italianInsuranceAdapter;
	private TipDialog tipDialog;
	private String insuranceUrl;
	private String recommendpolicyid;
	/**
	 * Holds the "mustbuyinsur" intent extra. The value "1" hides the opt-out row, so the user must
	 * pick an item.
	 */
	String mustBuyInsurance;

	@Override
	public void initPage(Bundle saveInstanceState) {
		setContentView(R.layout.activity_speciallineitalianinsurance);
		setTitleAndButtonTexts("\u4e58\u610f\u9669", "", "\u4fdd\u9669\u8bf4\u660e", R.drawable.back, 0);
		orderReady = (SpeciallineOrderReady) getIntent().getSerializableExtra("orderready");
		// Without the order data nothing else is set up: no adapter, no item listener and no
		// restored selection.
		if (orderReady == null) {
			return;
		}
		insuranceUrl = orderReady.insureexplainurl;
		recommendpolicyid = orderReady.recommendpolicyid;
		// If the list is empty or missing, the "mustbuyinsur" and "currentposition" handling below
		// is skipped too.
		if (orderReady.insuranceInfoVOs != null && orderReady.insuranceInfoVOs.size() > 0) {
			italianInsuranceAdapter = new SpeciallineItalianInsuranceAdapter(SpeciallineItalianInsuranceActivity.this, orderReady.insuranceInfoVOs);
			italianInsuranceAdapter.setRecommonId(recommendpolicyid);//设置推荐保险的ID
			insurance_list.setAdapter(italianInsuranceAdapter);
			insurance_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 统计事件
					MyApplication.trackEvent("\u6c7d\u8f66\u7968_\u586b\u5199\u8ba2\u5355_\u9009\u62e9\u4e58\u610f\u9669",
							new JSONObject());
					
					current = position;
					// Leaves exactly one item selected. The tapped item is marked, then every
					// other item is cleared by reference comparison.
					orderReady.insuranceInfoVOs.get(position).setSelected(true);
					for (SpeciallineOrderReady.InsuranceInfoVOs insuranceInfoVOs : orderReady.insuranceInfoVOs) {
						if (orderReady.insuranceInfoVOs.get(position) != insuranceInfoVOs) {
							insuranceInfoVOs.setSelected(false);
						}
					}
					// Clears the opt-out tick, because an insurance item is now chosen.
					iv_gou.setImageResource(R.drawable.select_false);
					italianInsuranceAdapter.notifyDataSetChanged();
					Intent intent = new Intent();
					// Sent as a string. For example, tapping the third row returns "2", and the
					// same key is read back on entry below.
					intent.putExtra("currentposition", "" + current);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			Intent intent = getIntent();
			String currentposition = intent.getStringExtra("currentposition");
			mustBuyInsurance = intent.getStringExtra("mustbuyinsur");//是否必须购买乘意险
			if ("1".equals(mustBuyInsurance)) {//必须购买乘意险的，这里就隐藏不购买乘意险的栏目
				ll_select_no.setVisibility(View.GONE);
			}
			// An absent or empty extra leaves current at -1 and changes no ticks. A present value
			// must parse as an int and be either -1 or a valid index into insuranceInfoVOs.
			if (currentposition != null && !"".equals(currentposition)) {
				current = Integer.parseInt(currentposition);
				if (current == -1) {//如果乘意险不传值为-1表示不购买
					// 设置不购买乘意险的图片选择
					iv_gou.setImageResource(R.drawable.select_true);
					for (SpeciallineOrderReady.InsuranceInfoVOs insuranceInfoVOs : orderReady.insuranceInfoVOs) {
						insuranceInfoVOs.setSelected(false);
						italianInsuranceAdapter.notifyDataSetChanged();
					}
				}else{
					// Repeats the row-click selection logic, but returns no result and does not
					// finish.
					orderReady.insuranceInfoVOs.get(current).setSelected(true);
					for (SpeciallineOrderReady.InsuranceInfoVOs insuranceInfoVOs : orderReady.insuranceInfoVOs) {
						if (orderReady.insuranceInfoVOs.get(current) != insuranceInfoVOs) {
							insuranceInfoVOs.setSelected(false);
						}
					}
					iv_gou.setImageResource(R.drawable.select_false);
					italianInsuranceAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onRightButtonClick(TextView tvRight) {
		// 统计点击事件
		MyApplication.trackEvent("\u6c7d\u8f66\u7968_\u586b\u5199\u8ba2\u5355_\u9009\u62e9\u4e58\u610f\u9669_\u67e5\u770b\u4fdd\u9669\u8bf4\u660e",
				new JSONObject());
		
		// With no explanation URL, the click is still tracked but opens nothing.
		if(StringUtils.isEmpty(insuranceUrl)){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(SpeciallineItalianInsuranceActivity.this,WebBrowseActivity.class);
		// Both the title and the URL pass through StringUtils.encode before being handed to
		// WebBrowseActivity.
		intent.putExtra("title", StringUtils.encode("\u300a\u4fdd\u9669\u8bf4\u660e\u300b"));
		intent.putExtra("url", StringUtils.encode(insuranceUrl));
		intent.putExtra("needtoken", false);
		startActivity(intent);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		// This button has no action here.
		case R.id.btn_search_busfragment:
			break;

		case R.id.ll_select_no:

			showInsuranceTip();

			break;
		}
	}

	private void showInsuranceTip() {
		// The click listeners are given in the same order as the two button labels.
		tipDialog = new TipDialog(this, "\u6e29\u99a8\u63d0\u793a",
				"\u5efa\u8bae\u60a8\u8d2d\u4e70\u4e00\u4efd\u4fdd\u969c\uff0c\u5b89\u5fc3\u65e0\u5fe7\uff0c\u7545\u4eab\u7f8e\u597d\u65c5\u7a0b",
				new String[] { "\u6b8b\u5fcd\u62d2\u7edd", "\u9009\u62e9\u4e00\u4efd\u4fdd\u969c" },
				new View.OnClickListener[] { new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opting out ticks the opt-out row, clears every item's selection and
						// returns "-1" before closing the dialog and the page.
						iv_gou.setImageResource(R.drawable.select_true);
						current = -1;
						for (SpeciallineOrderReady.InsuranceInfoVOs insuranceInfoVOs : orderReady.insuranceInfoVOs) {
							insuranceInfoVOs.setSelected(false);
							italianInsuranceAdapter.notifyDataSetChanged();
						}
						Intent intent = new Intent();
						intent.putExtra("currentposition", "" + current);
						setResult(RESULT_OK, intent);
						tipDialog.dismiss();
						finish();

					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消
						tipDialog.dismiss();

					}
				} }, 4);
		tipDialog.show();
	}
}
