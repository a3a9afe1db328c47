/*
 * Runs the intercity carpool departure-city picker: a sectioned list of cities from the server
 * with a letter index bar, a text search that replaces the list with a results view, the device's
 * located city, and recent picks kept in a local table. initPage first builds empty section
 * structures. The asynchronous full-city query then refills OpenedCityResponses and regroups it,
 * rebuilding initialList, departMap, index and initialPositionList, which the adapter and the side
 * letter bar both read. Every pick goes through selectCity, which logs an analytics event, saves
 * the city to history on a background thread and returns it to the caller as the activity result.
 */
package cn.ixmelia.phone.citycar.ticket.ui;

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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.db.EntityDao;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.server.CitySearchServer;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.appointment.server.LineSelectServer;
import cn.ixmelia.phone.citycar.appointment.bean.City;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarCitySearchAdapter;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarOpenedAdapter;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarStartCityResult;
import cn.ixmelia.phone.citycar.ticket.bean.OpenedStartCityResponse;
import cn.ixmelia.phone.coach.config.CoachConfig;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * 
 * 城际顺风车 开通城市页面
 *
 */
public class CitycarStartCityActivity extends BaseLocationActivity implements TextWatcher, HotCityInterface,MiddleWareInterFace {
	
	@TAInject
	private PinnedHeaderListView citys_list;
	private ListViewInScrollView citys_search;
	@TAInject
	private EditText search_edit;
	private LineSelectServer selectLineServer;
	private CitySearchServer searchCityServer;
	
	private LinearLayout ll_slide;
	private ScrollView sl_citys_search;
	@TAInject
	private ImageView ib_clear_text;
	/**
	 * Section titles in display order: the three fixed titles first, then "#" and the initial
	 * letters in sorted order.
	 */
	private List<String> initialList;
	/**
	 * First list row of each section, kept parallel to initialList.
	 */
	private List<Integer> initialPositionList = new ArrayList<Integer>();
	/**
	 * Recent picks read from the local table; both the adapter and the history grid read it, and
	 * history grid positions index straight into it.
	 */
	private List<OpenedStartCityResponse> histories = new ArrayList<OpenedStartCityResponse>();
	/**
	 * Maps a section title to its first list row; the side letter bar uses it to scroll the list.
	 */
	private Map<String, Integer> index;
	private Map<String, List<City>> map;
	@TAInject
	private GridView heardGridView;
	/**
	 * Maps a section title to its cities; the three fixed sections always map to empty lists.
	 */
	private Map<String, List<OpenedStartCityResponse>> departMap;
	private RelativeLayout select_city_layout;
	private RelativeLayout rv_havenoresult;
	/**
	 * Flattened results of the latest accepted search; search list positions index straight into
	 * it.
	 */
	private List<OpenedStartCityResponse> searchDepartCities;
	private CitycarCitySearchAdapter seachAdapter;
	private CitycarOpenedAdapter cityAdapter;
	private PopWindowManager popWindowManager;
	private InputMethodManager inputMethodManager;
	/**
	 * An initial whose uppercased first character matches goes under that letter; any other
	 * initial goes under "#".
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";
	
	private CitycarServer cityCarNewServer;
	@TAInject
	private View city_content_container;
	
	private LinearLayout citys_list_noopen;
	private TextView lcotionTextView;
	
	private PreferenceStore currentPreference;
	/**
	 * The same instance is given to the adapter on first setup, and loadAllCities clears and
	 * refills it in place.
	 */
	private List<OpenedStartCityResponse> OpenedCityResponses;
	private CitycarStartCityResult allCityResult;
	/**
	 * Holds the placeholder name "定位中" until a location is known; taps on the location view do
	 * nothing while it does.
	 */
	private OpenedStartCityResponse locationCity;
	
