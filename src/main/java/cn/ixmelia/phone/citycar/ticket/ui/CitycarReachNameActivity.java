/*
 * Lets the user pick a drop-off station for an intercity carpool. On start it asks CitycarServer
 * for recommended stations for the departure city and station and the reach city, and each
 * non-empty edit of the input box repeats the request with the typed keyword. The two result sets
 * fill separate lists: typing hides the scroll layout with the recommendations and shows the
 * search list, and clearing the input reverses this. Tapping an entry whose inscope is not "0"
 * logs a tracking event and returns the station to the caller with RESULT_OK. The server, the
 * progress dialog and the names read from the intent are shared by both requests.
 */
package cn.ixmelia.phone.citycar.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarSeachStartAddressAdapter;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarStaionRecommondAdapter;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDepartStation;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarReachStationResult;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 城际拼车下车站点搜索页
 *
 */
public class CitycarReachNameActivity extends BaseTranslucentActivity implements TextWatcher {

	@TAInject
	private LinearLayout ll_start;
	@TAInject
	private ImageView iv_close;			//清空输入内容的按钮

	private EditText input_text;		//输入框
	private TextView city_name;			//城市名称

	private ListViewInScrollView list_city;		//推荐站点列表
	private ListView lv_results;				//搜索结果列表

	private List<CitycarDepartStation> tuijianData;		//推荐站点列表数据
	private CitycarStaionRecommondAdapter tujianAdapter;	//推荐站点列表适配器
	private List<CitycarDepartStation> searchData;		//搜索结果列表数据
	private CitycarSeachStartAddressAdapter searchAddressAdapter;		//搜索结果列表的适配器
	
	private ScrollView sl_main;		//主要布局
	
	private CitycarServer cityCarNewServer;

	private ProgressDialog pd;

	/**
	 * Copied from the launching intent and sent with both station requests. Any of them is null if
	 * the caller left out that extra.
	 */
	private String departcityname;
	private String reachcityname;
	private String departstationname;

	@Override
	public void initPage(Bundle savedInstanceState) {
		// Extras are read first because initViews shows reachcityname and its first request sends
		// all three names.
		readIntentExtras();
		setTitleAndButtonTexts("下车地点", "", getResources().getString(R.string.citycar_stationscope), R.drawable.back, 0);
		setContentView(R.layout.citycarreachname);
		// initViews uses the view fields, so it runs only after the layout is set.
		initViews();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		departcityname = intent.getStringExtra("departcityname");
		reachcityname = intent.getStringExtra("reachcityname");
		departstationname = intent.getStringExtra("departstationname");
	}

