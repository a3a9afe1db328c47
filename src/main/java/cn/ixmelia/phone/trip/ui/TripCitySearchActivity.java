/*
 * Lets the user pick a city and returns it to the calling activity as the "city" extra with
 * RESULT_OK. On start it shows a grouped list built from a server query with an empty keyword,
 * indexed by a letter side bar. Three fixed header sections come first: the current location,
 * recent picks stored through EntityDao, and hot cities fetched from the server, with a built-in
 * seed list used until a reply arrives. Typing runs keyword queries whose results go to a second
 * list, and only the latest query's reply is applied. The adapter calls back into this activity to
 * fill the header rows, and every pick goes through returnSelectedCity, which records it as
 * history before finishing.
 */
package cn.ixmelia.phone.trip.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.db.EntityDao;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.server.CitySearchServer;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.appointment.bean.City;
import cn.ixmelia.phone.citycar.appointment.bean.HotCity;
import cn.ixmelia.phone.citycar.appointment.view.BladeView;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.cityusecar.bean.DepartArea;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.coach.config.CoachConfig;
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
 * 选择城市
 */
public class TripCitySearchActivity extends BaseLocationActivity implements TextWatcher,HotCityInterface,MiddleWareInterFace,ClearListener {

	/**
	 * Start row of each section in the main list, in the same order as initialList; groupByInitial
	 * fills it and TripCityAdapter receives it.
	 */
	private List<Integer> initialPositionList = new ArrayList<Integer>();
	
	/**
	 * Maps a section key (a letter, "#", or one of the three fixed headers) to its first row, so
	 * the side bar can jump the list there.
	 */
	private Map<String, Integer> index;
	private ProgressDialog pd;
	@TAInject
	private EditText search_edit;
	private CitySearchServer searchCityServer;
	private cn.ixmelia.phone.citycar.appointment.server.LineSelectServer selectLineServer;
	private InputMethodManager inputMethodManager;
	/** 所有城市列表 */
	private List<DepartArea> departAreas;
	/**
	 * Areas of each section, keyed like index; the three fixed headers map to empty lists.
	 */
	private Map<String, List<DepartArea>> departMap;
	private List<City> cityList;
	private Map<String, List<City>> map;
	
	@TAInject
	private PinnedHeaderListView citys_list;
	/**
	 * Shows keyword search results on top of the main list; its adapter is replaced on every
	 * applied reply.
	 */
	private ListView citys_search;
	private ListView search_list;
	private ListView searchListView;
	private LinearLayout citys_list_empty;
	@TAInject
	private BladeView citys_bladeview;
	private RelativeLayout rv_havenoresult;
	@TAInject
	private LinearLayout ll_slide;
	/**
	 * Section keys in display order: the three fixed headers, then the sorted initials, where "#"
	 * sorts ahead of letters.
	 */
	private List<String> initialList;
	private PopWindowManager popWindowManager;
	
	@TAInject
	private ImageView ib_clear_text;
	//选择城市的布局
	@TAInject
	private View city_content_container;
	private RelativeLayout select_city_layout;
	/**
	 * Latest keyword search results, cleared and refilled on each applied reply.
	 */
	private List<DepartArea> departCities;
	private TripCitySearchAdapter citySearchAdapter;
	private TripCityAdapter cityAdapter;
	private MyApplication mApplication;
	
	//热门城市
	private List<DepartArea> hoties = new ArrayList<DepartArea>();
	
	//历史搜索城市
	private List<DepartArea> histories = new ArrayList<DepartArea>();
	
	private HotCity hotcity;
	@TAInject
	private GridView heardGridView;
	private PreferenceStore currentPreference;
	/**
	 * Read from the launching intent's "type" extra and passed unchanged to every server query.
	 */
	private String type;
	@TAInject
	private LinearLayout ll_left_back;
	/**
	 * Adapter row that shows the located city; it is null until bindLocationView runs, so location
	 * updates before then are dropped.
	 */
	private TextView lcotionTextView;
	
