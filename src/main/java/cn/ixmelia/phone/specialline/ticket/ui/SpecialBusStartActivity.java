/*
 * Lets the user pick a city and returns it to the calling activity as a result extra. initPage
 * wires listeners, then loadAllCities requests every city, flattens them into one list and builds
 * a letter index. It then chains into loadHotCities, which fills the shortcut list and only then
 * creates or refreshes the pinned-header adapter. Typing in the search box swaps the indexed list
 * for a server-side search list. A tap on a city row, a search result, a shortcut cell or the
 * location label all end in finishWithCity.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.specialline.ticket.adapter.SpecialBusCityAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.SpecialBusSearchAdapter;
import cn.ixmelia.phone.specialline.ticket.bean.AllCityResults;
import cn.ixmelia.phone.specialline.ticket.bean.HotCityResults;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialBusStartActivity extends BaseLocationActivity  implements TextWatcher,HotCityInterface,MiddleWareInterFace
{
	private SpecialBusCityAdapter cityAdapter;
	private SpecialBusSearchAdapter seachAdapter;

	/**
	 * Every city from the full response, flattened across letters; row positions handed to
	 * cityAdapter are read against this data.
	 */
	private List<AllCityResults.City> cities = new ArrayList<AllCityResults.City>();
	/**
	 * Section key to its cities. It holds the server's letter map plus two empty sections added
	 * for the current-city and hot-city headers.
	 */
	private Map<String, List<AllCityResults.City>> departMap;
	private List<String> initialList;
	/**
	 * Parallel to initialList: the first row position of each section, in the same order.
	 */
	private List<Integer> initialPositionList = new ArrayList<Integer>();
	/**
	 * Section key to first row position, used by the side letter bar to scroll the list.
	 */
	private Map<String, Integer> index;

	private LinearLayout ll_slide;

	private TextView lcotionTextView;
	private PopWindowManager popWindowManager;
	@TAInject
	private EditText search_edit;
	@TAInject
	private ImageView ib_clear_text;
	private LinearLayout citys_list_noopen;
	private PinnedHeaderListView citys_list;
	private ListViewInScrollView  citys_search;
	private TextView tv_no_tipdata;
	private ScrollView sl_citys_search;

	private List<AllCityResults.City> histories = new ArrayList<AllCityResults.City>();
	private List<AllCityResults.City> searchDepartCities = new ArrayList<AllCityResults.City>();
	private InputMethodManager inputMethodManager;
	private LineInfoServer lineInfoServer = null;
	AllCityResults.City currentCity;
	private static final String FORMAT = "^[a-z,A-Z].*$";
	@Override
	public void initPage(Bundle savedInstanceState)
	{
		setTitleAndButtonTexts("城市选择","", "", R.drawable.back,0);
		setContentView(R.layout.activity_citycarstart);
		// The layout views are referenced without lookups here, so they must already be bound by
		// the base class once setContentView returns.
		tv_no_tipdata.setText("暂无结果，请更换城市查询");
		this.popWindowManager = PopWindowManager.getInstance(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initListeners();
		initData();
		bindItemClicks();
	}

	@Override
	public void setListenerAction(View v)
	{
		switch (v.getId())
		{
		case R.id.ib_clear_text:
			// 清除搜索框
			if (!TextUtils.isEmpty(search_edit.getText().toString()))
			{
				// Setting empty text fires onTextChanged, which hides the search results and shows
				// the indexed list again. The keyboard is hidden only when there was text to
				// clear.
				search_edit.setText("");
				inputMethodManager.hideSoftInputFromWindow(
						search_edit.getWindowToken(), 0);
			}
			break;
		}
	}

	private void initData()
	{
		// Before the first fix arrives, a placeholder name stands in. bindLocationView and its
		// click listener treat that placeholder as no city.
		String currentCityName = AppState.currentLocation != null ? AppState.currentLocation.getCity() : "定位中";
		currentCity = new AllCityResults.City();
		currentCity.setCityname(currentCityName);
		lineInfoServer = new LineInfoServer();
		loadAllCities();
	}

	public void initListeners()
	{
		//去搜索
		search_edit.addTextChangedListener(this);
		ib_clear_text.setOnClickListener(this);
		citys_list_noopen.setVisibility(View.GONE);
	}



	/**
	 * 获取数据更新适配器
	 */

	@SuppressLint("HandlerLeak")
	private void loadAllCities()
	{
		// The empty keyword asks for all cities. A failed request has empty handlers, so the list
		// stays unbuilt.
		lineInfoServer.queryCities("0", "",new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object result) {
				handleCityResults((AllCityResults)result);
			}
			@Override
			protected void handleFailMessage(String failResult) {}
			@Override
			protected void dialogShow(String dialogMsg) {}
			@Override
			protected void dialogDissmiss(String dialogMsg) {}
			@Override
			protected void mHandleMessage(Message msg) {}

			protected void handleCityResults(AllCityResults cityResults) { 
				if(cityResults !=null){
					Map<String, List<AllCityResults.City>>	AllCities = cityResults.getLetters();
					cities.clear();
					// Letters with no cities add nothing, so an empty letter cannot shift the flat
					// positions.
					for (Map.Entry<String, List<AllCityResults.City>> entity: AllCities.entrySet()) 
					{
						if(entity.getValue().size() >0)
						{
							cities.addAll(entity.getValue());
						}
					}							
					// The index must exist before loadHotCities, because its success handler
					// creates the adapter from these lists.
					buildLetterIndex(AllCities);
					loadHotCities();

				}
			}});

	}

	private void updateCityAdapter() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The adapter and pinned header are set up once. Later loads hand it fresh lists and
		// notify it instead of re-attaching.
		if(cityAdapter==null)
		{
			cityAdapter = null;
			cityAdapter  = new SpecialBusCityAdapter(this, cities, departMap,initialList,initialPositionList);
			cityAdapter.setHotCityInterface(this);
			cityAdapter.setMiddleWareInterface(this);
			cityAdapter.setHistories(histories);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter); 
			View viewHeader = LayoutInflater.from(this).inflate(
					R.layout.yjq_plugin_weather_list_group_item,citys_list, false);
			citys_list.setPinnedHeaderView(viewHeader);
		}else
		{
			cityAdapter.setLists(cities, departMap,initialList,initialPositionList);
			cityAdapter.setHistories(histories);
			cityAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * Rebuilds the section keys, their start positions and the side letter bar from the server's
	 * letter map. The two header sections go first and get no letter on the bar.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void buildLetterIndex(Map<String, List<AllCityResults.City>> allCities)
	{
		if (initialList == null) {
			initialList = new ArrayList<String>();
		} else {
			initialList.clear();
		}
		if (departMap == null) {
			departMap = new HashMap<String, List<AllCityResults.City>>();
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
		// From here on departMap is the response's own map, so the header entries put below are
		// added to that map.
		departMap = allCities;// 添加数据到map中
		for (Map.Entry<String, List<AllCityResults.City>> entity: departMap.entrySet()) 
		{
			initialList.add(entity.getKey().toString());
		}
		// Sorting happens before the two header keys are inserted, so they stay at positions 0 and
		// 1 whatever they sort as.
		Collections.sort(initialList);		
		initialList.add(0, "当前城市");
		initialList.add(1, "热门城市");
		departMap.put("当前城市", new ArrayList<AllCityResults.City>());
		departMap.put("热门城市", new ArrayList<AllCityResults.City>());
		// total is the running row count, so each section's start is the sum of earlier section
		// sizes. Example with A holding 3 cities and B holding 2: the current-city section starts
		// at 0, hot-city at 1, A at 2 and B at 5.
		int total = 0;
		ll_slide.removeAllViews();
		for (int i = 0; i < initialList.size(); i++)
		{
			// Indices 0 and 1 are the header sections, so only the letter keys get a clickable
			// label on the bar.
			if (i>1)
			{
				TextView textview = new TextView(this);
				textview.setText(initialList.get(i));
				textview.setTextColor(getResources().getColor(R.color.green_title));
				textview.setGravity(Gravity.CENTER);
				textview.setFocusable(true);
				textview.requestFocus();
				textview.didTouchFocusSelect();
				ll_slide.addView(textview);
			}
			index.put(initialList.get(i), total);
			initialPositionList.add(total);
			total += departMap.get(initialList.get(i)).size();
			// Both header sections are empty but each fills one row. This bumps total from 0 to 1,
			// then from 1 to 2, so the first letter starts at row 2.
			if(total == 0||total == 1) total++;
		}
		// Dragging over the letter bar picks the label under the finger, shows it in a popup and
		// jumps the list to that section. Lifting the finger closes the popup.
		ll_slide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();
				for (int i = 0; i < ll_slide.getChildCount(); i++) {
					View view = ll_slide.getChildAt(i);
					// 得到字母距离所在容器顶部的距离
					float top = view.getY();
					// 得到字母距离所在容器底部的距离
					float bootom = view.getBottom();
					// The 3-pixel offset moves the hit point slightly down before testing it
					// against each label's vertical span.
					if (top < y + 3 && y + 3 < bootom) {
						LogUtils.logError("woxx",((TextView) ll_slide.getChildAt(i)).getText().toString()); // 测试打印
						popWindowManager.showPopup(ll_slide, ((TextView) ll_slide.getChildAt(i)).getText().toString());
						citys_list.setSelection(index.get(((TextView) ll_slide.getChildAt(i)).getText().toString()));
						break;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popWindowManager.dismissPopup();
				}
				// Returning true consumes every touch event, so the bar keeps getting the moves of
				// a drag.
				return true;
			}
		});
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text restores the indexed list and letter bar. Any other text hides them and
		// starts a new search request on every change.
		if(TextUtils.isEmpty(s)){
			sl_citys_search.setVisibility(View.GONE);
			ll_slide.setVisibility(View.VISIBLE);
			citys_list.setVisibility(View.VISIBLE);
		}else{
			ll_slide.setVisibility(View.GONE);
			citys_list.setVisibility(View.GONE);
			sl_citys_search.setVisibility(View.VISIBLE);
			searchCities(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Each location fix replaces the current city name and updates the label if the adapter has
	 * bound it.
	 */
	@Override
	protected void onLocationReceived(AMapLocation paramAMapLocation) {
		super.onLocationReceived(paramAMapLocation);
		if (paramAMapLocation == null) {
			return;
		}
		
		if (currentCity == null) {
			currentCity = new AllCityResults.City();
		}
		currentCity.setCityname(paramAMapLocation.getCity());
		if (lcotionTextView != null) {
			lcotionTextView.setText(paramAMapLocation.getCity());
		}
	}
	/**
	 * Called through HotCityInterface with the label of the current-city row, which is kept so
	 * later fixes can update it.
	 */
	@Override
	public void bindLocationView(TextView lcoTextView) {
		lcotionTextView = lcoTextView;
		if (currentCity != null) {
			String currentCityName = currentCity.getCityname();
			lcotionTextView.setText(currentCityName);
			if(StringUtils.isEmpty(currentCityName)
					||"定位中".equals(currentCityName)){
				initViews();
			}
		} 
		// A tap returns the current city only when a real name is known. An empty name or the
		// placeholder does nothing.
		lcoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentCity == null|| StringUtils.isEmpty(currentCity.getCityname())
						||"定位中".equals(currentCity.getCityname())) {
				} else {
					finishWithCity(currentCity);
				}

			}
		});
	}

	@Override
	public void setHistoryCityData(GridView historyCityView) {
		// Each shortcut city becomes one row keyed "ItemText", which SimpleAdapter shows in
		// column_title.
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < histories.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ItemText", histories.get(i).getCityname());
			data.add(item);
		}
		SimpleAdapter hisAdapter = new SimpleAdapter(this, data,
				R.layout.item_citycarhistory, new String[] { "ItemText" },
				new int[] { R.id.column_title });
		historyCityView.setAdapter(hisAdapter);
		historyCityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid positions match histories one to one because the rows were built from it in
				// order.
				finishWithCity(histories.get(position));
			}
		});

	}

	@Override
	public void setHotCityData(GridView comCityView) {

	}

	/**
	 * 刷新搜索结果
	 */
	private void refreshSearchResults() {
		// Shows the no-results panel when the search list is empty. The search adapter is created
		// on first use and refreshed after that.
		citys_list_noopen.setVisibility(View.GONE);
		if(searchDepartCities ==null||searchDepartCities.size()<=0)
		{
			citys_list_noopen.setVisibility(View.VISIBLE);
		}
		if(seachAdapter ==null)
		{
			seachAdapter = new SpecialBusSearchAdapter(this);
			seachAdapter.setDepartCities(searchDepartCities);
			citys_search.setAdapter(seachAdapter);
		}else
		{
			seachAdapter.setDepartCities(searchDepartCities);
			seachAdapter.notifyDataSetChanged();			
		}
	}


	/**
	 * 获取热门城市；
	 */
	@SuppressLint("HandlerLeak")
	private void loadHotCities()
	{
		// Also runs after every full city load, so the adapter is built only once both requests
		// have succeeded.
		lineInfoServer.queryHotCities("0", new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object result) {
				handleHotCityResults((HotCityResults)result);
			}
			@Override
			protected void handleFailMessage(String failResult) {}
			@Override
			protected void dialogShow(String dialogMsg) {}
			@Override
			protected void dialogDissmiss(String dialogMsg) {}
			@Override
			protected void mHandleMessage(Message msg) {}

			protected void handleHotCityResults(HotCityResults cityResults) { 
				if(cityResults !=null){
					// The hot-city response fills histories, which serves both the shortcut grid
					// and the adapter's history rows.
					histories.clear();
					for(int i=0;i<cityResults.getCitylist().size(); i++)
					{
						histories.add(cityResults.getCitylist().get(i));
					}
					updateCityAdapter();
				}

			}});
	}

	/**
	 * 搜索城市信息；
	 */
	@SuppressLint("HandlerLeak")
	private void searchCities(final String searchStr)
	{
		lineInfoServer.queryCities("0", searchStr,new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object result) {
				handleSearchResults((AllCityResults)result);
			}
			@Override
			protected void handleFailMessage(String failResult) {}
			@Override
			protected void dialogShow(String dialogMsg) {}
			@Override
			protected void dialogDissmiss(String dialogMsg) {}
			@Override
			protected void mHandleMessage(Message msg) {}

			protected void handleSearchResults(AllCityResults departResults) { 
				// Each keystroke sends a request. A response whose keyword no longer matches the
				// box is dropped, so an earlier, slower reply cannot overwrite newer results.
				if (!searchStr.equals(search_edit.getText().toString())) {
					return;
				}
				if(departResults !=null){
					Map<String, List<AllCityResults.City>>	AllDepartCities = departResults.getLetters();
					// Results are flattened in the same way as the full list, so a tapped position
					// maps straight into searchDepartCities.
					searchDepartCities.clear();
					for (Map.Entry<String, List<AllCityResults.City>> entity: AllDepartCities.entrySet()) 
					{
						if(entity.getValue().size() >0)
						{
							searchDepartCities.addAll(entity.getValue());
						}
					}	
					refreshSearchResults();
				}else
				{
					citys_list_noopen.setVisibility(View.VISIBLE);

				}
			}});

	}

	private void bindItemClicks() {

		citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 and 1 are the two header sections, so a tap on them returns nothing.
				// Their own cells handle selection through the callbacks above.
				if (position == 0||position == 1) {
					// 当前城市还是历史城市或者热门城市
					if (1 == position) {
						return;
					}
				} else {

					// The adapter maps the list position, which includes the header rows, to its
					// city.
					finishWithCity(cityAdapter.getItem(position));
				}

			}
		});
		citys_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finishWithCity(searchDepartCities.get(position));
			}
		});
	}

	/**
	 * Hands the chosen city back under the key "cityresponse" with RESULT_OK and closes the
	 * screen.
	 */
	private void finishWithCity(AllCityResults.City city) {
		Intent intent = new Intent();
		intent.putExtra("cityresponse", city);
		setResult(RESULT_OK, intent);
		finish();
	}

}
