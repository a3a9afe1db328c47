/*
 * Presents a city picker and hands the chosen city name back to the caller as an activity result.
 * The full city list comes from the server, is grouped by initial letter, and is shown as sections
 * after three fixed header sections for location, history and hot cities, with a side letter bar
 * that jumps between sections. Typing shows server search results in an overlay list, and a
 * sequence counter drops responses to searches that are no longer the latest. Every selection goes
 * through finishWithCity, which stores the name in a local history table read back by
 * loadHistories. buildInitialIndex must fill initialList, departMap and initialPositionList before
 * refreshCityAdapter passes them to the list adapter.
 */
package cn.ixmelia.phone.trip.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.db.EntityDao;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.server.CitySearchServer;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.appointment.server.LineSelectServer;
import cn.ixmelia.phone.citycar.appointment.bean.City;
import cn.ixmelia.phone.citycar.appointment.bean.HotCity;
import cn.ixmelia.phone.citycar.appointment.view.BladeView;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.cityusecar.server.UseCarServer;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.cityusecar.bean.DepartArea;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.trip.adapter.ClearListener;
import cn.ixmelia.phone.trip.adapter.TripCityAdapter;
import cn.ixmelia.phone.trip.adapter.TripCitySearchAdapter;
import cn.ixmelia.phone.trip.bean.MiddleBean;

import com.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The overridden callbacks that receive a GridView or TextView are how the adapter's header rows
 * get their content and click handling; refreshCityAdapter registers this activity with the
 * adapter for them.
 */
public class TourismCitySearchActivity extends BaseLocationActivity implements TextWatcher, HotCityInterface, MiddleWareInterFace, ClearListener {
	/**
	 * 正则表达式,验证是否以字母开头
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";

	private CitySearchServer searchCityServer;
	private UseCarServer useCarNewServer;
	/** 城市搜索 **/
	@TAInject
	private EditText search_edit;
	@TAInject
	private LinearLayout ll_left_back;
	@TAInject
	private ImageView ib_clear_text;
	@TAInject
	private ListView citys_search;
	@TAInject
	private GridView heardGridView;
	@TAInject
	private ListView searchListView;

	/** 索引 **/
	@TAInject
	private LinearLayout ll_slide;
	@TAInject
	private BladeView citys_bladeview;
	/**
	 * Maps each section key to the first list row of that section; the side-bar touch handler
	 * reads it to scroll the list.
	 */
	private HashMap<String, Integer> index;
	/**
	 * Section keys in display order: the three fixed header keys, then the sorted letter groups,
	 * with "#" before the letters because '#' sorts lower than 'A'.
	 */
	private List<String> initialList;

	private LinearLayout citys_list_empty;
	/** MyApplication **/
	private MyApplication mApplication;
	private RelativeLayout select_city_layout;
	/**
	 * Recently chosen cities, filled by loadHistories and emptied by the clear button.
	 */
	private List<DepartArea> histories = new ArrayList<DepartArea>();
	/**
	 * Hot cities, starting with the built-in list and replaced whenever the server returns a
	 * non-null list.
	 */
	private List<DepartArea> hoties = new ArrayList<DepartArea>();
	private HotCity hotcity;
	private List<City> cityList;
	/**
	 * Full city list shared with the list adapter; each successful response in searchDepartAreas
	 * replaces its contents.
	 */
	private List<DepartArea> departAreas;
	/**
	 * Results of the typed search shown in the overlay list; cleared and refilled for each
	 * accepted response.
	 */
	private List<DepartArea> departCities;
	private Map<String, List<City>> map;
	private TripCitySearchAdapter citySearchAdapter;
	private TripCityAdapter cityAdapter;
	private PinnedHeaderListView citys_list;
	/**
	 * Section key to its cities; the three header keys map to empty lists.
	 */
	private Map<String, List<DepartArea>> departMap;

