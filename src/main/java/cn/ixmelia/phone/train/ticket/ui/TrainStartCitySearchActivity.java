/*
 * Lets the user pick a train departure or destination city and hands the chosen name back to the
 * caller as the "stationname" result extra. The full city list comes from TrainServer.getCityMap
 * and is grouped into letter sections by buildIndex. TripCityAdapter shows those sections under a
 * location row, a history grid and a hot-city grid, and a side strip of letters jumps to a
 * section. Typing switches to a second list filled by a network station search. Every selection
 * path ends in finishWithArea, which sets the result, records the name in the local history table
 * and finishes. departAreas, departMap, initialList, initialPositionList and index are shared
 * state that buildIndex rebuilds and updateAdapter passes to the adapter.
 */
package cn.ixmelia.phone.train.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.ixmelia.phone.app.util.StringUtils;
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
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.bean.TrainCity;
import cn.ixmelia.phone.train.ticket.bean.TrainStationCity;
import cn.ixmelia.phone.trip.adapter.ClearListener;
import cn.ixmelia.phone.trip.adapter.TripCityAdapter;
import cn.ixmelia.phone.trip.adapter.TripCitySearchAdapter;
import cn.ixmelia.phone.trip.bean.MiddleBean;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The adapter calls back through the implemented interfaces to fill the location row
 * (bindLocationView), the history grid, the hot-city grid and the history clear button.
 */