	/**
	 * 初始化页面布局和数据
	 */
	private void initViews() {
		input_text.addTextChangedListener(this);
		city_name.setText(reachcityname);

		tuijianData = new ArrayList<CitycarDepartStation>();
		tujianAdapter = new CitycarStaionRecommondAdapter(this, tuijianData);
		list_city.setAdapter(tujianAdapter);
		list_city.setOnItemClickListener(new ListView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {
					// The position is checked against the current data, so an out-of-range index
					// does nothing.
					if ( position >= 0 && tuijianData != null && position < tuijianData.size()) {
						CitycarDepartStation departstation = tuijianData.get(position);
						// Entries with inscope "0" are shown but ignore taps. Any other value,
						// null included, can be selected.
						if(departstation != null && !"0".equals(departstation.inscope)){
							trackStationSelection(departstation);
							Intent intent = new Intent();
							// Both lists return the station under the key "startstation", so the
							// caller reads that key for the drop-off station too.
							intent.putExtra("startstation", departstation);
							CitycarReachNameActivity.this.setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			});

		searchData = new ArrayList<CitycarDepartStation>();
		searchAddressAdapter = new CitycarSeachStartAddressAdapter(this, searchData);
		lv_results.setAdapter(searchAddressAdapter);
		lv_results.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same selection rule as the recommended list, applied to the search results.
					if ( position >= 0 && searchData != null && position < searchData.size()) {
						CitycarDepartStation departstation = searchData.get(position);
						if(departstation != null && !"0".equals(departstation.inscope)){
							trackStationSelection(departstation);
							Intent intent = new Intent();
							intent.putExtra("startstation", departstation);
							CitycarReachNameActivity.this.setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			});

		loadRecommendStations();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 获取编辑框内容
		String key = s.toString().trim();
		if (key != null && !"".equals(key)) {
			// 消失主要布局，显示结果布局
			sl_main.setVisibility(View.GONE);
			lv_results.setVisibility(View.VISIBLE);
			iv_close.setVisibility(View.VISIBLE);
			// The adapter gets the keyword before the request is sent, and the list keeps the
			// previous results until a matching reply arrives.
			searchAddressAdapter.setKeyWord(key);
			// A request goes out on every non-empty change. Typing "abc" one letter at a time
			// sends "a", "ab" and "abc".
			searchStations(key);
		} else {
			iv_close.setVisibility(View.GONE);
			sl_main.setVisibility(View.VISIBLE);
			lv_results.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRightButtonClick(TextView right) {
		Intent intent = new Intent();
		intent.setClass(this, CitycarStationfenceMapActivity.class);
		intent.putExtra("departcityname", departcityname);
		intent.putExtra("reachcityname", reachcityname);
		// The map screen gets the two city names and fenceflag "1". departstationname is not
		// passed to it.
		intent.putExtra("fenceflag", "1");
		launchIntent(intent);
	}

	@Override
	public void setListenerAction(View v) {
		if (v.getId() == R.id.iv_close) {
			// Setting empty text fires onTextChanged, which hides the close button and shows the
			// recommendations again.
			input_text.setText(null);
		} 
	}

	/**
	 * 加载推荐站点列表数据
	 */
	private void loadRecommendStations() {
		// The server and dialog are created on first use here and reused by searchStations.
		if (cityCarNewServer == null) {
			cityCarNewServer = new CitycarServer();
		}
		if (pd == null) {
			pd = new ProgressDialog(this, cityCarNewServer);
		}
		
		// An empty keyword asks for the recommended stations. searchStations makes the same call
		// with the typed text.
		cityCarNewServer.getReachStations(departcityname, reachcityname, departstationname, "", new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object obj) {
					handleRecommendResult((CitycarReachStationResult) obj);

				}

				protected void handleRecommendResult(CitycarReachStationResult result) {
					// A null result or list leaves both the recommendation list and the input box
					// state unchanged.
					if (result == null) {
						return;
					}
					if (result.reachstationlist == null) {
						return;
					}
					
					// The list is replaced, not appended to, and the adapter sees the same list
					// object.
					tuijianData.clear();
					tuijianData.addAll(result.reachstationlist);
					tujianAdapter.setIsonlylockstation(result.isonlylockstation);
					tujianAdapter.notifyDataSetChanged();
					
					// When isonlylockstation is "1", the input is greyed out, given a hint and
					// disabled, so a station can only come from the recommendations. Any other
					// value, null included, keeps it editable.
					if("1".equals(result.isonlylockstation)){
						input_text.setBackgroundResource(R.color.background);
						input_text.setHint("请在推荐下车点中选择");
						input_text.setEnabled(false);
					}else{
						input_text.setBackgroundResource(R.color.alltransparent);
						input_text.setEnabled(true);
					}
				}

				@Override
				protected void handleFailMessage(String failMessage) {
					MyApplication.showMessage(failMessage);

				}

				@Override
				protected void mHandleMessage(Message msg) {
				}
				
				// Only the recommendation request drives the progress dialog.
				@Override
				protected void dialogDissmiss(String msg) {
					pd.dismiss();
				}
				
				@Override
				protected void dialogShow(String msg) {
					pd.show();
				}
				});
	}

	/**
	 * 搜索站点
	 */
	private void searchStations(final String keyword) {
		if (cityCarNewServer == null) {
			cityCarNewServer = new CitycarServer();
		}
		if (pd == null) {
			pd = new ProgressDialog(this, cityCarNewServer);
		}
		
		cityCarNewServer.getReachStations(departcityname, reachcityname, departstationname, keyword, new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object obj) {
					handleSearchResult((CitycarReachStationResult) obj);

				}

				protected void handleSearchResult(CitycarReachStationResult result) {
					if (result == null) {
						return;
					}
					if (result.reachstationlist == null) {
						return;
					}
					
					// A reply for a keyword other than the current input is ignored.
					if (!keyword.equals(input_text.getText().toString().trim())) {
						return;
					}
					// For example, if the reply for "a" arrives after the input has become "ab",
					// it is dropped. Only the latest keyword fills the list, and it replaces the
					// earlier contents.
					searchData.clear();
					searchData.addAll(result.reachstationlist);
					searchAddressAdapter.notifyDataSetChanged();
				}

				@Override
				protected void handleFailMessage(String failMessage) {
					MyApplication.showMessage(failMessage);

				}

				@Override
				protected void mHandleMessage(Message msg) {
				}
				
				// Search requests leave the progress dialog untouched.
				@Override
				protected void dialogDissmiss(String msg) {

				}
				
				@Override
				protected void dialogShow(String msg) {

				}
			});
	}

	/**
	 * 选择下车站点的统计埋点
	 */
	private void trackStationSelection(CitycarDepartStation departstation) {
		try {
			JSONObject eventObj = new JSONObject();
			// A stationflag of "0" is logged as 是, and any other value, null included, as 否.
			eventObj.putOpt("是否是固定站点", "0".equals(departstation.stationflag)?"是":"否");
			MyApplication.trackEvent("城际拼车_选择上车点_选择下车点", eventObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列表item布局控件的视图句柄
	 */
	public static class ViewHolder {
		public ImageView local;
		public TextView tv_cityname;
		public TextView tv_cityaddress;
	}
}