	/** Data index**/
	private List<Integer> initialPositionList = new ArrayList<Integer>();
	private PopWindowManager popWindowManager;
	/** ProgressDialog **/
	private ProgressDialog progressDialog;
	/** 所属的view **/
	@TAInject
	private View city_content_container;
	private ListView search_list;
	private RelativeLayout rv_havenoresult;
	private LineSelectServer selectLineServer;
	/**
	 * Assigned in refreshCityAdapter, which runs during initPage, so it is set before the clear
	 * button can be pressed.
	 */
	private InputMethodManager inputMethodManager;
	/**
	 * Null until the adapter calls bindLocationView, so location updates that arrive earlier are
	 * not shown.
	 */
	private TextView lcotionTextView;
	private City locationCity;
	/**
	 * Closed in onStop.
	 */
	private PreferenceStore currentPreference;

	/**
	 * Order matters: histories and the built-in hot cities must exist before initData starts the
	 * requests and builds the first index, and that index must exist before refreshCityAdapter
	 * creates the adapter.
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.tripcitysearch);
		setTitle(null);
		setLocationEnabled(false);
		
		currentPreference = MyApplication.getPreferenceStore();
		popWindowManager = PopWindowManager.getInstance(this);
		searchCityServer = new CitySearchServer();
		initViews();
		loadHistories();
		initHotCities();
		initData();
		refreshCityAdapter();
		setItemClickListeners();
	}

	/**
	 * Built-in hot cities as initial and name pairs, shown until loadHotCitiesFromServer replaces
	 * them.
	 */
	private void initHotCities() {
		hoties.add(new DepartArea("S", "三亚"));
		hoties.add(new DepartArea("B", "保定"));
		hoties.add(new DepartArea("N", "内蒙古"));
		hoties.add(new DepartArea("Q", "秦皇岛"));
		hoties.add(new DepartArea("B", "保定"));
		hoties.add(new DepartArea("X", "西藏"));
		hoties.add(new DepartArea("D", "大连"));
		hoties.add(new DepartArea("B", "保定"));
		hoties.add(new DepartArea("H", "衡水"));
	}