	/**
	 * The call order matters: initViews reads the intent type before initData starts the queries
	 * that use it, loadHistories fills histories before the adapter gets it, and initData builds
	 * the section lists that setupCityAdapter passes to the new adapter.
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.tripcitysearch);
		setTitle(null);
		hideTitleBar();
		
		currentPreference=MyApplication.getPreferenceStore();
		popWindowManager = PopWindowManager.getInstance(this);
		searchCityServer = new CitySearchServer();
		
		initViews();
		loadHistories();
		initHotCities();
		initData();
		setupCityAdapter();
		setItemClickListeners();
	}

	/**
	 * A first character matching this class (an ASCII letter, or a comma, which the class also
	 * lists) gets a section of its own; anything else goes under "#".
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";
	
	/**
	 * Seeds the hot list so the grid has entries before, or without, a server reply;
	 * applyHotCities replaces it only when the reply is not null.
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

	/**
	 * Reloads recent picks from the MiddleBean table using the query's "id DESC" ordering. Any
	 * exception is printed and leaves whatever was added so far.
	 */
	private void loadHistories() {
		try {
			
			histories.clear();
			
			EntityDao<MiddleBean> dao = new EntityDao<MiddleBean>(MiddleBean.class);
			List<MiddleBean> list = dao.query(true, null, null, null, "id DESC", "3");
			dao.close();
			
			if (list != null) {
				for (MiddleBean cur : list) {
					histories.add(new DepartArea(cur.cityName));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void initViews() {
		type = getIntent().getStringExtra("type");
		
		search_edit.addTextChangedListener(this);
		
		// setListenerAction has a case for this button's id, which empties the field.
		ib_clear_text.setOnClickListener(this);
		
		// The empty view is attached and then detached, so the list never swaps itself for
		// citys_list_empty, and that layout stays hidden.
		citys_list_empty = (LinearLayout) findViewById(R.id.citys_list_empty);
		citys_list.setEmptyView(citys_list_empty);
		citys_list_empty.setVisibility(View.GONE);
		citys_list.setEmptyView(null);
	}

	private void initData() {
		cityList = new ArrayList<City>();
		
		departAreas = new ArrayList<DepartArea>();
		
		selectLineServer = new cn.ixmelia.phone.citycar.appointment.server.LineSelectServer();
		
		hotcity = new HotCity();
		
		departCities = new ArrayList<DepartArea>();
		
		// departAreas is still empty here, so groupByInitial yields only the three fixed sections;
		// the server replies fill in the rest.
		refreshCityList(departAreas);
	}

	/**
	 * Both server calls answer later through callbacks, so groupByInitial runs first on what areas
	 * holds now, and applyAreas regroups when the full list arrives.
	 */
	private void refreshCityList(List<DepartArea> areas) {
		
		filterAreas("");
		
		loadHotCityList();
		
		groupByInitial(areas);
	}

	/**
	 * Rebuilds every section structure from areas. Areas should arrive sorted, because each
	 * section keeps its members in input order.
	 */
	@SuppressLint("ClickableViewAccessibility") 
	private void groupByInitial(List<DepartArea> areas) {
		
		// 组织城市
		if (initialList == null) {
			initialList = new ArrayList<String>();
		} else {
			initialList.clear();
		}
		if (map == null) {
			departMap = new HashMap<String, List<DepartArea>>();
		} else {
			departMap.clear();
		}
		// initialList, initialPositionList and index are cleared in place when they exist, so
		// references already handed to the adapter see the new contents.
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
		for (DepartArea a : areas) {
			// Each area needs a non-empty initial, because substring(0, 1) reads its first
			// character.
			String current = a.getInitial().substring(0, 1).toUpperCase();
			if (current.matches(FORMAT)) {// 字母
				if (initialList.contains(current)) {
					departMap.get(current).add(a);
				} else {
					initialList.add(current);
					List<DepartArea> list = new ArrayList<DepartArea>();
					list.add(a);
					departMap.put(current, list);
					
				}
			} else {// 其他字符
				if (initialList.contains("#")) {
					departMap.get("#").add(a);
				} else {
					initialList.add("#");
					List<DepartArea> list = new ArrayList<DepartArea>();
					list.add(a);
					departMap.put("#", list);
				}
			}
		}
		// Sorting before the inserts keeps the three fixed headers on top.
		Collections.sort(initialList);
		initialList.add(0, "当前城市");
		initialList.add(1, "历史检索");
		initialList.add(2, "热门城市");
		
		// The fixed headers get empty lists so the position loop below can read their sizes.
		departMap.put("当前城市", new ArrayList<DepartArea>());
		departMap.put("历史检索", new ArrayList<DepartArea>());
		departMap.put("热门城市", new ArrayList<DepartArea>());
		
		// 填充右边滑动字母
		ll_slide.removeAllViews();
		int w = 0;
		for (int i = 0; i < initialList.size(); i++) {
			TextView tv_slide = new TextView(this);
			// The fixed headers show short labels on the side bar, and the touch handler maps
			// these back to section keys.
			if (i==0) {
				tv_slide.setText("定位");
			}else if(i==1){
				tv_slide.setText("历史");
			}else if(i==2){
				tv_slide.setText("热门");
			}else {
				tv_slide.setText(initialList.get(i));
			}
			
			
			tv_slide.setTextColor(getResources().getColor(R.color.green_title));
			tv_slide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv_slide.setGravity(Gravity.CENTER);
			tv_slide.setFocusable(true);
			tv_slide.requestFocus();
			tv_slide.didTouchFocusSelect();
			ll_slide.addView(tv_slide);
			
			String key = initialList.get(i);
			
			index.put(initialList.get(i), w);
			initialPositionList.add(w);
			// 重新建立索引
			w += departMap.get(initialList.get(i)).size();
			// The fixed sections are empty, so this bump gives each one row. Example: with
			// sections 当前城市, 历史检索, 热门城市, A (5 areas) and B (3), the keys map to 0, 1, 2, 3 and 8.
			// After the third header w is 3 and only grows, so letter sections are never bumped.
			if(w == 0 ||w == 1 ||w == 2){
				w +=1;
			}

		}
		
		// Dragging over the side bar shows a popup for the touched label and scrolls the main list
		// to that section.
		ll_slide.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				final float y = ev.getY();
				for (int i = 0; i < ll_slide.getChildCount(); i++) {
					View childView = ll_slide.getChildAt(i);// 获得ll_slide下一个child view
					float childY = childView.getY();
					// A child counts as touched when y, moved 3 pixels down, lies between its top
					// and bottom.
					if (childY < y + 3 && y + 3 < childView.getBottom()) {// 判断y和child view的y范围
						String currentText = ((TextView) ll_slide
								.getChildAt(i)).getText().toString();
						 // The popup shows a single character for the fixed headers and the letter
						 // itself otherwise.
						 if("历史".equals(currentText)){
							 currentText = "历";
						 }else if("热门".equals(currentText)){
							 currentText = "热";
						 }else if("定位".equals(currentText)){
							 currentText ="定";
						 }
						 
						  popWindowManager.showPopup(ll_slide, currentText);
						 

						if ("历史".equals(((TextView) ll_slide
								.getChildAt(i)).getText().toString())) {
							currentText = "历史检索";
						}else if ("热门".equals(((TextView) ll_slide
								.getChildAt(i)).getText().toString())) {
							currentText = "热门城市";
						}else if ("定位".equals(((TextView) ll_slide
								.getChildAt(i)).getText().toString())) {
							currentText = "当前城市";
						}else {
							currentText = ((TextView) ll_slide
									.getChildAt(i)).getText().toString();
						}
						
						 
						 
						 // index has every key looked up here, because each side label was made
						 // from an initialList entry in the same loop that filled index.
						 citys_list.setSelection(index.get(currentText));
						break;
					}
				}
				
				
				// The popup is dismissed on release even when no label was touched, and every
				// event is consumed.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					popWindowManager.dismissPopup();
					
				}
				return true;
			}
		});
		
		
		
	}

