/*
 * Lets the user pick a destination city from a list grouped by initial letter and filtered by what
 * they type. Each text change calls searchCities with the trimmed input. Every request carries a
 * sequence number, so only the latest response is applied. showCities rebuilds the flat city list,
 * the letter groups, the letter list and each group's first-row position, then redraws a letter
 * side bar. refreshCityList hands these shared collections to GroupCityAdapter. Clicking a row
 * returns that CityVO as "reachcity" with RESULT_OK and closes with a fade.
 */
package cn.ixmelia.phone.netcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.OpenedStartCityResult;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.ui.adapter.GroupCityAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetCarReachCityActivity extends BaseTranslucentActivity implements TextWatcher {
	private LinearLayout ll_city_data;
	private EditText et_input_city;
	
	private CityCarApi cityCarServer; // 出发城市请求API
	/**
	 * Incremented on every search; a response whose captured number no longer matches is dropped,
	 * so a slower older reply cannot overwrite newer results.
	 */
	private int searchSeq; // 最近一次城市搜索的序号
	private PinnedHeaderListView citys_list;

	private List<CityVO> departAreas; // 出发地城市列表
	private Map<String, List<CityVO>> departMap;// 出发地城市所有字母列表
	private List<String> initialList;// 出发地城市字母列表
	private List<Integer> initialPositionList = new ArrayList<Integer>();// 字母对应的位置列表
	private Map<String, Integer> index;// 字母对应的位置
	private LinearLayout ll_slide;// 快速导航边栏
	private PopWindowManager popWindowManager;// 弹出的字母窗口管理器
	private GroupCityAdapter cityAdapter;
	@TAInject
	private EditText et_reachplace;
	@TAInject
	private TextView tv_cancel;
	@TAInject
	private ImageView iv_clear;
	
	private View v_bottom_all, v_hasno_data;// 暂无智能匹配数据，正在检索

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitle(null);
		setContentView(R.layout.activity_netcar_reachcity);
		setRootBackgroundColor(R.color.alltransparent);
		initViews();
		// The first load passes a null key, so the initial list is unfiltered by any typed text.
		loadCities();
	}

	private void initViews() {
		popWindowManager = PopWindowManager.getInstance(this);
		citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks do nothing until the adapter exists, which happens only after the first
				// successful load with data.
				if (cityAdapter == null) {
					return;
				}
				Intent it = new Intent();
				it.putExtra("reachcity", cityAdapter.getItem(position));
				setResult(RESULT_OK, it);
				// The transition is set right after finish so the page leaves with a fade instead
				// of the default animation.
				finish();
				exitWithAnimation();
			}
		});
		// Every edit triggers a new request, with no delay or minimum length.
		et_input_city.addTextChangedListener(this);
	}
	
	private void loadCities(){
		searchCities((String)null);
	}
	
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.et_startplace:
			// Leaves without a result and without an exit animation.
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.iv_clear:
			ll_city_data.setVisibility(View.VISIBLE);
			iv_clear.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, which starts a fresh search with an empty
			// key.
			et_input_city.setText(null);
			break;
		case R.id.tv_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 搜索匹配城市数据
	 */
	private void searchCities(String key) {
		if (cityCarServer == null) {
			cityCarServer = new CityCarApi();
		}
		// The sequence number is captured per request so its callbacks can tell whether a newer
		// search has started since.
		final int seq = ++searchSeq;
		cityCarServer.getOpenedDepartCities(key, new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				if (seq != searchSeq) {
					return;
				}
				onCitiesLoaded((OpenedStartCityResult) obj);
			}

			protected void onCitiesLoaded(OpenedStartCityResult result) {
				showCities(result);
			}
			
			@Override
			protected void handleFailMessage(String obj) {
				// Stale failures are ignored as well; a current failure shows the message and the
				// no-data view.
				if (seq != searchSeq) {
					return;
				}
				MyApplication.showToast(obj);
				showCities(null);
			}
		});
	}
	
	private void showCities(OpenedStartCityResult v) {
		// A null result or an empty letter map only reveals the no-data view and leaves the
		// current list and adapter as they were.
		if (v != null && v.letterCityMap != null && v.letterCityMap.size() > 0) {
			v_hasno_data.setVisibility(View.GONE);
			// The collections are cleared in place rather than replaced, which keeps them the same
			// objects that were first passed to GroupCityAdapter.
			if (initialList == null) {
				initialList = new ArrayList<String>();
			} else {
				initialList.clear();
			}
			if (departAreas == null) {
				departAreas = new ArrayList<CityVO>();
			} else {
				departAreas.clear();
			}
			if (departMap == null) {
				departMap = new HashMap<String, List<CityVO>>();
			} else {
				departMap.clear();
			}
			if (initialPositionList == null) {
				initialPositionList = new ArrayList<Integer>();
			} else {
				initialPositionList.clear();
			}
			if (index == null) {
				index = new HashMap<String, Integer>();
			} else {
				index.clear();
			}
			// Letters with null or empty lists are skipped; the map's iteration order decides both
			// the side bar order and the list order.
			for (Map.Entry<String, List<CityVO>> entry : v.letterCityMap.entrySet()) {
				if (entry.getValue() != null && entry.getValue().size() > 0) {
					if (!initialList.contains(entry.getKey())) {
						initialList.add(entry.getKey());
						departMap.put(entry.getKey(), entry.getValue());
					}
					for (CityVO city : entry.getValue()) {
						departAreas.add(city);
					}
				}
			}
			// When every group was empty the no-data view is shown, but the rebuild still
			// continues with the empty collections.
			if (departAreas == null || departAreas.size() <= 0) {
				v_hasno_data.setVisibility(View.VISIBLE);
			}
			ll_slide.removeAllViews();
			int pos = 0;
			// Each letter's start row is the sum of the earlier group sizes: if A holds 3 cities
			// and B holds 2, A starts at 0, B at 3 and a third letter at 5.
			for (int i = 0; i < initialList.size(); i++) {
				TextView tv = new TextView(this);
				tv.setText(initialList.get(i));
				tv.setTextColor(getResources().getColor(R.color.green_title));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
				tv.setGravity(Gravity.CENTER);
				tv.setFocusable(true);
				tv.requestFocus();
				tv.didTouchFocusSelect();
				ll_slide.addView(tv);
				index.put(initialList.get(i), pos);
				initialPositionList.add(Integer.valueOf(pos));
				pos += departMap.get(initialList.get(i)).size();
			}
			// The listener is set again on each rebuild; it finds the letter view under the
			// finger, shows that letter in a popup and scrolls the list to the letter's start row.
			ll_slide.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					int i = 0;
					for (i = 0; i < ll_slide.getChildCount(); i++) {
						View view = ll_slide.getChildAt(i);
						// The finger position is shifted down by 3 and tested against the child's
						// top and bottom, both in the bar's coordinates.
						if (view.getY() < y + 3 && y + 3 < view.getBottom()) {
							String key = ((TextView) ll_slide.getChildAt(i)).getText().toString();
							popWindowManager.showPopup(ll_slide, key);
							citys_list.setSelection(index.get(key));
							break;
						}
					}
					// The popup stays while the finger moves and is dismissed only on release;
					// returning true keeps the bar receiving the whole gesture.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						popWindowManager.dismissPopup();
					}
					return true;
				}
			});
			refreshCityList();
		} else {
			v_hasno_data.setVisibility(View.VISIBLE);
		}
	}

	private void refreshCityList() {
		// The first load creates the adapter, scroll listener and pinned header; later loads only
		// pass the same collections to setData and notify.
		if (cityAdapter == null) {
			cityAdapter = null;
			cityAdapter = new GroupCityAdapter(this, departAreas, departMap, initialList, initialPositionList);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item, citys_list, false));
		} else {
			cityAdapter.setData(departAreas, departMap, initialList, initialPositionList);
			cityAdapter.notifyDataSetChanged();
		}
	}
	
	private void exitWithAnimation() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Input is trimmed, so text of only spaces searches with an empty key.
		final String key = s.toString().trim();
		searchCities(key);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
}