	private void loadHistories() {
		try {
			histories.clear();
			EntityDao<MiddleBean> historyCityDao = new EntityDao<MiddleBean>(MiddleBean.class);
			// Requests rows ordered by id descending with a limit string of "3", so the newest
			// saved cities come first.
			List<MiddleBean> localHistories = historyCityDao.query(true, null, null, null, "id DESC", "3");
			historyCityDao.close();
			if (localHistories != null) {
				for (MiddleBean historyCity : localHistories) {
					// The name-only constructor carries no initial; history entries are never
					// passed to buildInitialIndex, which needs one.
					histories.add(new DepartArea(historyCity.cityName));
				}
			}
		} catch (Exception e) {
			// On failure the error is only printed; histories keeps whatever was added before the
			// exception, and the DAO is not closed.
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void initViews() {
		/** 搜索区域 **/
		search_edit.removeTextChangedListener(this);
		search_edit.addTextChangedListener(this);
		ib_clear_text.setOnClickListener(this);

		/** 城市列表 **/
		citys_list_empty = (LinearLayout) this.findViewById(R.id.citys_list_empty);
		// The empty view is attached, hidden and then detached, so the city list has no empty view
		// and the placeholder stays hidden.
		citys_list.setEmptyView(citys_list_empty);
		citys_list_empty.setVisibility(View.GONE);
		citys_list.setEmptyView(null);
	}

	/**
	 * Init Data<br/>
	 * Sort the list by first letter
	 */
	private void initData() {
		// These lists must exist before refreshList, because its request callbacks write into
		// departAreas and departCities.
		cityList = new ArrayList<City>();
		departAreas = new ArrayList<DepartArea>();
		selectLineServer = new LineSelectServer();
		hotcity = new HotCity();
		useCarNewServer = new UseCarServer();
		progressDialog = new ProgressDialog(this, useCarNewServer);
		departCities = new ArrayList<DepartArea>();
		// Starts from an empty list, so the first index holds only the three header sections until
		// the server responds.
		refreshList(departAreas);
	}

	/**
	 * Both requests are asynchronous; the index is built right away from the list as it is at that
	 * moment.
	 */
	private void refreshList(List<DepartArea> departAreaList) {
		searchByName("");
		loadHotCitiesFromServer();
		buildInitialIndex(departAreaList);
	}

	/**
	 * 按首字母对城市分组并建立索引
	 * 
	 * @param departAreaList
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void buildInitialIndex(List<DepartArea> departAreaList) {
		// Each collection is reused and cleared, or created on first use, so the adapter that
		// already holds references sees the new contents.
		if (initialList == null) {
			initialList = new ArrayList<String>();
		} else {
			initialList.clear();
		}

		if (map == null) {
			this.departMap = new HashMap<String, List<DepartArea>>();
		} else {
			this.departMap.clear();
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

		// 添加
		for (DepartArea city : departAreaList) {
			// Each city must have a non-empty initial, otherwise substring throws; only the first
			// character is used, uppercased.
			String initial = city.getInitial().substring(0, 1).toUpperCase();
			// A letter start gets its own group, keyed by that letter.
			if (initial.matches(FORMAT)) {
				if (initialList.contains(initial)) {
					departMap.get(initial).add(city);
				} else {
					initialList.add(initial);
					List<DepartArea> departAreas = new ArrayList<DepartArea>();
					departAreas.add(city);
					departMap.put(initial, departAreas);
				}
			} else {
				// 非A-Z开头
				if (initialList.contains("#")) {
					departMap.get("#").add(city);
				} else {
					initialList.add("#");
					List<DepartArea> departAreas = new ArrayList<DepartArea>();
					departAreas.add(city);
					departMap.put("#", departAreas);
				}
			}
		}

		// Sorting happens before the headers are inserted so the headers stay at positions 0 to 2.
		Collections.sort(initialList);

		initialList.add(0, "定位城市");
		initialList.add(1, "历史选择城市");
		initialList.add(2, "热门城市");
		departMap.put("定位城市", new ArrayList<DepartArea>());
		departMap.put("历史选择城市", new ArrayList<DepartArea>());
		departMap.put("热门城市", new ArrayList<DepartArea>());

		// Side bar is rebuilt from scratch on every index build.
		ll_slide.removeAllViews();
		int position = 0;// 分组在列表中的位置
		// Side-bar child j stands for initialList entry j+1, because entry 0 (location) gets no
		// label.
		for (int i = 0; i < initialList.size(); i++) {
			if (i >= 1) {
				TextView textView = new TextView(this);

				if (i == 1) {
					textView.setText("历史");
					// The history and hot labels are added but hidden; being GONE they take no
					// height and the touch hit test cannot match them.
					textView.setVisibility(View.GONE);
				} else if (i == 2) {
					textView.setText("热门");
					textView.setVisibility(View.GONE);
				} else {
					textView.setText(initialList.get(i));
				}
				textView.setTextColor(getResources().getColor(R.color.green_title));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

				textView.setGravity(Gravity.CENTER);
				textView.setFocusable(true);
				textView.requestFocus();
				textView.didTouchFocusSelect();
				ll_slide.addView(textView);
			}

			String string2 = initialList.get(i);
			index.put(initialList.get(i), position);
			initialPositionList.add(position);// Index list
			position += (departMap.get(initialList.get(i)).size());
			// Worked trace: each header has an empty list, so position goes 0→1, 1→2, 2→3, giving
			// each header one row at 0, 1 and 2; a first letter group with 5 cities then starts at
			// 3 and the next at 8. Letter groups are never empty, so after the headers position is
			// at least 3 and the increment no longer applies.
			if(0 == position||1 == position||2 == position){position++;}
		}

		// Scrolls the city list to the section under the finger while touching or dragging along
		// the side bar.
		ll_slide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();

				for (int j = 0; j < ll_slide.getChildCount(); j++) {
					View view = ll_slide.getChildAt(j);

					// Hit test of the touch y, shifted by 3 pixels, against each label's vertical
					// bounds; labels that don't contain it are skipped.
					if (!(view.getY() < 3 + y && (3 + y) < view.getBottom())) {
						continue;
					}

					String alphaIndexString = ((TextView) ll_slide.getChildAt(j)).getText().toString();
					
					// 弹窗中只显示一个字
					String popupString = alphaIndexString;
					if (alphaIndexString.equals("历史"))
						popupString = "历";
					else if (alphaIndexString.equals("热门"))
						popupString = "热";
					popWindowManager.showPopup(ll_slide, popupString);
					// Turns the short label back into its section key, since index is keyed by
					// initialList entries.
					if (alphaIndexString.equals("历史"))
						alphaIndexString = "历史选择城市";
					else if (alphaIndexString.equals("热门"))
						alphaIndexString =  "热门城市";

					// Every label text comes from initialList, so index holds a row for it.
					citys_list.setSelection(index.get(alphaIndexString));

					break;
				}

				// The popup stays up while the finger moves and is removed when it lifts.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popWindowManager.dismissPopup();
				}

				// Consumes every event so the whole gesture reaches this listener.
				return true;
			}
		});
	}


	/**
	 * 刷新列表数据
	 * 
	 */
	private void refreshCityAdapter() {

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The adapter is created once with its callbacks, scroll listener and pinned header; later
		// calls only swap in the current lists and notify.
		if (cityAdapter == null) {
			cityAdapter = null;
			cityAdapter = new TripCityAdapter(this, departAreas, departMap, initialList, initialPositionList);
			cityAdapter.setHotCityInterface(this);
			cityAdapter.setClearListener(this);
			cityAdapter.setMiddleWareInterface(this);
			cityAdapter.setHistories(histories);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item,
					citys_list, false));
		} else {
			cityAdapter.setLists(departAreas, departMap, initialList, initialPositionList);
			cityAdapter.setHistories(histories);
			cityAdapter.notifyDataSetChanged();
		}
		// The letter bar is kept hidden; the ll_slide labels built in buildInitialIndex are used
		// instead.
		citys_bladeview.setVisibility(View.GONE);
	}