public class TrainStartCitySearchActivity extends BaseLocationActivity
		implements TextWatcher, HotCityInterface, MiddleWareInterFace, ClearListener {
	private PreferenceStore currentPreference;
	@TAInject
	private PinnedHeaderListView citys_list;
	@TAInject
	private ListView citys_search;
	@TAInject
	private ImageView ib_clear_text;
	@TAInject
	private EditText search_edit;
	@TAInject
	private GridView heardGridView;
	
	private Map<String,List<City>>map;
	private Map<String, List<DepartArea>> departMap;
	private List<String> initialList;
	private List<DepartArea> departAreas;
	private List<DepartArea> departCities;
	private TripCityAdapter cityAdapter;
	private TripCitySearchAdapter citySearchAdapter;
	private RelativeLayout rv_havenoresult;
	private LineSelectServer selectLineServer;

	private City locationCity;
	private CitySearchServer searchCityServer;
	private UseCarServer useCarNewServer;
	// 进度条
	private ProgressDialog pd;
	private LinearLayout citys_list_empty;
	@TAInject
	private BladeView citys_bladeview;
	private TextView lcotionTextView;
	private InputMethodManager inputMethodManager;
	private static final String FORMAT = "^[a-z,A-Z].*$";
	private List<Integer> initialPositionList = new ArrayList<Integer>();
	private LinearLayout ll_slide;
	private HotCity hotcity;
	private PopWindowManager popWindowManager;
	private Map<String, Integer> index;
	private TrainServer trainServer = new TrainServer();

	@Override
	public void initPage(Bundle savedInstanceState) {
		// Only the exact extra "0" gives the departure title; any other value, or a missing extra,
		// gives the destination title.
		if ("0".equals(getIntent().getStringExtra("cityindex")))
			setTitleAndButtonIcons("出发地", R.drawable.back, 0);
		else 
			setTitleAndButtonIcons("目的地", R.drawable.back, 0);
		setContentView(R.layout.trainstartcitysearch);
		currentPreference =MyApplication.getPreferenceStore();
		popWindowManager = PopWindowManager.getInstance(this);
		searchCityServer = new CitySearchServer();
		initViews();
		loadHistories();
		initHotCities();
		// initData creates departAreas and builds an index from it while it is still empty, so
		// updateAdapter below receives non-null lists; the real data arrives later through the
		// network callbacks.
		initData();
		updateAdapter();
		initItemClickListeners();
	}

	/**
	 * histories holds at most the three newest saved names; hoties starts with the built-in list
	 * and is replaced when the server answers.
	 */
	private List<DepartArea> histories = new ArrayList<DepartArea>();
	private List<DepartArea> hoties=new ArrayList<DepartArea>();
	/**
	 * Appends the default hot cities (initial plus name) and does not clear first, so it is called
	 * once, from initPage.
	 */
	private void initHotCities() {
		hoties.add(new DepartArea("B","北京"));
		hoties.add(new DepartArea("S","上海"));
		hoties.add(new DepartArea("G","广州"));
		hoties.add(new DepartArea("S","深圳"));
		hoties.add(new DepartArea("H","杭州"));
		hoties.add(new DepartArea("C","长春"));
		hoties.add(new DepartArea("W","武汉"));
		hoties.add(new DepartArea("T","天津"));
		hoties.add(new DepartArea("Z","郑州"));
	}
	private void loadHistories() {
		// Any database error is only logged, and histories keeps whatever was added before the
		// failure.
		try {
			histories.clear();
			EntityDao<MiddleBean> dao=new EntityDao<MiddleBean>(MiddleBean.class);
			// Newest rows first ("id DESC"), limited to "3" rows, so the history grid shows the
			// last three choices.
			List<MiddleBean> cityList=dao.query(true, null, null, null, "id DESC","3");
			dao.close();
			if(cityList!=null){
				for (MiddleBean bean:cityList) {
					DepartArea area=new DepartArea(bean.cityName);
					histories.add(area);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@SuppressLint("NewApi")
	public void initViews() {
		// Removing before adding keeps the watcher registered only once if initViews runs again.
		search_edit.removeTextChangedListener(this);
		search_edit.addTextChangedListener(this);
		ib_clear_text.setOnClickListener(this);
		citys_list_empty=(LinearLayout)findViewById(R.id.citys_list_empty);
		citys_list.setEmptyView(citys_list_empty);
		citys_list_empty.setVisibility(View.GONE);
		citys_list.setEmptyView(null);
	}

	private void initData() {
		departAreas=new ArrayList<DepartArea>();
		selectLineServer=new LineSelectServer();
		hotcity=new HotCity();
		useCarNewServer= new UseCarServer();
		pd = new ProgressDialog(this, useCarNewServer);
		departCities = new ArrayList<DepartArea>();
		refreshCityList(departAreas);
	}

	/**
	 * Both requests are asynchronous; buildIndex runs at once on the list as it is now, and the
	 * city-map callback rebuilds the index again when data arrives.
	 */
	private void refreshCityList(List<DepartArea> list) {
		reloadCities("");
		loadHotCities();
		buildIndex(list);
	}



	/**
	 * Groups areas into sections keyed by the upper-cased first character of their initial, sorts
	 * the sections, prepends three fixed header sections, then records in index and
	 * initialPositionList the list row where each section starts.
	 */
	private void buildIndex(List<DepartArea> list) {
		if(initialList==null)
			initialList=new ArrayList<String>();
		else 
			initialList.clear();
		if(map==null)
			departMap=new HashMap<String, List<DepartArea>>();
		else 
			departMap.clear();
		if(initialPositionList==null)
			initialPositionList=new ArrayList<Integer>();
		else
			initialPositionList.clear();
		if(index==null)
			index=new HashMap<String, Integer>();
		else
			index.clear();
		String initial;
		for (DepartArea departArea : list) {
			 // getInitial() must be non-empty, otherwise substring(0, 1) throws.
			 initial=departArea.getInitial().substring(0, 1).toUpperCase();
			// Initials that start with an ASCII letter get their own section; all other initials
			// are collected under "#".
			if(initial.matches(FORMAT)){
				if(initialList.contains(initial))
					departMap.get(initial).add(departArea);
				else {
					initialList.add(initial);
					List<DepartArea> areas=new ArrayList<DepartArea>();
					areas.add(departArea);
					departMap.put(initial, areas);
				}
			 
			}else {
				if(initialList.contains("#"))
					departMap.get("#").add(departArea);
				else {
					initialList.add("#");
					List<DepartArea> areas=new ArrayList<DepartArea>();
					areas.add(departArea);
					departMap.put("#", areas);
					}
			}
		}
		// Sorting happens before the headers are inserted, so the headers always stay at 0, 1 and
		// 2; "#" sorts ahead of the letters.
		Collections.sort(initialList);
		initialList.add(0,"定位城市");
		initialList.add(1,"历史选择城市");
		initialList.add(2,"热门城市");
		// The header sections get empty lists so that the size lookup in the loop below returns 0
		// for them instead of failing.
		departMap.put("定位城市", new ArrayList<DepartArea>());
		departMap.put("历史选择城市", new ArrayList<DepartArea>());
		departMap.put("热门城市", new ArrayList<DepartArea>());
		ll_slide.removeAllViews();
		// This local index is the running row counter and hides the field; the field is reached as
		// this.index.
		int i = 0,index=0;
		for (i = 0 ; i < initialList.size() ; i++) {
			// Section 0 (location) gets no strip label; the history and hot labels are created but
			// hidden, so only letter labels are visible.
			if (i>=1) {
				TextView textView = new TextView(TrainStartCitySearchActivity.this);
				if (i==1) {
					
					textView.setText("历史");
					textView.setVisibility(View.GONE);
				}else if (i==2) {
					
					textView.setText("热门");
					textView.setVisibility(View.GONE);
				}else {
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
			this.index.put(initialList.get(i), index);
			
			initialPositionList.add(index);
			// Each header takes exactly one row: the counter goes 0→1, 1→2 and 2→3, so the headers
			// start at rows 0, 1 and 2. A following "B" section with 5 cities then starts at 3 and
			// moves the counter to 8. Letter sections are never empty, so the bump applies only to
			// the headers.
			index+=departMap.get(initialList.get(i)).size();
			if (index==0||index==1||index==2) {
				index++;
			}
			
		}

		// Finds the strip child whose vertical span contains the touch point (shifted 3 px down),
		// shows its label in a popup, maps the history and hot labels back to their section keys,
		// and scrolls the list to that section's first row.
		ll_slide.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();// 获取触摸的Y坐标
				for (int i = 0; i < ll_slide.getChildCount(); i++) {
					View child = ll_slide.getChildAt(i);
					if (child.getY() < y + 3 && y + 3 < child.getBottom()) {
						String chartString =((TextView) ll_slide.getChildAt(i)).getText().toString();
						String popupString = chartString;
						if ("历史".equals(chartString)) {
							popupString = "历";
						}else if ("热门".equals(chartString)) {
							popupString = "热";
						}
						
						popWindowManager.showPopup(ll_slide, popupString);
						if ("历史".equals(chartString)) {
							chartString = "历史选择城市";
						}else if ("热门".equals(chartString)) {
							chartString = "热门城市";
						}
						citys_list.setSelection(TrainStartCitySearchActivity.this.index.get(chartString));
						break;
					}
				}
				// The popup stays visible while the finger moves and is dismissed only on
				// ACTION_UP; returning true keeps the strip receiving the whole gesture.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popWindowManager.dismissPopup();
				}
				return true;
			}
		});
	
	}

	/**
	 * The first call builds the adapter and wires its callbacks; later calls pass the rebuilt
	 * lists and histories to the same adapter and notify it.
	 */
	private void updateAdapter() {
		// inputMethodManager is first set here, so it is ready before setListenerAction can run.
		inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (cityAdapter == null) {
			cityAdapter = null;
			cityAdapter=new TripCityAdapter(TrainStartCitySearchActivity.this, departAreas, departMap, initialList,
					initialPositionList);
			cityAdapter.setHotCityInterface(this);
			cityAdapter.setClearListener(this);
			cityAdapter.setMiddleWareInterface(this);
			cityAdapter.setHistories(histories);
			citys_list.setAdapter(cityAdapter);
			// The adapter also receives scroll events, which it uses to drive the pinned header
			// view set below.
			citys_list.setOnScrollListener(cityAdapter);
			citys_list.setPinnedHeaderView(LayoutInflater.from(TrainStartCitySearchActivity.this).inflate(
					R.layout.yjq_plugin_weather_list_group_item, citys_list, false));
		} else {
			cityAdapter.setLists(departAreas, departMap, initialList, initialPositionList);
			cityAdapter.setHistories(histories);
			cityAdapter.notifyDataSetChanged();
		}
		citys_bladeview.setVisibility(View.GONE);
	}



	private void initItemClickListeners() {
		citys_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows 0 and 1 (the location and history headers) do not finish the screen; their
				// own views handle taps. Any other row returns the adapter's item.
				if (position == 0 || position == 1) {
					if (position == 0) {
						Log.i("spl","position==0");
						City city = locationCity;
					}
				} else {
					Log.i("spl", cityAdapter.getItem(position).toString());
					finishWithArea(cityAdapter.getItem(position));
				}
				
			}

		});
		citys_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finishWithArea(citySearchAdapter.getItem(position));
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the text hides the search overlay, reloads histories and requests the city map
		// again, which rebuilds the index and the adapter when it succeeds.
		if (TextUtils.isEmpty(s)) {
			citys_search.setVisibility(View.GONE);
			ib_clear_text.setVisibility(View.GONE);
			rv_havenoresult.setVisibility(View.GONE);
			loadHistories();
			reloadCities("");

		} else {
			ib_clear_text.setVisibility(View.VISIBLE);
			// Each non-empty change starts a network search; searchSeq makes sure only the newest
			// reply is shown.
			searchCities(s.toString());
		}

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/***
	 * 定位回调
	 * 
	 * */
	@Override
	protected void onLocationReceived(AMapLocation aMapLocation) {
		super.onLocationReceived(aMapLocation);
		// A null location is ignored, and the city name is shown only after bindLocationView has
		// supplied the TextView.
		if (aMapLocation == null) {
			return;
		}
		if (lcotionTextView != null) {
			lcotionTextView.setText(aMapLocation.getCity());
		}
	}
	/***
	 * 定位控件调用
	 * 
	 * */
	@Override
	public void bindLocationView(TextView cityTextView) {
		// Uses the cached AppState location if there is one; otherwise shows the "定位中" placeholder
		// until onLocationReceived replaces it.
		lcotionTextView = cityTextView;
		if (AppState.currentLocation != null) {
			lcotionTextView.setText(AppState.currentLocation.getCity());
		} else {
			lcotionTextView.setText("定位中");
			super.initViews();
		}
		lcotionTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String chartString = lcotionTextView.getText().toString();
				// Taps on empty text or on the placeholder are ignored; any other text is used as
				// the chosen city name.
				if (StringUtils.isEmpty(chartString) || "定位中".equals(chartString)) {

				}else {
					
					DepartArea area = new DepartArea(chartString);
					finishWithArea(area);
				}

			}
		});

	}
	@Override
	public void setHotCityData(GridView gridView) {
		bindHotCityGrid(gridView);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(currentPreference != null) {
			currentPreference.close();
		}

	}

	/**
	 * Each hot city becomes one row keyed "ItemText" and bound to R.id.name. A click uses its
	 * position to index hoties directly, so the grid relies on hoties keeping the same order it
	 * was bound with.
	 */
	private void bindHotCityGrid(GridView gridView) {
		heardGridView = gridView;
		ArrayList<Map<String, Object>> meumlist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < hoties.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", hoties.get(i).getCityname());
			meumlist.add(map);
		}
		SimpleAdapter mSchedule = new SimpleAdapter(this, meumlist,
				R.layout.generate_item_city, new String[] { "ItemText" },
				new int[] { R.id.name });
		heardGridView.setAdapter(mSchedule);
		heardGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finishWithArea(hoties.get(position));
			}
		});
	}
	
	@Override
	public void setHistoryCityData(GridView gridView) {
		// Builds the grid rows from histories the same way; a click at position p returns
		// histories.get(p).
		ArrayList<Map<String, Object>> meumlist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < histories.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", histories.get(i).getCityname());
			meumlist.add(map);
		}
		SimpleAdapter mSchedule = new SimpleAdapter(this, meumlist,
				R.layout.generate_item_city, new String[] { "ItemText" },
				new int[] { R.id.name });
		gridView.setAdapter(mSchedule);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finishWithArea(histories.get(position));
			}
		});
		
	}
	@Override
	public void setClearOnClickListener(TextView textView) {
		// Clears the in-memory list and deletes every history row on the main thread, then
		// refreshes the adapter so the history grid shows no entries.
		textView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				histories.clear();
				EntityDao<MiddleBean> dao = new EntityDao<MiddleBean>(MiddleBean.class);
				dao.deleteAll();
				dao.close();
				updateAdapter();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records an analytics event each time the screen resumes.
		MobclickAgent.onEvent(this, "btn_trip_searchkey");
	}
	void searchCities(String searchString) {
        // 从网络获取匹配的城市
		queryStationCities(searchString);
    }


	private void reloadCities(String cityList) {
		requestCityMap(cityList);
	}

	private void loadHotCities() {
		// On success, hoties is replaced by every value of every map in the reply (the keys are
		// ignored); a null reply keeps the current list. The adapter is refreshed in both cases,
		// and a failure changes nothing, so the built-in defaults remain.
		trainServer.getHotCities(new HttpCallback() {

			@Override
			@SuppressWarnings("unchecked")
			protected void handleSuccessMessage(Object data) {
				handleHotCities((List<Map<String, String>>) data);
			}

			protected void handleHotCities(List<Map<String, String>> cityList) {
				if (cityList != null) {
					hoties.clear();
					for (Map<String, String> map : cityList) {
						for (Entry<String, String> entry : map.entrySet()) {
							DepartArea area = new DepartArea(entry.getValue());
							hoties.add(area);
						}

					}
				}
				updateAdapter();
			}

			@Override
			protected void handleFailMessage(String failMsg) {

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

		});
	
	}

	@Override
	public void setListenerAction(View v) {
		// Setting empty text triggers onTextChanged, which resets the view to the full list; the
		// keyboard is then hidden.
		if (v.getId() == R.id.ib_clear_text) {
			if (!TextUtils.isEmpty(search_edit.getText().toString())) {
				search_edit.setText("");
				inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
			}

		}

	}
	
	/**
	 * The result intent is set before finish(), and the history write runs on a worker thread, so
	 * the screen closes without waiting for it.
	 */
	private void finishWithArea(final DepartArea selected) {
		Intent data = new Intent();
		data.putExtra("stationname", selected.getCityname());
		setResult(RESULT_OK, data);
		saveHistory(selected.getCityname());
		finish();

	}
	private void requestCityMap(String cityList) {
		// On success, each map key becomes the initial of every city in its list, and empty lists
		// are skipped. The areas are sorted, then the index and adapter are rebuilt; a null map
		// leaves the current data untouched.
		trainServer.getCityMap(new HttpCallback() {
			
			@Override
			@SuppressWarnings("unchecked")
			protected void handleSuccessMessage(Object data) {
				handleCityMap((Map<String, List<TrainCity>>) data);
			}
			
			protected void handleCityMap(Map<String, List<TrainCity>> map) {
				if (map != null) {
					departAreas.clear();
					for (Entry<String, List<TrainCity>>entry : map.entrySet()) {
						if (entry.getValue().size()>0) {
							for (TrainCity city : entry.getValue()) {
								DepartArea area=new DepartArea(entry.getKey(),city.name);
								departAreas.add(area);
							}
						}
					}
					Collections.sort(departAreas);
					buildIndex(departAreas);
					updateAdapter();
				}
				
			}
			
			@Override
			protected void handleFailMessage(String failMsg) {
				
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
		});
	}
	/**
	 * Counts search requests. For example, typing "b" then "be" sends requests 1 and 2; if the
	 * reply to 1 arrives after 2 was sent, 1 != 2 and it is dropped.
	 */
	private int searchSeq;// 最近一次搜索请求的序号
	void queryStationCities(String cityName) {
        // 从网络获取匹配的城市
        final int seq = ++searchSeq;
        trainServer.searchStationCities(cityName, new HttpCallback() {

			
			@Override
			@SuppressWarnings("unchecked")
			protected void handleSuccessMessage(Object data) {
				if (seq != searchSeq) return;
				handleStationCities((List<TrainStationCity>) data);
			}
			
			protected void handleStationCities(List<TrainStationCity> mstationCities) {
				// A null reply leaves the previous results in departCities; they are sorted and
				// shown again.
				if (mstationCities != null) {
					departCities.clear();
					for (TrainStationCity city : mstationCities) {
						DepartArea area = new DepartArea(city.py, city.stationName);
						departCities.add(area);
						
					}
				}
				Collections.sort(departCities);
				updateSearchList();
			}
			
			@Override
			protected void handleFailMessage(String failMsg) {
				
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
		});
    
    }


	/**
	 * Shows the search list and toggles the no-result layout by whether any match exists. The
	 * adapter is created on the first search and only refreshed after that.
	 */
	private void updateSearchList() {
		citys_search.setVisibility(View.VISIBLE);
		if (departCities.size() > 0) {
			rv_havenoresult.setVisibility(View.GONE);
		}else {
			rv_havenoresult.setVisibility(View.VISIBLE);
		}
		
		if (citySearchAdapter == null) {
			citySearchAdapter = new TripCitySearchAdapter(TrainStartCitySearchActivity.this);
			citySearchAdapter.setDepartCities(departCities);
			citys_search.setAdapter(citySearchAdapter);
		} else {
			citySearchAdapter.setDepartCities(departCities);
			citySearchAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Deletes any row with the same name before saving it again, so a repeated choice gets the
	 * newest id and moves to the front of the "id DESC" history query without duplicates. Errors
	 * are only logged.
	 */
	public static void saveHistory(final String name) {
		// 添加历史记录
		ThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				try {
					EntityDao<MiddleBean> dao=new EntityDao<MiddleBean>(MiddleBean.class);
					MiddleBean bean=new MiddleBean();
					bean.cityName=name;
					// escape quotes so the name cannot break out of the SQL literal
					String escapedName = bean.cityName == null ? null : bean.cityName.replace("'", "''");
					dao.delete("cityname='"+escapedName+"'");
					dao.save(bean);
					dao.close();
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		});
	}
}
