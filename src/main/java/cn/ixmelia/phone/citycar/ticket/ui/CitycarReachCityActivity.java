/*
 * Shows a pickable list of arrival cities for the start city passed in the intent, and returns the
 * chosen city to the caller. On open, it reads up to three saved history entries, asks
 * CitycarServer for every city reachable from the start city, groups the reply by initial letter,
 * and feeds the groups, their start rows and the history to a pinned-header adapter. Typing two or
 * more characters hides that list and shows server search results instead; clearing the text
 * brings it back. Every path that picks a city ends in selectCity, which logs an event, queues a
 * history save and finishes with RESULT_OK.
 */
package cn.ixmelia.phone.citycar.ticket.ui;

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
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.server.CitySearchServer;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.appointment.server.LineSelectServer;
import cn.ixmelia.phone.citycar.appointment.bean.City;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarReachCitySearchAdapter;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarReachOpenedAdapter;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarReachCityResult;
import cn.ixmelia.phone.citycar.ticket.bean.OpenedReachCityResponse;
import cn.ixmelia.phone.coach.config.CoachConfig;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明：到达站选择界面
 */
public class CitycarReachCityActivity extends
		BaseTranslucentActivity implements TextWatcher, HotCityInterface, MiddleWareInterFace{

	/**
	 * Matched against the upper-cased first character of a city's initial; any character that does
	 * not match puts the city in the "#" group.
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";

	@TAInject
	private EditText search_edit;// 搜索框
	@TAInject
	private ImageView ib_clear_text;// 清除搜索框字符内容
	@TAInject
	private PinnedHeaderListView citys_list;// 城市列表
	@TAInject
	private View city_content_container;
	private LinearLayout citys_list_noopen;
	private ListViewInScrollView citys_search;// 城市列表(搜索)
	private ScrollView sl_citys_search;

	private List<OpenedReachCityResponse> OpenedCityResponses;
	private  CitycarReachOpenedAdapter cityAdapter;// 到达站数据适配器
	private CitycarReachCitySearchAdapter seachAdapter;// 搜索数据适配器


	/**
	 * Flat search results; positions in the search list index straight into this list, because the
	 * search adapter is given the same list.
	 */
	private List<OpenedReachCityResponse> searchDepartCities;
	/**
	 * Start row of each group, in the same order as initialList, handed to the city adapter.
	 */
	private List<Integer> initialPositionList = new ArrayList<Integer>();
	private List<String> initialList;
	private Map<String,List<City>> map;
	/**
	 * Group name to the cities in it, holding both letter groups and the three fixed groups, whose
	 * lists are empty.
	 */
	private Map<String,List<OpenedReachCityResponse>> departMap;
	/**
	 * Group name to its start row; the letter bar's touch handler uses it to jump the list.
	 */
	private	 Map<String,Integer> index;
	
	private  RelativeLayout  select_city_layout;//城市选择界面布局
    private RelativeLayout rv_havenoresult;//无结果界面布局


	private CitycarServer cityCarNewServer;
	private LineSelectServer selectLineServer;
	@TAInject
	private GridView heardGridView;
	private CitySearchServer searchCityServer;
	private InputMethodManager inputMethodManager;

	private PreferenceStore currentPreference;
	private PopWindowManager popWindowManager;
	
	private LinearLayout ll_slide;//点击字母滑动
	private TextView lcotionTextView;//定位城市
	private String startCityname;//出发城市名
	private OpenedReachCityResponse locationCity;//当前定位城市
	/**
	 * Filled by loadHistories and shown in the history row; the list object is kept and refilled
	 * in place, because the adapter holds it.
	 */
	private List<OpenedReachCityResponse> histories = new ArrayList<OpenedReachCityResponse>();//历史选择

	/**
	 * Order matters: histories must be loaded before setupCityList hands them to the adapter, and
	 * initData must build the groups before setupCityList reads them.
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {

		setTitleAndButtonTexts("到达城市","","", R.drawable.back, 0);
		setContentView(R.layout.activity_citycarstart);

		currentPreference=MyApplication.getCurrentPreference();
		popWindowManager=PopWindowManager.getInstance(this);

        // Sent as the start city with every reachable-city and search request.
        startCityname = getIntent().getStringExtra("startcityname");
		bindListeners();
		loadHistories();
		initData();//数据初始化
		setupCityList();//城市列表适配
		setupItemClicks();//列表监听事件
	}

	/**
	 * Reads the saved picks into histories; on any exception the list is left as far as it got and
	 * the page opens anyway.
	 */
	private void loadHistories(){
		try {
			histories.clear();
			EntityDao<OpenedReachCityResponse> dao = new EntityDao<>(OpenedReachCityResponse.class);
			// Newest first by id, limited to three rows.
			List<OpenedReachCityResponse> list = dao.query(true, "", null, null, "id DESC", "3");
			dao.close();
			if (list != null) {
				histories.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
     * 绑定监听事件
     */
	@SuppressLint("NewApi")
	public void bindListeners() {
		// 搜索框绑定文本变化监听器
		search_edit.addTextChangedListener(this);
		// 清空搜索框绑定点击监听
		ib_clear_text.setOnClickListener(this);
		// The empty-result view stays hidden until a search reply or a search failure decides
		// whether to show it.
		citys_list_noopen.setVisibility(View.GONE);

	}
	

	/**
	 * 初始化数据
	 */
	private void initData() {

		// OpenedCityResponses is created here once and later only cleared and refilled, so the
		// adapter that receives it keeps seeing current data.
		OpenedCityResponses = new ArrayList<>();
		selectLineServer = new LineSelectServer();
		cityCarNewServer = new CitycarServer();
		searchDepartCities = new ArrayList<>();
        // Starts the network load, then groups the list as it stands now, so that the fixed groups
        // and the row index exist before setupCityList builds the adapter.
        loadCities(OpenedCityResponses);//加载城市列表
        //将用户的城市默认为当前城市
        String cityName = (AppState.currentLocation != null) ? AppState.currentLocation.getCity()
                :CoachConfig.defaultCityName;
		// Used for the current-city row: the located city's name, or CoachConfig.defaultCityName
		// when there is no current location.
		locationCity = new OpenedReachCityResponse();
		locationCity.cityname = cityName;
			
	}
	
	 /**
     * 加载数据
     */

	private void loadCities(List<OpenedReachCityResponse> departcitys) {
        
        // When the reply arrives, its callback fills OpenedCityResponses, regroups it and
        // refreshes the adapter.
        loadOpenedCities();//网络可达城市
        
        //网络城市
		groupCitiesByInitial(departcitys);

	}
	/**
	 *按照首字母排序将城市数据分类
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void groupCitiesByInitial(List<OpenedReachCityResponse> departcitys){
		if (initialList == null) {
			initialList = new ArrayList<>();
		} else {
			initialList.clear();
		}
		
		if (map == null) {
			departMap = new HashMap<String, List<OpenedReachCityResponse>>();
		} else {
			
			departMap.clear();
		}
		if (initialPositionList == null) {
			initialPositionList = new ArrayList<Integer>();
		} else {
			initialPositionList.clear();
		}
		if (index == null) {
			index = new HashMap<String,Integer>();
		} else {
			index.clear();
		}
		
		// Each city needs a non-empty initial, because substring(0, 1) throws on an empty string.
		for (OpenedReachCityResponse departcity : departcitys) {
			String first = departcity.initial.substring(0, 1)
					.toUpperCase();

			if (first.matches(FORMAT)) {// 如果首字符是字母
				if (initialList.contains(first)) {// 当之前已经存在当前首字母时
					departMap.get(first).add(departcity);// 在之前添加上该城市
				} else {// 如果不存在首字母
					initialList.add(first);// 在首字母的列表中添加首字母
					List<OpenedReachCityResponse> cities = new ArrayList<OpenedReachCityResponse>();
					cities.add(departcity);// 新建城市列表，并在城市列表中添加当前城市
					departMap.put(first, cities);// 在城市的map中添加当前首字母和对应的城市列表集合
				}
			} else {// 如果首字符不是字母
				if (initialList.contains("#")) {
					departMap.get("#").add(departcity);
				} else {
					initialList.add("#");
					List<OpenedReachCityResponse> sharps = new ArrayList<OpenedReachCityResponse>();
					sharps.add(departcity);
					departMap.put("#", sharps);
				}
			}

		}
		
		// String order puts "#" before the letters, so for initials b, a and 1 the order becomes
		// #, A, B. After the three fixed names are inserted at the front, the list is 当前城市, 历史检索,
		// 可到达城市, #, A, B.
		Collections.sort(initialList);// 对首字母列表按照ABCDE排列
		initialList.add(0,"当前城市");//当前城市
		initialList.add(1,"历史检索");//历史检索
        initialList.add(2,"可到达城市");//可到达城市
        departMap.put("历史检索", new ArrayList<OpenedReachCityResponse>());
        departMap.put("可到达城市", new ArrayList<OpenedReachCityResponse>());
		departMap.put("当前城市", new ArrayList<OpenedReachCityResponse>());
		
		// The letter bar is rebuilt on every regroup, and only the letter groups (i > 2) get an
		// entry, so its children line up with initialList from index 3 onward.
		ll_slide.removeAllViews();//清除之前所有的布局
		int rowIndex = 0;
		for (int i = 0; i < initialList.size(); i++) {
			if (i>2) {//不包含前三个固定分组
				TextView textView = new TextView(this);
				textView.setText(initialList.get(i));
				textView.setTextColor(getResources().getColor(R.color.green_title));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				textView.setGravity(Gravity.CENTER);
				textView.setFocusable(true);
				textView.requestFocus();
				textView.didTouchFocusSelect();
				ll_slide.addView(textView);
			}		
			
			// Every name in initialList gets an index entry, so each letter shown in the bar has a
			// row to jump to.
			index.put(initialList.get(i), rowIndex);// 放入角标位置
			initialPositionList.add(rowIndex);// 将初始字母的角标放入list
			// Each group adds its size to the running row index. The three fixed groups have empty
			// lists, so the bump below still gives each its own row. Example: 当前城市=0, 历史检索=1,
			// 可到达城市=2; the first letter group then starts at 3, and a letter group of 4 cities
			// moves the next one to 7. After the fixed groups rowIndex is at least 3, so the bump never
			// applies to letter groups.
			rowIndex += (departMap.get(initialList.get(i))).size();
		    if (rowIndex == 0 || rowIndex == 1 || rowIndex==2) {
				rowIndex++;
			}	
		}
		
		// The listener returns true on every event, so the bar takes the whole gesture, and a drag
		// keeps moving the selection as the finger passes each letter.
		ll_slide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float touchY = event.getY();
				for (int i = 0; i < ll_slide.getChildCount(); i++) {
					View childAt = ll_slide.getChildAt(i);
					
					// A child is hit when touchY + 3 lies between its top and its bottom; the
					// first such child wins, and a touch outside all of them does nothing except
					// dismiss the popup on release.
					if (childAt.getY()<(touchY+3) && (touchY+3)<childAt.getBottom()) {
						LogUtils.logError("woxx", ((TextView)ll_slide.getChildAt(i)).getText().toString());
						popWindowManager.showPopup(ll_slide, ((TextView)ll_slide.getChildAt(i)).getText().toString());														
				        // The bar's text is the group name, so it is also the key into index.
				        citys_list.setSelection(index.get(((TextView)ll_slide.getChildAt(i)).getText().toString()));//跳转当前字母首个城市位置	
				        break;  
					}
					
				}
				
				if (event.getAction() == MotionEvent.ACTION_UP ) {
					popWindowManager.dismissPopup();
				}
				return true;
			}
		});
		
	}

	/**
	 * 加载适配数据
	 */
	private void setupCityList() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The first call creates the adapter and wires it as the scroll listener and the pinned
		// header. Later calls, made after a network regroup, only pass the current lists and
		// refresh.
		if(cityAdapter == null){
			cityAdapter = null;
			cityAdapter = new  CitycarReachOpenedAdapter(this,OpenedCityResponses,departMap,initialList,initialPositionList);
			cityAdapter.setHotCityInterface(this);
			cityAdapter.setMiddleWareInterface(this);
            cityAdapter.setHistories(histories);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(
					R.layout.yjq_plugin_weather_list_group_item, citys_list, false));
		}else{
			cityAdapter.setLists(OpenedCityResponses, departMap, initialList, initialPositionList);
            cityAdapter.setHistories(histories);
			cityAdapter.notifyDataSetChanged();
		}
	
	}

	/**
	 * 设置列表点击事件
	 */
	private void setupItemClicks() {
		// Item事件
		citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 to 2 are the three fixed groups. Their taps are handled by the views the
				// adapter binds through bindLocationView and setHistoryCityData, so only rows from
				// 3 on go to selectCity.
				if (position != 0 && position != 1 && position != 2) {
					LogUtils.logError("spl", cityAdapter.getItem(position).toString());
					selectCity(cityAdapter.getItem(position));
				} else {
					if (position == 0) {
						LogUtils.logError("spl", "position==0");
						OpenedReachCityResponse city = locationCity;
					}
				}
			}
		});
		
		citys_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position matches searchDepartCities, because refreshSearchAdapter hands this
				// same list to the search adapter.
				selectCity(searchDepartCities.get(position));//到达站选择

			}
		});		
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// 输入框输入两个字后才执行查询功能，避免冗余查询
		if (!TextUtils.isEmpty(s) && s.length() >= 2) {
			ll_slide.setVisibility(View.GONE);
			citys_list.setVisibility(View.GONE);
			sl_citys_search.setVisibility(View.VISIBLE);
			// Every edit of two or more characters sends a request; handleResult drops replies
			// whose text no longer matches the box.
			searchCities(s.toString());

		} else {
			// Below two characters no request is made, and the grouped list and the letter bar are
			// shown again.
			sl_citys_search.setVisibility(View.GONE);
			ll_slide.setVisibility(View.VISIBLE);
			citys_list.setVisibility(View.VISIBLE);
		}

	}
	

	/**
	 * Called with the current-city row's text view; it shows locationCity's name, and a tap picks
	 * it like any other city.
	 */
	@Override
	public void bindLocationView(TextView lcotionTextView) {
		this.lcotionTextView = lcotionTextView;
		if (locationCity != null) {
			this.lcotionTextView.setText(locationCity.cityname);
		}
		
		//当前定位城市按钮点击事件
		lcotionTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (locationCity != null) {
					selectCity(locationCity);
				}				
			}
		});
	}

	/**
	 * Closes the shared preference store each time the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (currentPreference!=null){
			currentPreference.close();
		}
		
	}

	
	
	/**
	 * 供item使用
	 * 填充热门城市数据
	 */
	@Override
	public void setHotCityData(GridView heardGridView) {
		this.heardGridView = heardGridView;
		final List<Map<String, Object>> lstImageItem = new ArrayList<Map<String, Object>>();//存放每行的数据<列名与数据>信息
		// The hot-city grid gets two cells, both with the same fixed text, and no click listener.
		for (int j = 0; j < 2; j++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", "北京");
			lstImageItem.add(map);
		}
		
			SimpleAdapter adapter = new SimpleAdapter(this,
					lstImageItem, R.layout.item_hotcity, new String[] { "ItemText" }, new int[] { R.id.itemhotcityTex});
			
			this.heardGridView.setAdapter(adapter);	
			
	}

    @Override
	public void setHistoryCityData(GridView heardGrHistoryView) {
        ArrayList<Map<String, Object>> lst = new ArrayList<>();
        // Cells are built in histories order, so a cell's position is also its index in histories.
        for (int i = 0; i < histories.size(); i++) {
            Map<String,Object> data = new HashMap<>();
            data.put("ItemText",histories.get(i).cityname);
            lst.add(data);
        }
        SimpleAdapter adapter = new SimpleAdapter(this,lst, R.layout.item_citycarhistory,new String[]{"ItemText"},new int[]{R.id.column_title});
        heardGrHistoryView.setAdapter(adapter);
		heardGrHistoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(histories.get(position));
			}
		});
    }

	
	/**
	 * 搜索城市(按名称、首字母、拼音查询)
	 */
	private void searchCities(final String search) {

		// "all" is passed for both trailing filters, and the typed text goes in as the search
		// term.
		cityCarNewServer.getReachCities(startCityname, search, "all","all", new HttpCallback() {
			protected void handleResult(CitycarReachCityResult result) {
				// A reply for a text that is no longer in the box is ignored.
				if (!search.equals(search_edit.getText().toString())) {
					return;
				}
				// The list is cleared in place rather than replaced, because the search adapter
				// and the click listener both hold this object.
				searchDepartCities.clear();
				if (result != null) {
					// Every non-empty group of the reply is appended in map iteration order; empty
					// groups are skipped.
					for (Map.Entry<String, List<OpenedReachCityResponse>> entry : result.response.entrySet()) {
						if (entry.getValue().size() > 0) {					
							List<OpenedReachCityResponse> list = entry.getValue();	
							searchDepartCities.addAll(list);
						}
					}
				}

				refreshSearchAdapter();		
				// This runs after refreshSearchAdapter, which first hides the empty-result view;
				// shown here, it stays visible when the reply is missing or the start city is not
				// open, even with results listed.
				if (result == null || "0".equals(result.isopen)) {//无响应或未开通
					citys_list_noopen.setVisibility(View.VISIBLE);
				}
			}
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
			@Override
			protected void dialogShow(String text) {
				
			}
			@Override
			protected void handleFailMessage(String info) {
				// On failure the list is not cleared, so the previous results stay, and the
				// empty-result view appears only if there were none.
				refreshSearchAdapter();
			}
			@Override
			protected void handleSuccessMessage(Object result) {
				handleResult((CitycarReachCityResult) result);	
			}
			
			@Override
			protected void dialogDissmiss(String msg) {
				
			}
		});
	}
	
	//可到达城市集合
	@SuppressLint("HandlerLeak")
	private void loadOpenedCities(){
		// Same request as the search but with an empty term, asking for the full set of cities
		// reachable from the start city.
		cityCarNewServer.getReachCities(startCityname, "", "all", "all", new HttpCallback() {
			
			protected void handleResult(CitycarReachCityResult result) {
				if (result != null) {
					
					Map<String, List<OpenedReachCityResponse>> map = result.response;
					// Refilled in place so the adapter, which was given this list in
					// setupCityList, sees the new cities.
					OpenedCityResponses.clear();
					
					for (Map.Entry<String, List<OpenedReachCityResponse>> entry : map.entrySet()) {
						if (entry.getValue().size() > 0) {						
							List<OpenedReachCityResponse> list = entry.getValue();							
							OpenedCityResponses.addAll(list);
						}						
					}

					// Regroups and then refreshes; setupCityList takes its update branch here,
					// because the adapter was built during initPage.
					groupCitiesByInitial(OpenedCityResponses);
					setupCityList();
				}
				
			}
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
			@Override
			protected void dialogShow(String text) {
				
			}
			// On failure the list keeps only the three fixed groups from the first grouping.
			@Override
			protected void handleFailMessage(String info) {

			}
			@Override
			protected void handleSuccessMessage(Object result) {
				handleResult((CitycarReachCityResult) result);
			}
			@Override
			protected void dialogDissmiss(String msg) {
				
			}
		});
	}
	

	@Override
	public void setListenerAction(View v) {
		// Clearing the text fires onTextChanged with an empty string, which hides the search
		// results and shows the list again; an empty box is left alone.
		if (v.getId() == R.id.ib_clear_text) {
			if (!TextUtils.isEmpty(search_edit.getText().toString())) {// 判空
				search_edit.setText("");
				inputMethodManager.hideSoftInputFromWindow(
						search_edit.getWindowToken(), 0);
			}
		}
	}
	
	//记录城市筛选名称
	@Override
	protected void onLeftButtonClick(TextView tv) {
		// Leaving with the back button logs whatever is in the search box as the filter text.
		super.onLeftButtonClick(tv);
		try {
			String cityname = search_edit.getText().toString();
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("城市筛选名称", cityname);
			MyApplication.trackEvent("城际拼车_到达城市_选择到达城市", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
     * 选择城市返回
     *
     * @param city 选中的城市
     */
    private void selectCity(final OpenedReachCityResponse city) {
        // A null city does nothing, so the page stays open.
        if(city==null){
            return;
        }
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("到达城市", city.cityname);
			// A city counts as open only when isopen is exactly "1"; any other value, including
			// null, is logged as 未开通.
			jsonObject.putOpt("是否已开通", "1".equals(city.isopen) ? "已开通" : "未开通");
			MyApplication.trackEvent("城际拼车_到达城市_选择到达城市", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

        Intent data = new Intent();
        data.putExtra("cityresponse", city);
        // The save is queued on a background thread, and finish() does not wait for it.
        saveHistory(city);
        setResult(RESULT_OK,data);
        finish();
    }


	/**
	 * 刷新搜索适配器
	 */
	private void refreshSearchAdapter() {
		// Reset first, then shown again only when there is nothing to list, so a null or empty
		// result list always ends with the view visible.
		citys_list_noopen.setVisibility(View.GONE);
		if(searchDepartCities==null||searchDepartCities.size()<=0){
			citys_list_noopen.setVisibility(View.VISIBLE);
		}
		// The first call creates the search adapter and attaches it; later calls reuse it with the
		// same list and refresh.
		if (seachAdapter == null) {
			seachAdapter = new CitycarReachCitySearchAdapter(this);
			seachAdapter.setDepartCities(searchDepartCities);
			citys_search.setAdapter(seachAdapter);
		} else {
			seachAdapter.setDepartCities(searchDepartCities);
			seachAdapter.notifyDataSetChanged();
		}
	}

	// 异步保存历史选择
	public static void saveHistory(final OpenedReachCityResponse response) {
		// The save runs on the ThreadManager, so it can finish after the activity is gone. That is
		// why this method is static and uses only its argument.
		ThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				EntityDao<OpenedReachCityResponse> cityHistoryDao = new EntityDao<>(OpenedReachCityResponse.class);
				// 转义单引号，避免城市名破坏SQL条件
				cityHistoryDao.delete("cityname='"+String.valueOf(response.cityname).replace("'", "''")+"'");
				// The delete just above removes any row with the same city name, so choosing a
				// city again replaces its old row instead of adding a second one.
				cityHistoryDao.insert(response);
				cityHistoryDao.close();
			}
		});
	}
}