	private void setItemClickListeners() {
		// 列表
		citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// Rows 0 and 1 (location and history headers) don't finish here; those cities are
				// chosen through the location label and the history grid.
				if (pos != 0 && pos != 1) {
					finishWithCity(cityAdapter.getItem(pos));
				} else if (pos == 0) {
					City city = locationCity;
				}
			}

		});

		// 搜索列表
		citys_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Search results finish with the tapped city directly.
				finishWithCity(citySearchAdapter.getItem(position));
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the text hides the search overlay, reloads history from the database and
		// requests the full list again.
		if (TextUtils.isEmpty(s)) {
			citys_search.setVisibility(View.GONE);
			ib_clear_text.setVisibility(View.GONE);
			rv_havenoresult.setVisibility(View.GONE);
			loadHistories();
			searchByName("");
		} else {
			ib_clear_text.setVisibility(View.VISIBLE);
			// Each keystroke with text sends a new server search.
			this.searchCities(s.toString());
		}
	}

	@Override
	protected void onLocationReceived(AMapLocation aLocation) {
		super.onLocationReceived(aLocation);
		// Updates only when a location arrived and the adapter has already bound the label.
		if (aLocation == null)
			return;
		if (lcotionTextView == null)
			return;
		lcotionTextView.setText(aLocation.getCity());
	}
	
	@Override
	public void bindLocationView(TextView textView) {
		lcotionTextView = textView;
		// With a known location its city shows at once; otherwise the placeholder "定位中" is shown
		// and the base class initViews is called.
		if (AppState.currentLocation != null) {
			lcotionTextView.setText(LocationHelper.getCity());
		} else {
			lcotionTextView.setText("定位中");
			super.initViews();
		}
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String locatedCity = lcotionTextView.getText().toString();
				// The placeholder is not a city, so taps on it are ignored.
				if("定位中".equals(locatedCity)){
					return;
				}
				// The displayed text is returned as the city name.
				DepartArea departArea = new DepartArea(locatedCity);
				finishWithCity(departArea);
			}
		});
	}

	@Override
	public void setHotCityData(GridView gridView) {
		initHotGrid(gridView);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Null until initPage has run.
		if (currentPreference != null) {
			currentPreference.close();
		}
	}


	/**
	 * Builds one grid cell per hot city from the current hoties, mapping "ItemText" to R.id.name.
	 */
	private void initHotGrid(GridView gridView) {
		heardGridView = gridView;
		ArrayList<Map<String, String>> item = new ArrayList<Map<String, String>>();
		for (int i = 0; i < hoties.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemText", hoties.get(i).getCityname());
			item.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, item, R.layout.generate_item_city, new String[] { "ItemText" },
				new int[] { R.id.name });
		heardGridView.setAdapter(adapter);
		heardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes hoties directly, so the list must not change between
				// building the grid and the tap.
				finishWithCity(hoties.get(position));
			}
		});
	}

	@Override
	public void setHistoryCityData(GridView gridView) {
		// 显示历史选择城市
		ArrayList<Map<String, String>> item = new ArrayList<Map<String, String>>();
		for (int i = 0; i < histories.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemText", histories.get(i).getCityname());
			item.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, item, R.layout.generate_item_city, new String[] { "ItemText" },
				new int[] { R.id.name });
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position indexes histories in the order loadHistories read them.
				DepartArea departArea = histories.get(position);
				finishWithCity(departArea);
			}
		});
	}

	@Override
	public void setClearOnClickListener(TextView textview) {
		textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears memory and the database on the UI thread, then refreshes so the history
				// section shows no cities.
				histories.clear();
				EntityDao<MiddleBean> historyCityDao = new EntityDao<MiddleBean>(MiddleBean.class);
				historyCityDao.deleteAll();
				historyCityDao.close();
				refreshCityAdapter();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs an analytics event on every resume.
		MobclickAgent.onEvent(this, "btn_trip_searchkey");
	}

	void searchCities(String nameLike) {
		searchCitiesByServer(nameLike);
	}

	/**
	 * 按名称加载数据
	 * 
	 * @param nameLike
	 */
	private void searchByName(String nameLike) {
		searchDepartAreas(nameLike);
	}

	/**
	 * 从服务器获取热门城市数据
	 */
	private void loadHotCitiesFromServer() {
		searchCityServer.getHotCities("4", new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object msgObj) {
				// The success payload is cast to a list of maps; a different type would throw
				// here.
				handleHotCities((List<Map<String, String>>) msgObj);
			}

			protected void handleHotCities(List<Map<String, String>> msgobj) {
				// A null payload keeps the current hot cities, yet the adapter is still refreshed.
				if (msgobj != null) {
					hoties.clear();
					for (Map<String, String> map : msgobj) {
						// Every value of every map becomes a hot city; the keys are ignored.
						for (Map.Entry<String, String> entry : map.entrySet()) {
							DepartArea cityDisplayShow = new DepartArea(entry.getValue());
							hoties.add(cityDisplayShow);
						}
					}
				}
				// On failure nothing changes, so the built-in list stays.
				refreshCityAdapter();
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void handleFailMessage(String msgObj) {
			}
		});
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.ib_clear_text:
			// Only acts when there is text; setText("") then runs the empty branch of
			// onTextChanged, which hides the overlay and clear button.
			if (!TextUtils.isEmpty(search_edit.getText().toString())) {
				search_edit.setText("");
				// Also hides the soft keyboard after clearing.
				inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
			}
			break;
		// Closes the picker without setting a result.
		case R.id.ll_left_back:
			finish();
			break;
		default:
			break;
			
		}
	}

	private void finishWithCity(DepartArea city) {
		mApplication = (MyApplication) getApplication();
		Intent intent = new Intent();
		intent.putExtra("city", city.getCityname());
		// The caller gets the city name under "city".
		setResult(RESULT_OK, intent);
		// Saving runs in the background, so finish does not wait for the database write.
		saveHistory(city.getCityname());
		finish();

	}

	private void searchDepartAreas(String nameLike) {
		// Each key is an initial letter and its value the city names under it; a null payload
		// leaves the current list unchanged.
		searchCityServer.searchCities("4", nameLike, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object msgObj) {
				handleDepartAreas((Map<String, List<String>>) msgObj);
			}

			protected void handleDepartAreas(Map<String, List<String>> msgobj) {
				if (msgobj != null) {
					departAreas.clear();
					for (Map.Entry<String, List<String>> entry : msgobj.entrySet()) {
						// Keys with no names add nothing.
						if (entry.getValue().size() > 0) {
							for (String name : entry.getValue()) {
								DepartArea cityDisplayShow = new DepartArea(entry.getKey(), name);
								departAreas.add(cityDisplayShow);
							}
						}
					}
					// Sort order comes from DepartArea's own comparison.
					Collections.sort(departAreas);
					// Rebuilds sections and positions before the adapter is told the data changed.
					buildInitialIndex(departAreas);
					refreshCityAdapter();
				}
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void handleFailMessage(String msgObj) {
			}
		});
	}

	/**
	 * Incremented for each typed search so that only the newest response is shown.
	 */
	private int searchSeq;// 最近一次搜索请求的序号
	/**
	 * 根据关键字搜索城市
	 * 
	 * @param nameLike
	 */
	void searchCitiesByServer(String nameLike) {
		// The callback captures its own number; a plain int with no locking, so the check holds
		// only when callbacks run on the thread that issues searches.
		final int seq = ++searchSeq;
		searchCityServer.searchCities("4", nameLike, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object msgObj) {
				// Example: typing "b" sends request 1 and "be" sends request 2; if request 1
				// answers after request 2 was sent, 1 != 2 and its result is dropped.
				if (seq != searchSeq) return;
				handleCitySearchResult((Map<String, List<String>>) msgObj);
			}

			protected void handleCitySearchResult(Map<String, List<String>> msgobj) {
				if (msgobj != null) {
					departCities.clear();
					for (Map.Entry<String, List<String>> entry : msgobj.entrySet()) {
						if (entry.getValue().size() > 0) {
							for (String name : entry.getValue()) {
								DepartArea cityDisplayShow = new DepartArea(entry.getKey(), name);
								departCities.add(cityDisplayShow);
							}
						}
					}
					Collections.sort(departCities);
					// A null payload returns before this, leaving the overlay as it was.
					showSearchResults();
				}
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void handleFailMessage(String msgObj) {

			}
		});
	}

	private void showSearchResults() {
		citys_search.setVisibility(View.VISIBLE);
		// An empty result shows the no-result view over the overlay list.
		if (departCities.size() > 0) {
			rv_havenoresult.setVisibility(View.GONE);
		} else {
			rv_havenoresult.setVisibility(View.VISIBLE);
		}
		// The adapter is created once; later results update it and notify.
		if (citySearchAdapter == null) {
			citySearchAdapter = new TripCitySearchAdapter(this);
			citySearchAdapter.setDepartCities(departCities);
			citys_search.setAdapter(citySearchAdapter);
		} else {
			citySearchAdapter.setDepartCities(departCities);
			citySearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存选择的历史城市
	 */
	public static void saveHistory(final String cityName) {
		// Runs on a ThreadManager worker so the database write stays off the calling thread.
		ThreadManager.getInstance().submit(new Runnable() {
			public void run() {
				try {
					EntityDao<MiddleBean> historyCityDao = new EntityDao<MiddleBean>(MiddleBean.class);
					MiddleBean historyCity = new MiddleBean();
					historyCity.cityName = cityName;
					// 单引号转义,防止拼接的条件被破坏
					String where = "cityname='" + String.valueOf(historyCity.cityName).replace("'", "''") + "'";
					// Deleting any row with the same name before inserting keeps one row per city;
					// loadHistories then ranks it by the new row's id.
					historyCityDao.delete(where);
					historyCityDao.insert(historyCity);
					historyCityDao.close();
				} catch (Exception ex) {
					// A failed write is only printed, and the DAO is not closed on that path.
					ex.printStackTrace();
				}
			}
		});
	}
}
