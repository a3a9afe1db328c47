/*
 * Lets the user pick an opened start city from a letter-grouped list and hands it back to the
 * caller. At start and after every keyword edit, loadCities asks CityCarApi for matching cities.
 * showCities then rebuilds the shared letter list, per-letter map, flat city list and
 * letter-to-position index, and passes them to GroupCityAdapter through refreshAdapter. A side
 * strip of letters, built from the same data, scrolls the list to the first city of the letter
 * under the finger. Tapping a city sets it as the RESULT_OK extra "city" and finishes the page.
 */
package cn.ixmelia.phone.citycar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.citycar.adapter.GroupCityAdapter;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.OpenedStartCityResult;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.view.PopWindowManager;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已开通起点城市选择页面
 */
public class CityCarStartCityActivity extends BaseLocationActivity implements TextWatcher {
	/**
	 * Shown only in floating mode (extra "needFloat"), where it takes the place of the title bar's
	 * back button.
	 */
	@TAInject
	private TextView tv_back;
	private View v_bottom_all;
	private LinearLayout ll_slide;
	private TextView tv_local_city;
	private EditText et_keyword_cityname;
	private PinnedHeaderListView citys_list;
	private View v_hasno_data;

	private GroupCityAdapter cityAdapter;
	/**
	 * Letter keys in the order met in the result map, each added once; one strip entry per letter.
	 */
	private List<String> initialList;
	/**
	 * Every city of every non-empty letter, flattened in the same order as initialList; list
	 * positions index into this list.
	 */
	private List<CityVO> departAreas;
	private Map<String, List<CityVO>> departMap;
	private List<Integer> initialPositionList = new ArrayList<>();
	/**
	 * Maps a letter to the position of its first city in departAreas; the letter strip's touch
	 * handler reads it.
	 */
	private Map<String, Integer> index;
	private PopWindowManager popWindowManager;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setBackgroundColorRes(R.color.alltransparent);
		setContentView(R.layout.activity_citycar_startcity);
		updateTitleLayout();
		initLocationAndList();
	}

	/**
	 * Floating mode clears the title and gives the content a 10dp margin on the left, top and
	 * right; otherwise the margins are 0 and the normal title bar with a back icon is used. The
	 * bottom margin is always 0.
	 */
	private void updateTitleLayout() {
		int itemSpace = 0;
		if(getIntent().getBooleanExtra("needFloat", false)) {
			setTitle(null);
			itemSpace = CommonUtils.dipToPx(mContext, 10);
			
			tv_back.setVisibility(View.VISIBLE);
		} else {
			setTitleAndButtonIcons("请选择线路起点", R.drawable.back, 0);
			tv_back.setVisibility(View.GONE);
		}
		
		ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) v_bottom_all.getLayoutParams();
		titleParams.setMargins(itemSpace, itemSpace, itemSpace, 0);
		v_bottom_all.setLayoutParams(titleParams);
	}

	@Override
	public void setListenerAction(View which_view) {
		if(which_view.getId() == R.id.tv_back) {
			// Routes to the title bar's back handling so both back controls behave the same.
			onLeftButtonClick(btn_left);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only input counts as empty: the letter strip is hidden and loadCities gets
		// the empty string, not null.
		String content = s.toString().trim();
		if(StringUtils.isEmpty(content)) {
			ll_slide.setVisibility(View.GONE);
		} else {
			ll_slide.setVisibility(View.VISIBLE);
		}
		loadCities(content);
	}

	private void initLocationAndList() {
		// With no known city yet, placeholder text stays until onLocationReceived replaces it.
		if (StringUtils.isEmpty(com.amap.LocationHelper.getCity())) {
			tv_local_city.setText("定位中");
			initViews();
		} else {
			tv_local_city.setText(com.amap.LocationHelper.getCity());
		}

		et_keyword_cityname.addTextChangedListener(this);
		popWindowManager = PopWindowManager.getInstance(this);

		// A null keyword asks for all opened start cities.
		loadCities((String)null);

		citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks that arrive before the first successful result have no adapter to read
				// from.
				if (cityAdapter == null) {
					return;
				}

				CityVO city = cityAdapter.getItem(position);
				returnSelectedCity(city);
			}
		});
	}

	@Override
	protected void onLocationReceived(AMapLocation location) {
		super.onLocationReceived(location);

		tv_local_city.setText(location.getCity());
	}

	private CityCarApi cityCarServer;

	/**
	 * Asks for the opened start cities matching the keyword, all of them for a null keyword.
	 */
	private void loadCities(String keywords) {
		// One CityCarApi is created on first use, and its pending request is cancelled before each
		// new query.
		if (cityCarServer == null) {
			cityCarServer = new CityCarApi();
		}
		cityCarServer.cancelRequest(true);
		cityCarServer.getOpenedStartCities(keywords, new ResultHandler() {

			@Override
			protected void handleSuccessMessage(Object object) {
				showResult((OpenedStartCityResult) object);
			}

			protected void showResult(OpenedStartCityResult result) {
				showCities(result);
			}

			@Override
			protected void handleFailMessage(String message) {
				MyApplication.showToast(message);
				// A failure toasts the message and passes null, which shows the no-data view.
				showCities((OpenedStartCityResult) null);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void showCities(OpenedStartCityResult result) {
		// A missing or empty result shows the no-data view and returns early, leaving the previous
		// lists and adapter unchanged.
		if (result == null || result.letterCityMap == null || result.letterCityMap.size() <= 0) {
			v_hasno_data.setVisibility(View.VISIBLE);
			return;
		}
		v_hasno_data.setVisibility(View.GONE);
		// The collections are created on first use and cleared in place afterwards.
		if (initialList == null) {
			initialList = new ArrayList<>();
		} else {
			initialList.clear();
		}
		
		if (departAreas == null) {
			departAreas = new ArrayList<>();
		} else {
			departAreas.clear();
		}
		if (departMap == null) {
			departMap = new HashMap<>();
		} else {
			departMap.clear();
		}
		if (initialPositionList == null) {
			initialPositionList = new ArrayList<>();
		} else {
			initialPositionList.clear();
		}
		if (index == null) {
			index = new HashMap<>();
		} else {
			index.clear();
		}
		
		for (Map.Entry<String, List<CityVO>> entry:result.letterCityMap.entrySet()) {
			// Letters with a null or empty city list are skipped, so they get no strip entry and
			// no position.
			if (entry.getValue() != null && entry.getValue().size() > 0) {
				if(!initialList.contains(entry.getKey())){
					//初始化拼音字母entry.getKey()
					initialList.add(entry.getKey());
					//初始化map<entry.getKey(),初始化拼音字母的城市列表entry.getValue()>
					departMap.put(entry.getKey(), entry.getValue());
				}
				for (CityVO v : entry.getValue()) {
					//初始化[城市列表总列表departAreas-show]
					departAreas.add(v);
				}
			}
		}
		if(departAreas == null || departAreas.size() <= 0){
			v_hasno_data.setVisibility(View.VISIBLE);
		}
		ll_slide.removeAllViews();
		// i sums the city counts of the earlier letters to get each letter's first position. For
		// example, A (3 cities), B (2) and C (4) give A→0, B→3 and C→5.
		int i = 0;
		for (int j = 0; j < initialList.size(); j++) {
			TextView textView = new TextView(this);
			textView.setText(initialList.get(j));
			textView.setTextColor(getResources().getColor(R.color.green_title));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setGravity(Gravity.CENTER);
			textView.setFocusable(true);
			textView.requestFocus();
			textView.didTouchFocusSelect();
			ll_slide.addView(textView);
			index.put(initialList.get(j), i);
			initialPositionList.add(i);
			i += departMap.get(initialList.get(j)).size();
		}
		ll_slide.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The finger's y, plus 3px, is tested against each letter view's top and bottom.
				// The first match shows its letter in the popup and jumps the list to that
				// letter's first city.
				float el_y = event.getY();
				for (int i = 0; i < ll_slide.getChildCount(); i++) {
					View view = ll_slide.getChildAt(i);
					if (view.getY() < el_y + 3 && el_y + 3 < view.getBottom()) {
						String tip = ((TextView) ll_slide.getChildAt(i)).getText().toString();
						popWindowManager.showPopup(ll_slide, tip);
						citys_list.setSelection(index.get(tip));
						break;
					}
				}
				// The popup closes when the finger lifts.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popWindowManager.dismissPopup();
				}
				// Every touch is consumed so that move events keep arriving while the finger
				// slides along the strip.
				return true;
			}
		});

		refreshAdapter();
	}

	private void refreshAdapter() {
		// The first call creates the adapter, registers it as the scroll listener too, and
		// inflates the pinned header. Later calls pass in the refreshed collections and notify.
		if (cityAdapter == null) {
			cityAdapter = null;
			cityAdapter = new GroupCityAdapter(this,
					departAreas, departMap, initialList,initialPositionList);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			citys_list
					.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item,
							citys_list, false));
		} else {
			cityAdapter.setData(departAreas, departMap, initialList,initialPositionList);
			cityAdapter.notifyDataSetChanged();
		}
	}

	private void returnSelectedCity(CityVO city) {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(RESULT_OK, intent);
		finish();
	}
}