	/**
	 * The first call creates the adapter and registers this activity for the hot-city, clear and
	 * location/history callbacks; later calls pass in the current lists and notify.
	 * inputMethodManager is also set here, and setListenerAction uses it.
	 */
	private void setupCityAdapter() {
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(null == cityAdapter) {
			cityAdapter = null;
			cityAdapter = new TripCityAdapter(this,departAreas,departMap,initialList,initialPositionList);
			cityAdapter.setHotCityInterface(this);
			cityAdapter.setClearListener(this);
			cityAdapter.setMiddleWareInterface(this);
			cityAdapter.setHistories(histories);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item,citys_list, false));
			
		}else {
			cityAdapter.setLists(departAreas, departMap, initialList, initialPositionList);
			cityAdapter.setHistories(histories);
			cityAdapter.notifyDataSetChanged();
		}
		// The ll_slide side bar built in groupByInitial takes the place of the blade view.
		citys_bladeview.setVisibility(View.GONE);
	}

	private void setItemClickListeners() {
		citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Rows 0 and 1 are ignored here; the location and history rows get their own click
				// listeners in bindLocationView and setHistoryCityData.
				if (position==0) {
					
				}else if(position==1){}
				else{
					returnSelectedCity(cityAdapter.getItem(position));
				}
			}
		});

		citys_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnSelectedCity(citySearchAdapter.getItem(position));
			}
		});
	}

	@Override public void afterTextChanged(Editable s) {
		// NOOP
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// NOOP
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the query hides the result views, rereads history and requests the full list
		// again, whose reply regroups the main list.
		if (TextUtils.isEmpty(s)) {
			
			citys_search.setVisibility(View.GONE);
			ib_clear_text.setVisibility(View.GONE);
			rv_havenoresult.setVisibility(View.GONE);
			loadHistories();
			filterAreas("");
			
		} else {
			ib_clear_text.setVisibility(View.VISIBLE);
			// Each non-empty edit sends a request; replies to older requests are dropped in
			// queryDepartCities.
			searchKeyword(s.toString());
		}
	}

	@Override
	protected void onLocationReceived(AMapLocation p0) {
		super.onLocationReceived(p0);

		// Null fixes are skipped, as are fixes that arrive before bindLocationView.
		if(p0 == null) {
			return;
		}
		
		if(lcotionTextView == null) {
			return;
		}
		
		lcotionTextView.setText(p0.getCity());
	}

	@Override
	public void bindLocationView(TextView lcotionTextView) {
		
		this.lcotionTextView = lcotionTextView;
		
		// With no stored location the row shows the placeholder and the base class's initViews
		// runs; onLocationReceived replaces the placeholder once a fix arrives.
		if(AppState.currentLocation != null) {
			lcotionTextView.setText(com.amap.LocationHelper.getCity());
		}else {
			lcotionTextView.setText("定位中");
			super.initViews();
		}
		
		lcotionTextView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's current text is the pick, so a tap does nothing while it still shows
				// the placeholder.
				String cityName = TripCitySearchActivity.this.lcotionTextView.getText().toString();
				
				if("定位中".equals(cityName)) {
					return;
				}
				
				DepartArea departArea=new DepartArea(cityName);
				
				returnSelectedCity(departArea);
			}
		});
	
	}

	@Override
	public void setHotCityData(GridView heardGridView) {
		
		this.setupHotCityGrid(heardGridView);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The preference store is closed on every stop, including when the activity comes back
		// later.
		if (currentPreference != null){
			currentPreference.close();
		}
	}
	
	
	/**
	 * Grid cell i shows hoties entry i, and a tap returns whatever hoties holds at that index when
	 * tapped.
	 */
	private void setupHotCityGrid(GridView heardGridView) {
		this.heardGridView = heardGridView;
		
		ArrayList<Map<String , String>> items=new ArrayList<Map<String, String>>();
		for(int i=0;i<hoties.size();i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemText", hoties.get(i).getCityname());
			items.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.generate_item_city, new String[]{"ItemText"},
				new int[]{R.id.name});
		this.heardGridView.setAdapter(adapter);
		
		this.heardGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				DepartArea departArea=hoties.get(position);
				returnSelectedCity(departArea);
				
			}
		});
	}

	/**
	 * Same layout and click rule as the hot grid, applied to histories.
	 */
	@Override
	public void setHistoryCityData(GridView heardGridView) {
		//设置历史记录
		ArrayList<Map<String , String>> items=new ArrayList<Map<String, String>>();
		for(int i=0;i<histories.size();i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemText", histories.get(i).getCityname());
			items.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.generate_item_city, new String[]{"ItemText"},
				new int[]{R.id.name});
		heardGridView.setAdapter(adapter);
		
		heardGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				DepartArea departArea=histories.get(position);
				returnSelectedCity(departArea);
				
			}
		});
	}

	@Override
	public void setClearOnClickListener(TextView tv_city_clear) {
		// Wipes the MiddleBean table on the UI thread, unlike saveHistory's background write, then
		// refreshes the adapter with the now empty histories.
		tv_city_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				histories.clear();
				EntityDao<MiddleBean> dao = new EntityDao<MiddleBean>(MiddleBean.class);
				dao.deleteAll();
				dao.close();
				setupCityAdapter();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Records an analytics event on every resume, not only on the first start.
		MobclickAgent.onEvent(this, "btn_trip_searchkey");
	}

	/**
	 * 检索城市
	 * 
	 * @param s 关键字
	 */
	void searchKeyword(String s) {
		queryDepartCities(s);
	}

	private void filterAreas(String s) {
		queryAreas(s);
	}
	
	private void loadHotCityList() {
		
		// Fetches hot cities for type. A failed request leaves the current hot list untouched.
		searchCityServer.getHotCities(type, new HttpCallback() {
			
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
			
			@Override
			protected void handleSuccessMessage(Object r) {
				applyHotCities((List<Map<String, String>>) r);
			}
			
			@Override
			protected void handleFailMessage(String errorMessage) {
				
			}
			
			@Override
			protected void dialogShow(String message) {
				
			}
			
			@Override
			protected void dialogDissmiss(String message) {
				
			}
			
			// Each map entry's value becomes one city, whatever its key. A null reply keeps the
			// current list, and the adapter is refreshed either way.
			protected void applyHotCities(List<Map<String, String>> cities) {
				 //加载热门城市
				if (cities != null) {
					
					hoties.clear();
					
					for (Map<String, String> cur0 : cities) {
						for( Entry<String, String> entry : cur0.entrySet()) {
							hoties.add(new DepartArea(entry.getValue()));
						}
					}
				}
				setupCityAdapter();
			}
		});
	}

	@Override
	public void setListenerAction(View p0) {
		int i = p0.getId();
		
		switch (i) {
		case R.id.ll_left_back:
			finish();
			break;

		case R.id.ib_clear_text:
			// Emptying the field fires onTextChanged with empty text, which resets the search
			// views. An already empty field is left alone and the keyboard stays up.
			if (!TextUtils.isEmpty(search_edit.getText().toString())) {
				search_edit.setText("");
				inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
			}
			break;

		}
	}

	/**
	 * 返回选中的城市并记入历史
	 * 
	 */
	private void returnSelectedCity(DepartArea departArea) {
		mApplication = (MyApplication) getApplication();
		Intent intent = new Intent();
		// The result carries only the city name, under the "city" extra.
		intent.putExtra("city", departArea.getCityname());
		setResult(Activity.RESULT_OK, intent);
		// The history write runs on ThreadManager, so it may finish after this activity has closed.
		saveHistory(departArea.getCityname());
		finish();
	}
	
	/**
	 * Requests cities for keyword s; the initial load and a cleared search pass an empty string to
	 * get the full list. There is no sequence check here, so the reply that arrives last wins.
	 */
	private void queryAreas(String s) {
		
		searchCityServer.searchCities(type, s, new cn.ixmelia.phone.app.util.HttpCallback() {
			


			@Override
			protected void mHandleMessage(Message msg) {
				
			}

			@Override
			protected void handleSuccessMessage(Object r) {
				applyAreas((Map<String, List<String>>)r);
			}

			@Override
			protected void handleFailMessage(String errorMessage) {
				
			}

			@Override
			protected void dialogShow(String message) {
				
			}

			@Override
			protected void dialogDissmiss(String message) {
				
			}
			
			protected void applyAreas(Map<String, List<String>> areas) {
				if(areas != null) {
					departAreas.clear();
					//遍历从服务端获取的各城市数据
					for (Entry<String, List<String>> groupEntry : areas.entrySet()) {
						if(groupEntry.getValue().size() > 0) {
							for (String cityName : groupEntry.getValue()) {
								departAreas.add(new DepartArea(groupEntry.getKey(),cityName));
							}
						}
					}
					// 排序
					Collections.sort(departAreas);
					
					groupByInitial(departAreas);
					
					setupCityAdapter();
				}
				
			}
		});
	}

	/**
	 * Numbers the keyword requests; each request captures the value it raised the counter to.
	 */
	private int searchSeq;// 最近一次搜索请求的序号
	void queryDepartCities(final String s) {
		
		final int seq = ++searchSeq;
		searchCityServer.searchCities(type, s, new HttpCallback() {
			
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
			
			@Override
			protected void handleSuccessMessage(Object r) {
				// Drops replies to requests that are no longer the latest. Example: typing "b"
				// sends seq 1 and "be" sends seq 2; a late reply for "b" finds 1 != 2 and is
				// ignored. Failures are ignored entirely.
				if (seq != searchSeq) return;
				applyCities((Map<String,List<String>>) r);
			}
			
			@Override
			protected void handleFailMessage(String errorMessage) {
				
			}
			
			@Override
			protected void dialogShow(String message) {
				
			}
			
			@Override
			protected void dialogDissmiss(String message) {
				
			}

			protected void applyCities(Map<String, List<String>> cities) {
				if(cities != null) {
					
					departCities.clear();

					for (Entry<String, List<String>> groupEntry : cities.entrySet()) {
						if(groupEntry.getValue().size() > 0) {
							for (String cityName : groupEntry.getValue()) {
								departCities.add(new DepartArea(groupEntry.getKey(),cityName));
							}
						}
					}
					// 排序
					Collections.sort(departCities);
					// s is the keyword this request was sent with, which passed the check above as
					// the latest.
					showSearchResults(s);
				}
			}
		});
	}

	/**
	 * A new adapter is built for each result along with the search text. The result list stays
	 * visible even when empty, and the no-result panel is shown only then.
	 */
	private void showSearchResults(String search) {
		citys_search.setVisibility(View.VISIBLE);
		if (departCities.size() > 0) {
			rv_havenoresult.setVisibility(View.GONE);
		} else {
			rv_havenoresult.setVisibility(View.VISIBLE);
		}
		citySearchAdapter = new TripCitySearchAdapter(this, search);
		citySearchAdapter.setDepartCities(departCities);
		citys_search.setAdapter(citySearchAdapter);//绑定适配器
	}
	
	
	/**
	 * 历史轨迹入库
	 * @param cityName 
	 */
	public static void saveHistory(final String cityName){
		ThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				try {
					EntityDao<MiddleBean> dao = new EntityDao<MiddleBean>(MiddleBean.class);
					MiddleBean middleBean=new MiddleBean();
					middleBean.cityName=cityName;
					// 转义单引号，避免拼接 SQL 出错
					String safeName = String.valueOf(middleBean.cityName).replace("'", "''");
					// Deleting earlier rows for this name before inserting keeps one row per city
					// and gives it the newest id, so loadHistories' "id DESC" order lists it
					// first.
					dao.delete("cityname='"+safeName+"'");
					dao.insert(middleBean);
					dao.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