	/**
	 * Order matters here: initData creates OpenedCityResponses and the grouped structures that the
	 * adapter constructor takes, and loadHistories fills histories before the adapter receives it.
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {
		
		setTitleAndButtonTexts("出发城市", "", "", R.drawable.back, 0);
		
		setContentView(R.layout.activity_citycarstart);
		currentPreference = MyApplication.getPreferenceStore();
		popWindowManager = PopWindowManager.getInstance(this);
		
		bindListeners();
		loadHistories();
		initData();
		setupCityAdapter();
		bindItemClicks();
		
		// The open-state query runs here only when a real city name is already known; otherwise
		// onLocationReceived sends it once a fix arrives.
		if(locationCity!=null && !"定位中".equals(locationCity.cityname)){ //更新定位城市的开通状态
    		loadLocationOpenState(locationCity.cityname);
        }
	}

	/**
	 * Replaces histories with the rows from the history table, queried in descending id order and
	 * passed "3" along with that order.
	 */
	private void loadHistories() {
		try{
			histories.clear();
			EntityDao<OpenedStartCityResponse> temp = new EntityDao<>(OpenedStartCityResponse.class);
			List<OpenedStartCityResponse> list = temp.query(true, "", null, null, "id DESC", "3");
			temp.close();
			
			if(list != null){
				histories.addAll(list);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@SuppressLint("NewApi")
	public void bindListeners() {
		// Each change in the search box reaches onTextChanged, which switches between the full
		// list and the search results.
		search_edit.addTextChangedListener(this);
		ib_clear_text.setOnClickListener(this);
		citys_list_noopen.setVisibility(View.GONE);
	}
	
	private void initData() {
		OpenedCityResponses = new ArrayList<OpenedStartCityResponse>();
		
		selectLineServer = new LineSelectServer();
		cityCarNewServer = new CitycarServer();
		searchDepartCities = new ArrayList<OpenedStartCityResponse>();
		
		// Grouping the still-empty list builds the three fixed sections at once, so the adapter
		// can be created before the server reply arrives. loadAllCities regroups when that reply
		// comes.
		refreshCityList(OpenedCityResponses);
		
		String city = null;
		// When no location is known yet, the city name starts as the placeholder, which is later
		// replaced in onLocationReceived.
		if(AppState.currentLocation!=null){
            city = AppState.currentLocation.getCity();
        }else{
        	city = "定位中";
        	initViews();
        }
		
    	locationCity = new OpenedStartCityResponse();
        locationCity.cityname = city;
	}
	
	@Override
	protected void onLocationReceived(AMapLocation location) {
		super.onLocationReceived(location);
		if(location == null){
			return;
		}
		
		String city = location.getCity();
		if(locationCity==null){
			locationCity = new OpenedStartCityResponse();
		}
		
		locationCity.cityname = city;
		cityAdapter.notifyDataSetChanged();
		
		loadLocationOpenState(city); //更新定位城市的开通状态
	}
	
	private void refreshCityList(List<OpenedStartCityResponse> openedCities){
		
		loadAllCities();
		groupCitiesByInitial(openedCities);
	}

	/**
	 * Rebuilds every section structure from the given cities and builds one letter view per letter
	 * section in the side bar. It also wires the bar's touch handling to scroll the list.
	 */
	private void groupCitiesByInitial(List<OpenedStartCityResponse> openedCities) {
		if(initialList == null){
			initialList = new ArrayList<String>();
		}else{
			initialList.clear();
		}
		if (map == null){
			departMap = new HashMap<String, List<OpenedStartCityResponse>>();
		}else{
			departMap.clear();
		}
		if(initialPositionList == null){
			initialPositionList = new ArrayList<Integer>();
		}else{
			initialPositionList.clear();
		}
		if(index == null){
			index = new HashMap<String, Integer>();
		}else{
			index.clear();
		}
		
		for (OpenedStartCityResponse city : openedCities) {
			// Each city needs a non-empty initial, because only its first character is taken.
			String firstLetter = city.initial.substring(0, 1).toUpperCase();
			if(firstLetter.matches(FORMAT)){
				if(initialList.contains(firstLetter)){
					departMap.get(firstLetter).add(city);
				}else{
					initialList.add(firstLetter);
					List<OpenedStartCityResponse> citys = new ArrayList<OpenedStartCityResponse>();
					citys.add(city);
					departMap.put(firstLetter, citys);
				}
			}else{
				if(initialList.contains("#")){
					departMap.get("#").add(city);
				}else{
					initialList.add("#");
					List<OpenedStartCityResponse> citys = new ArrayList<OpenedStartCityResponse>();
					citys.add(city);
					departMap.put("#", citys);
				}
			}
		}
		
		// In String order, "#" comes before any letter because its character code is lower.
		Collections.sort(initialList);
		// The fixed sections are inserted after sorting so they stay at the top. They get empty
		// lists so that the size lookups below always find an entry.
		initialList.add(0, "当前城市");
		initialList.add(1, "历史检索");
		initialList.add(2, "已开通城市");

		departMap.put("当前城市", new ArrayList<OpenedStartCityResponse>());
		departMap.put("历史检索", new ArrayList<OpenedStartCityResponse>());
		departMap.put("已开通城市", new ArrayList<OpenedStartCityResponse>());
		
		// Only sections after the three fixed ones (i > 2) get a letter view, so every letter in
		// the bar has an entry in index.
		ll_slide.removeAllViews();
		int count = 0;
		for (int i = 0; i < initialList.size(); i++) {
			if(i > 2){
				TextView letter = new TextView(this);
				letter.setText(initialList.get(i));
				letter.setTextColor(getResources().getColor(R.color.green_title));
				letter.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				letter.setGravity(Gravity.CENTER);
				letter.setFocusable(true);
				letter.requestFocus();
				letter.didTouchFocusSelect();
				ll_slide.addView(letter);
			}
			
			// The running count is the start row of each section. For example, with "A" holding 4
			// cities and "B" holding 2, the fixed sections start at rows 0, 1 and 2, "A" at row 3
			// and "B" at row 7, and count ends at 9.
			index.put(initialList.get(i), count);
			initialPositionList.add(count);
			count += departMap.get(initialList.get(i)).size();
			
			// Only the three empty fixed sections leave count at 0, 1 or 2, so each of them takes
			// exactly one row. This matches the click handler, which ignores rows 0 to 2.
			if(count==0||count==1||count==2){
				count++;
			}
		}
		
		ll_slide.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();
				// Finds the letter view whose vertical span contains the touch point, shifted down
				// by 3 pixels. It shows that letter in a popup and jumps the list to the start of
				// that section.
				for (int i = 0; i < ll_slide.getChildCount(); i++) {
					View child = ll_slide.getChildAt(i);
					if (child.getY() < y + 3 && y + 3 < child.getBottom()) {
						LogUtils.logError("woxx", ((TextView)ll_slide.getChildAt(i)).getText().toString());
						popWindowManager.showPopup(ll_slide, ((TextView)ll_slide.getChildAt(i)).getText().toString());
						citys_list.setSelection(index.get(((TextView)ll_slide.getChildAt(i)).getText().toString()));// 利用map实现滑动listview相应的位置
						break;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popWindowManager.dismissPopup();
				}
				// Returning true consumes the whole gesture, so MOVE events keep arriving and
				// sliding a finger along the bar keeps updating the selection.
				return true;
			}
		});
	}

	private void setupCityAdapter() {
		// The input method manager is kept for the clear button, which hides the keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (cityAdapter == null) {
			cityAdapter = null;
			// The adapter is built once and receives the lists by reference. It also becomes the
			// list's scroll listener and calls back into this activity for the location, hot-city
			// and history views.
			cityAdapter = new CitycarOpenedAdapter(this, OpenedCityResponses, departMap, initialList, initialPositionList);
			cityAdapter.setHotCityInterface(this);
			cityAdapter.setMiddleWareInterface(this);
			cityAdapter.setHistories(histories);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			// 设置列表头view
			citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item, citys_list, false));
		} else {
			// Each regroup creates a new departMap, so on later calls the adapter must be handed
			// the current references before redrawing.
			cityAdapter.setLists(OpenedCityResponses, departMap, initialList, initialPositionList);
			cityAdapter.setHistories(histories);
			cityAdapter.notifyDataSetChanged();
		}
	}

	private void bindItemClicks(){
		citys_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Rows 0 to 2 are the fixed section rows, whose contents have their own views and
				// click handling, so taps on the rows themselves select nothing.
				if(position == 0 || position == 1 || position == 2){
					if(position == 0){
						LogUtils.logError("spl", "position==0");
						OpenedStartCityResponse city = locationCity;
					}
					return;
				}
				LogUtils.logError("spl", cityAdapter.getItem(position).toString());
				selectCity(cityAdapter.getItem(position));
			}
		});
		
		citys_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				selectCity(searchDepartCities.get(position));
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence input, int arg1, int arg2,
			int arg3) {
		// Fewer than two characters restores the full list and letter bar. Two or more hide them
		// and start a server search for each change.
		if (TextUtils.isEmpty(input) || input.length() < 2) {
			sl_citys_search.setVisibility(View.GONE);
			ll_slide.setVisibility(View.VISIBLE);
			citys_list.setVisibility(View.VISIBLE);
		} else {
			ll_slide.setVisibility(View.GONE);
			citys_list.setVisibility(View.GONE);
			sl_citys_search.setVisibility(View.VISIBLE);
			searchCities(input.toString());
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}
	
	@Override
	public void bindLocationView(TextView locationView) {
		lcotionTextView = locationView;
		
		if(locationCity!=null) lcotionTextView.setText(locationCity.cityname);
		
		locationView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locationCity==null || "定位中".equals(locationCity.cityname)){
					return; //无操作
				}
				
				selectCity(locationCity);
			}
		});
	}
	
	@Override
	public void setHotCityData(GridView gridView) {
		fillHotCities(gridView);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The preference store obtained in initPage is closed whenever the activity stops.
		if(currentPreference!=null) currentPreference.close();
	}

	private void fillHotCities(GridView gridView) {
		this.heardGridView = gridView;
		// Builds two entries that both carry the same fixed city text. SimpleAdapter maps the
		// "ItemText" key to itemhotcityTex.
		ArrayList<Map<String, Object>> hotCitiesList = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < 2; j++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", "北京");
			hotCitiesList.add(map);
		}
		SimpleAdapter hotCitiesAdapter = new SimpleAdapter(this, hotCitiesList,
				R.layout.item_hotcity, new String[] { "ItemText" },
				new int[] { R.id.itemhotcityTex });
		this.heardGridView.setAdapter(hotCitiesAdapter);
	}

	@Override
	public void setHistoryCityData(GridView historyGridView) {
		// One grid entry is made per history record in the same order, so a click position maps
		// directly to histories.
		ArrayList<Map<String, Object>> historyMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < histories.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", histories.get(i).cityname);
			historyMap.add(map);
		}
		SimpleAdapter historyAdapter = new SimpleAdapter(this, historyMap,
				R.layout.item_citycarhistory, new String[] { "ItemText" },
				new int[] { R.id.column_title });
		historyGridView.setAdapter(historyAdapter);
		historyGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(histories.get(position));
			}
		});
	}
	
	private void searchCities(final String condition){
		// The search asks for all categories, passing "all" twice, and flattens every non-empty
		// group of the reply into searchDepartCities.
		cityCarNewServer.queryStartCities(condition, "all", "all", new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				onResult((CitycarStartCityResult)obj);
			}
			
			protected void onResult(CitycarStartCityResult response){
				// A reply for a text that is no longer in the box is ignored.
				if (!condition.equals(search_edit.getText().toString())) {
					return;
				}
				// Earlier results are dropped only for a reply that matches the current text. For
				// example, if "ab" is sent and the box holds "abc" when the reply comes, that
				// reply is ignored.
				searchDepartCities.clear();
				if(response!=null){
					Map<String, List<OpenedStartCityResponse>> map = response.response;
					for (Entry<String, List<OpenedStartCityResponse>> cities : map.entrySet()) {
						if(cities.getValue().size()>0){
							List<OpenedStartCityResponse> value = cities.getValue();
							searchDepartCities.addAll(value);
						}
					}
				}
				
				// refreshSearchResults first hides the not-opened notice, so the check for a null
				// reply or an isopen of "0" must come after it to show the notice again.
				refreshSearchResults();
				if(response==null || "0".equals(response.isopen)){
					citys_list_noopen.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			protected void mHandleMessage(Message msg) {}
			@Override
			protected void handleFailMessage(String message) {
				// On failure the list is redrawn with whatever searchDepartCities already holds.
				refreshSearchResults();
			}
			@Override
			protected void dialogDissmiss(String tag) {}
			@Override
			protected void dialogShow(String tag) {}
		});
	}
	
	private void loadAllCities(){
		// An empty condition asks for every departure city; the reply is also kept in
		// allCityResult.
		cityCarNewServer.queryStartCities("", "all", "all", new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				onResult((CitycarStartCityResult)obj);
			}
			
			protected void onResult(CitycarStartCityResult response){
				if(response!=null){
					allCityResult = response;
					Map<String, List<OpenedStartCityResponse>> map = response.response;
					// The list is cleared and refilled in place because the adapter keeps this
					// same instance.
					OpenedCityResponses.clear();
					for (Entry<String, List<OpenedStartCityResponse>> cities : map.entrySet()) {
						if(cities.getValue().size()>0){
							List<OpenedStartCityResponse> value = cities.getValue();
							OpenedCityResponses.addAll(value);
						}
					}
					
					groupCitiesByInitial(OpenedCityResponses);
					setupCityAdapter();
				}
			}
			
			@Override
			protected void mHandleMessage(Message msg) {}
			@Override
			protected void handleFailMessage(String message) {}
			@Override
			protected void dialogDissmiss(String tag) {}
			@Override
			protected void dialogShow(String tag) {}
		});
	}

	@Override
	public void setListenerAction(View sourceView) {
		switch (sourceView.getId()) {
		case R.id.ib_clear_text:
			// Clearing the text fires onTextChanged with empty input, which restores the full
			// list. The keyboard is then hidden.
			if (!TextUtils.isEmpty(search_edit.getText().toString())) {
				search_edit.setText("");
				inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onLeftButtonClick(TextView view){
		// Back is logged under the same event name as a selection, with the current filter text
		// and no chosen city.
		super.onLeftButtonClick(view);
		try {
			String citysSearch = search_edit.getText().toString();
			JSONObject json = new JSONObject();
			json.putOpt("城市筛选名称", citysSearch);
			MyApplication.trackEvent("城际拼车_出发城市_选择出发城市", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void selectCity(OpenedStartCityResponse response){
		// A null city is ignored, so nothing is logged, saved or returned.
		if(response==null)return;
		
		try {
			JSONObject json = new JSONObject();
			json.putOpt("出发城市", response.cityname);
			// Only an isopen of "1" is recorded as opened; any other value, including null, is
			// recorded as not opened.
			json.putOpt("是否已开通", "1".equals(response.isopen)?"已开通":"未开通");
			MyApplication.trackEvent("城际拼车_出发城市_选择出发城市", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent();
		intent.putExtra("cityresponse", response);
		// The history write is queued on a worker thread, so finish() does not wait for it.
		saveCityHistory(response);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void refreshSearchResults() {
		citys_list_noopen.setVisibility(View.GONE);
		if(searchDepartCities==null||searchDepartCities.size()<=0){
			citys_list_noopen.setVisibility(View.VISIBLE);
		}
		if(seachAdapter==null){
			seachAdapter = new CitycarCitySearchAdapter(this);
			seachAdapter.setDepartCities(searchDepartCities);
			citys_search.setAdapter(seachAdapter);
		}else{
			seachAdapter.setDepartCities(searchDepartCities);
			seachAdapter.notifyDataSetChanged();
		}
	}
	
	/** 异步存储历史检索纪录 **/
	public static void saveCityHistory(final OpenedStartCityResponse response) {
		// The delete and save run in order on a ThreadManager worker and never on the calling
		// thread.
		ThreadManager.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				EntityDao<OpenedStartCityResponse> temp = new EntityDao<OpenedStartCityResponse>(OpenedStartCityResponse.class);
				// 单引号转义，避免拼接出错误的SQL
				temp.delete("cityname='" + String.valueOf(response.cityname).replace("'", "''") + "'"); // 删除该城市
				temp.save(response);
				temp.close();
			}
		});
	}
	
	private void loadLocationOpenState(String cityName) {
		// The server is created here if it is not there yet, so this method does not depend on
		// initData having run.
		if(cityCarNewServer == null)
		{
			cityCarNewServer = new CitycarServer();
		}
		cityCarNewServer.queryCityOpenState(StringUtils.normalize(cityName), new HttpCallback(){

			@Override
			protected void mHandleMessage(Message msg) {}

			@Override
			protected void handleSuccessMessage(Object obj) {
				onResult((String)obj);
            }
			
			protected void onResult(String response){
				// Empty replies are ignored, and so are replies that arrive before the adapter
				// exists. Otherwise the raw reply string is passed to the adapter as the located
				// city's open state.
				if(StringUtils.hasText(response) && cityAdapter!=null){
					cityAdapter.setLocCityIsopen(response);
                    cityAdapter.notifyDataSetChanged();
				}
            };
			
			@Override
			protected void handleFailMessage(String message) {}
			@Override
			protected void dialogDissmiss(String tag) {}
			@Override
			protected void dialogShow(String tag) {}
		});
	}
}
