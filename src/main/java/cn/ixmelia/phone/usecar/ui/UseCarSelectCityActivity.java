/*
 * Lets the user pick a departure or destination city for the car service and stores the choice in
 * static CoachConfig fields. The "index" extra chooses the side. Each onResume refreshes the city
 * label from CoachConfig, then requests the opened cities that fill the lower list; tapping one
 * stores it through selectOpenedCity. Typing in the search box shows the suggestion list, and
 * tapping a suggestion finishes with the name under "city". Tapping the city label sets fuzhi and
 * opens CityScoLoacActivity, and the next onResume copies CoachConfig.selectedCity into the start
 * or end fields.
 */
package cn.ixmelia.phone.usecar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.bean.DepartCity;
import cn.ixmelia.phone.bean.Suggestion;
import cn.ixmelia.phone.server.GlobalServer;
import cn.ixmelia.phone.citycar.appointment.ui.CityScoLoacActivity;
import cn.ixmelia.phone.coach.config.CoachConfig;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共-用车服务-选择城市页
 */
public class UseCarSelectCityActivity extends BaseTranslucentActivity {

	@TAInject
	private TextView local_city_name; // 定位所在城市
	@TAInject
	private TextView tv_cancel; // 点击取消按钮,返回上级页面
	private RelativeLayout rv_havenoresult;
	private EditText et_word; // 输入已查询的城市名称
	private ListView listview;
	private TextView tv_result_tip;
	GlobalServer cityService;
	private List<Suggestion> suggestions;
	private SuggestionAdapter mAdapter;
	/**
	 * 0 means departure; it picks which CoachConfig fields are read and written and which result
	 * code is returned.
	 */
	private int index = 0;
	/**
	 * When 1, the opened-city heading is hidden and tapping the city label only sets fuzhi without
	 * opening the locate page.
	 */
	private int isselectcity;
	private ListView newlistview;
	/**
	 * OpenedCityAdapter holds this same list object, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<DepartCity> openedCities = new ArrayList<DepartCity>();
	private OpenedCityAdapter newAdapter;
	private TextView tv_haveopen;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.usecarselectcity);
		index = getIntent().getIntExtra("index", 0);
		isselectcity = getIntent().getIntExtra("isselectcity", 0);
		if (isselectcity == 1) {
			tv_haveopen.setVisibility(View.GONE);
		}
		cityService = new GlobalServer();
		suggestions = new ArrayList<Suggestion>();
		mAdapter = new SuggestionAdapter(suggestions);
		listview.setAdapter(mAdapter);

		newAdapter = new OpenedCityAdapter(openedCities);
		newlistview.setAdapter(newAdapter);

		newlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				selectOpenedCity(position);
			}
		});

		/**
		 * 可用选择城市的出发结果
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The launching intent is reused as the result, so its own extras go back to the
				// caller together with "city".
				Intent intent = getIntent();
				// 点击出发地 直接返回
				if (index == 0) {
					intent.putExtra("city", suggestions.get(position).name);
					CoachConfig.startSuggestion = suggestions.get(position);
					// The caller tells the side by the code: 100 for departure, 200 for
					// destination.
					setResult(100, intent);
				} else {
					intent.putExtra("city", suggestions.get(position).name);
					CoachConfig.endSuggestion = suggestions.get(position);
					setResult(200, intent);
				}
				finish();
			}
		});

		et_word.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charArray, int arg1, int arg2, int arg3) {
				// Despite its name this holds the chosen city's name, which is what searchCities
				// receives first.
				String cityCode = "";
				if (index == 0) {
					cityCode = CoachConfig.startCityName;
				} else {
					cityCode = CoachConfig.endCityName;
				}
				// Until a city is chosen for this side, every keystroke only shows the toast and
				// the lists stay as they were.
				if (StringUtils.isEmpty(cityCode)) {
					MyApplication.showToast("请先选择城市");
					return;
				}
				String currwords = charArray.toString();
				// Clearing the box hides the suggestion list; the no-result view is not shown
				// again here.
				if (currwords != null && !"".equals(currwords)) {
					rv_havenoresult.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					searchCities(cityCode, currwords);
				} else {
					listview.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	protected void searchCities(String cityCode, String kwd) {
		// 搜索暂未实现
	}

	private void selectOpenedCity(int which) {
		DepartCity ct = null;
		// A position past the end of the list returns without changing anything.
		if (openedCities != null && openedCities.size() > which) {
			ct = openedCities.get(which);
		}
		if (ct == null) {
			return;
		}
		local_city_name.setText(ct.cityname);
		// Only 1 writes the end fields; any other index writes the start fields.
		if (index == 1) {
			CoachConfig.endCityName = ct.cityname;
			CoachConfig.endCityCode = ct.citycode;
		} else {
			CoachConfig.startCityName = ct.cityname;
			CoachConfig.startCityCode = ct.citycode;
		}
		// selectedCity is also what onResume copies back after a return from the locate page.
		CoachConfig.selectedCity = ct;
	}

	/**
	 * 加载开通城市
	 *
	 */
	private void loadOpenedCities() {
		// Runs on every onResume. Each successful response replaces the list; the first to list
		// cities also auto-selects its first city.
		String bussinesscode = getIntent().getStringExtra("bussinesscode");
		// A successful response arrives in handleSuccessMessage and is cast to a list of
		// DepartCity.
		cityService.queryOpenedCities(bussinesscode, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object o) {
				List<DepartCity> response = (List<DepartCity>) o;
				handleOpenedCities(response);
			}

			protected void handleOpenedCities(List<DepartCity> response) {
				// Computed before the clear below, because after it the list would always look
				// empty.
				boolean firstLoad = openedCities.isEmpty();
				if (openedCities.size() > 0) openedCities.clear();
				if (response != null && response.size() > 0) {
					openedCities.addAll(response);
				}
				newAdapter.notifyDataSetChanged();
				// Item 0 is selected only when no cities were listed before, so a later load keeps
				// the city chosen since, such as one just applied from the locate page in onResume.
				if (firstLoad && openedCities != null && openedCities.size() > 0) {
					selectOpenedCity(0);
				}
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleFailMessage(String msg) {
			}
		});
	}

	private boolean fuzhi;

	@Override
	protected void onResume() {
		super.onResume();
		// fuzhi is set only by tapping the city label. It is reset after one use, so later resumes
		// do not copy selectedCity again.
		if (fuzhi) {
			if (CoachConfig.selectedCity != null) {
				if (index == 0) {
					CoachConfig.startCityName = CoachConfig.selectedCity.cityname;
					CoachConfig.startCityCode = CoachConfig.selectedCity.citycode;
				} else {
					CoachConfig.endCityCode = CoachConfig.selectedCity.citycode;
					CoachConfig.endCityName = CoachConfig.selectedCity.cityname;
				}
				// Suggestions from the previous city are dropped when the city changes.
				suggestions.clear();
				mAdapter.notifyDataSetChanged();
			}
			fuzhi = false;
		}

		if (index == 0) {
			// The check is on the code, but the name is what gets shown.
			if (StringUtils.isNotEmpty(CoachConfig.startCityCode)) {
				local_city_name.setText(CoachConfig.startCityName);
			}
			setTitleAndButtonIcons("出发地", R.drawable.back, 0);
		} else {
			if (StringUtils.isNotEmpty(CoachConfig.endCityCode)) {
				local_city_name.setText(CoachConfig.endCityName);
			}
			setTitleAndButtonIcons("目的地", R.drawable.back, 0);
		}
		// Starts the opened-city request last; the screen's first response may replace the city shown above.
		loadOpenedCities();
	}

	/**
	 * 推荐地点数据适配器
	 */
	class SuggestionAdapter extends BaseAdapter {
		List<Suggestion> suggestions;

		/**
		 * Keeps the caller's list rather than a copy, so changes to suggestions appear after
		 * notifyDataSetChanged.
		 */
		public SuggestionAdapter(List<Suggestion> suggestions) {
			super();
			this.suggestions = suggestions;
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Object getItem(int index) {
			return suggestions.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row view is reused, and only its text is set again.
			if (view == null) {
				view = View.inflate(UseCarSelectCityActivity.this, R.layout.usercarselectcity_item, null);
			}
			TextView tv_word_trip = (TextView) view.findViewById(R.id.city_word);
			tv_word_trip.setText(suggestions.get(position).name);
			return view;
		}

	}

	/**
	 * 已开通城市适配器
	 */
	class OpenedCityAdapter extends BaseAdapter {
		List<DepartCity> cities;

		/**
		 * The parameter is named suggestions but receives the opened-city list.
		 */
		public OpenedCityAdapter(List<DepartCity> suggestions) {
			super();
			this.cities = suggestions;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int index) {
			return cities.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = View.inflate(UseCarSelectCityActivity.this, R.layout.trip_search_result, null);
			}
			TextView tv_word_trip = (TextView) view.findViewById(R.id.tv_word_trip);
			tv_word_trip.setText(cities.get(position).cityname);
			return view;
		}

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.local_city_name:
			// Set before the isselectcity check, so the next onResume still copies selectedCity
			// even when the locate page is not opened.
			fuzhi = true;
			if (isselectcity == 1) {
				return;
			}
			// The chosen city comes back through CoachConfig.selectedCity, which onResume reads.
			launchActivityForResult(CityScoLoacActivity.class, 0);
			break;
		}
	}
}
