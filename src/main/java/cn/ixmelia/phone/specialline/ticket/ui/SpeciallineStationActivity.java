/*
 * Lets the user pick a special-line location (campus, scenic spot, airport or general) and returns
 * its name to the caller. initPage reads the business code and choice order from the launching
 * intent, sets the title and hint, and loads up to three recent picks from the local database. It
 * then asks LineInfoServer for all locations, which buildIndex groups by initial letter behind two
 * header sections, one for history and one for opened locations. Typing swaps the indexed list for
 * a search list fed by keyword queries, where a sequence number drops replies to older queries.
 * Picks from the history grid, the indexed list and the search list all go through selectStation,
 * which saves a recent record and finishes with RESULT_OK.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.appointment.server.LineSelectServer;
import cn.ixmelia.phone.specialline.ticket.adapter.SpeciallineStationAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.SpeciallineStationSearchAdapter;
import cn.ixmelia.phone.specialline.ticket.bean.LocationResult;
import cn.ixmelia.phone.specialline.ticket.bean.LocationVO;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.specialline.ticket.view.SpeciallineStationBladeView;
import cn.ixmelia.phone.specialline.ticket.view.SpeciallineStationPinnedHeaderListView;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeciallineStationActivity extends BaseTranslucentActivity implements
		TextWatcher, HotCityInterface {
	@TAInject
	private View city_content_container;
	@TAInject
	private View searchContainer;

	@TAInject
	 private EditText search_edit;

	@TAInject
	private ImageButton ib_searchbox_clear_text;

	@TAInject 
	private EditText searchEditText;

	@TAInject
	private SpeciallineStationBladeView stations_bladeview;

	@TAInject
	private GridView heardGridView;


	// 城市搜索
	private ListView stations_search;
	private SpeciallineStationSearchAdapter stationsearchAdapter;
	// 热门
	private SpeciallineStationPinnedHeaderListView stations_list;
	private SpeciallineStationAdapter stationAdapter;

	private RelativeLayout rv_havenoresult;
	// 正则表达式，判断首字母是否是英文字母
	private final static String FORMAT = "^[a-z,A-Z].*$";

	private TextView tv_nodata;

	// 热门地点
	private List<LocationVO> cityList;
	// 字母索引
	private List<String> initialList;
	/**
	 * Start row in the flattened list of each entry of initialList, in the same order, handed to
	 * the adapter with it.
	 */
	private List<Integer> initialPositionList;
	/**
	 * Letters only, without the two header labels; this list sizes the blade view and is shown on
	 * it.
	 */
	private List<String> initialListRight;
	// 根据首字母分组的本地城市数据
	private Map<String, List<LocationVO>> map;
	/**
	 * Maps each section label to its first row in stations_list, so a tap on the blade view can
	 * jump there.
	 */
	private Map<String, Integer> index;


	private PreferenceStore currentPreference;

	// 搜索地点
	private List<LocationVO> searchStations;

	// 选车界面线路及城市数据
	private LineSelectServer selectLineServer;
	private LineInfoServer infoServer;
	/**
	 * Each search raises it by one, and a callback whose captured value no longer matches has been
	 * overtaken by a newer keystroke.
	 */
	private int searchSeq;// 最近一次搜索请求的序号
	private LocationResult mLocationResult;
	private ProgressDialog progressDialog;
	private String businesscode;
	/**
	 * 0 means departure and 1, the default when the extra is absent, means arrival in the titles
	 * and section labels; it is also stored with each record, so history is kept per direction.
	 */
	private int choiceorder; 
	
	private InputMethodManager inputMethodManager;//输入法管理类

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_speciallinestation);
		setTitleAndButtonIcons("选择地点",R.drawable.back, 0);
		currentPreference = MyApplication.getPreferenceStore();
		initTitleAndHint();
		initFields();
		bindListeners();
		// Runs last because it reads businesscode and choiceorder set by initTitleAndHint and
		// fills cityList created by initFields.
		loadLocations();
	}

	@Override
	public void setListenerAction(View view) {
		if (view.getId() == R.id.ib_searchbox_clear_text) {// 清空输入框和搜索结果
			// Clearing the text fires onTextChanged with empty text, which restores the indexed
			// list; the keyboard is hidden only when there was text to clear.
			if(!TextUtils.isEmpty(search_edit.getText().toString())){
				search_edit.setText("");
				
				//隐藏输入法
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                }
			}
		}
	}

	public void initTitleAndHint(){
		Intent	intent = getIntent();
		businesscode = intent.getStringExtra("businesscode");
		choiceorder = intent.getIntExtra("choiceorder", 1);
		String txt="地点";
		// Any other code, including null or the comma-joined default, keeps the generic word, so a
		// null code gives 选择地点.
		if("xybs".equals(businesscode)){
			txt = "校园";
		}else if("jdbs".equals(businesscode)){
			txt = "景点";
		}else if("jcbs".equals(businesscode)){
			txt = "机场";
		}
		setTitle("选择"+txt);
		// Only the exact comma-joined string matches; choiceorder 1 titles the page as arrival and
		// any other value as departure.
		if("jcbs,xybs,jdbs".equals(businesscode)){
			if(choiceorder==1){
				setTitle("到达地");
			}else{
				setTitle("出发地");
			}
		}
		search_edit.addTextChangedListener(this);
		String hint = "请选择城市/";
		if("xybs".equals(businesscode)){
			hint +="校园";
		}else if("jdbs".equals(businesscode)){
			hint +="景点";
		}else if("jcbs".equals(businesscode)){
			hint +="机场";
		}else{
			hint +="地点";
		}
		search_edit.setHint(hint);
		ib_searchbox_clear_text.setOnClickListener(this);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		
		// Runs before loadLocations fills in a default businesscode, so loadRecentRecords
		// substitutes the combined code itself.
		loadRecentRecords();
	}

	/**
	 * Up to three recent picks for this business code and direction, filled once by
	 * loadRecentRecords and shown by showStationRecords.
	 */
	private final List<LocationVO> stationRecords = new ArrayList<>();
	private void initFields() {
		cityList = new ArrayList<LocationVO>();
		selectLineServer = new LineSelectServer();
		searchStations = new ArrayList<LocationVO>();
	}

	private void bindListeners() {
		stations_bladeview.setOnItemClickListener(new SpeciallineStationBladeView.OnItemClickListener() {

			@Override
			public void onItemClick(String s) {
				// Letters with no section leave the list where it is.
				if (index.get(s) != null) {
					stations_list.setSelection(index.get(s));
				} 
			}
		});
		 
		stations_bladeview.setCantouch(true);
		stations_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 and 1 are the empty LocationVOs that buildIndex inserts as the single
				// rows of the history and opened headers, so they cannot be picked.
				if (position == 0 || position == 1) {
					return;
				}
				selectStation(stationAdapter.getItem(position));
			}
		});
		
		stations_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Search rows map one-to-one onto searchStations, which handleSearchResult
				// rebuilds before it refreshes the adapter.
				selectStation(searchStations.get(position));
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only text counts as empty and brings back the indexed list and blade view.
		if (StringUtils.isEmpty(s.toString().trim())) {//清空了搜索框
			rv_havenoresult.setVisibility(View.GONE);
			stations_list.setVisibility(View.VISIBLE);
			stations_bladeview.setVisibility(View.VISIBLE);
			stations_search.setVisibility(View.GONE);
			stations_search.setEmptyView(null);
			ib_searchbox_clear_text.setVisibility(View.INVISIBLE);
		}else{
			// Each non-blank change sends a new query; the no-result panel stays hidden until that
			// query's reply decides.
			rv_havenoresult.setVisibility(View.GONE);
			ib_searchbox_clear_text.setVisibility(View.VISIBLE);
			stations_search.setVisibility(View.VISIBLE);
			stations_list.setVisibility(View.GONE);
			stations_bladeview.setVisibility(View.GONE);
			// 搜索并显示数据
			searchLocations(s.toString()); 
		}
	}

	@Override
	public void bindLocationView(TextView textView) {
		
	}
	
	
	@Override
	public void setHotCityData(GridView grid) {
		// The grid is kept, but nothing is bound to it when no recent records were loaded.
		showStationRecords(grid);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(currentPreference!=null){
			currentPreference.close();
		}
	}

	private void showStationRecords(GridView stationGrid) {
		this.heardGridView = stationGrid;
		if (stationRecords == null || stationRecords.size() <= 0) {
			return;
		}

		// SimpleAdapter binds each map's locationname and cityname to tv_station and tv_city,
		// pairing keys and view ids by position.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < stationRecords.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("locationname", stationRecords.get(i).locationname);
			item.put("cityname", stationRecords.get(i).cityname);
			data.add(item);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data,
				R.layout.item_specialline_station_record, new String[] { "locationname","cityname" },
				new int[] { R.id.tv_station,R.id.tv_city });
		heardGridView.setAdapter(simpleAdapter);
		heardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a click position past the record list.
				if (stationRecords == null
						|| position >= stationRecords.size()) {
					return;
				}
				LocationVO pos = stationRecords.get(position);
				selectStation(pos);
			}
		});

	}

	private void selectStation(LocationVO pos) {
		if(pos==null){
			return;
		}
		// The pick is saved before finishing so that it appears among the recent records next
		// time; the caller reads it from the name extra.
		saveRecord(pos);
		setResult(RESULT_OK, new Intent().putExtra("name", pos.locationname));
		finish();
	}

	private void refreshSearchAdapter() {
		// The adapter is created once and reused; later searches only swap its list and notify it.
		if (stationsearchAdapter == null) {
			stationsearchAdapter = new SpeciallineStationSearchAdapter(this);
			stationsearchAdapter.setDepartCities(searchStations);
			stations_search.setAdapter(stationsearchAdapter);
		} else {
			stationsearchAdapter.setDepartCities(searchStations);
			stationsearchAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("HandlerLeak")
	private void loadLocations() {
		if (infoServer == null) {
			infoServer = new LineInfoServer();
		}
		if (StringUtils.isEmpty(businesscode)) {
			// An empty code falls back to all three businesses as one comma-joined string for the
			// server; saveRecord strips the commas before storing.
			businesscode = "jcbs,xybs,jdbs";
		}
		
		// The callback's dialogShow and dialogDissmiss drive this dialog; the search callbacks
		// leave both empty, so typing shows no dialog.
		progressDialog = new ProgressDialog(SpeciallineStationActivity.this, infoServer);
		infoServer.queryLocations(null, businesscode, choiceorder, new HttpCallback() {
			
			@Override
			protected void handleSuccessMessage(Object jsonObject) {
				handleLocationResult((LocationResult) jsonObject);
			}

			/**
			 * 显示城市列表
			 */
			protected void handleLocationResult(
					LocationResult infoResult) {
				// A missing or empty letters map shows tv_nodata and hides the blade view; an
				// exception while indexing hides both.
				if (infoResult != null && infoResult.letters != null && infoResult.letters.size() > 0) {
					try {
						// 展示数据
						mLocationResult = infoResult;
						buildIndex();
						refreshStationList();
						tv_nodata.setVisibility(View.GONE);
						stations_bladeview.setCantouch(true);
					} catch (Exception e) { 
						tv_nodata.setVisibility(View.GONE);
						stations_bladeview.setVisibility(View.GONE);
						return;
					}
				} else {
					tv_nodata.setVisibility(View.VISIBLE);
					stations_bladeview.setVisibility(View.GONE);
					return;
				}
			}

			@Override
			protected void handleFailMessage(String paramString) {
				MyApplication.showToast(paramString);
			}

			@Override
			protected void dialogDissmiss(String code) {
				progressDialog.dismiss();
			}

			@Override
			protected void dialogShow(String code) {
				progressDialog.show();
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	private void refreshStationList() {

		if (stationAdapter == null) {
			stationAdapter = null;
			stationAdapter = new SpeciallineStationAdapter(SpeciallineStationActivity.this, cityList,
					map, initialList, initialPositionList);
			stationAdapter.setHotCityInterface(this);
			stations_list.setAdapter(stationAdapter);
			// The adapter also takes scroll events, and the inflated group item serves as the
			// pinned header view.
			stations_list.setOnScrollListener(stationAdapter);
			stations_list.setPinnedHeaderView(LayoutInflater.from(
					SpeciallineStationActivity.this).inflate(
					R.layout.yjq_plugin_weather_list_group_item,
					stations_list, false));
		} else {
			stationAdapter.setLists(cityList, map, initialList,
					initialPositionList);
			stationAdapter.notifyDataSetChanged();
		}

		if (stations_bladeview != null) {
			// 按字母数量设置字母索引栏的高度
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stations_bladeview
					.getLayoutParams();
			// For example, 5 letters with a 20px dimension give a 100px bar; initialListRight
			// leaves out the two header labels, so they get no slot.
			params.height = getResources().getDimensionPixelSize(
					R.dimen.blade_view_height) * initialListRight.size();
			stations_bladeview.setLayoutParams(params);
			stations_bladeview.setLetters(initialListRight);
			// Reshows the bar if an earlier failed load hid it.
			stations_bladeview.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("DefaultLocale")
	public void buildIndex() {
		// 展示数据
		if (mLocationResult == null || mLocationResult.letters == null) {
			return;
		}

		if (initialList == null) {
			initialList = new ArrayList<String>();
		} else {
			initialList.clear();
		}

		if (map == null) {
			// The first load adopts the result's own map; later loads copy into the existing map
			// object that was passed to the adapter.
			map = mLocationResult.letters;
		} else {
			map.clear();
			map.putAll(mLocationResult.letters);
		}

		if (map == null) {
			return;
		}

		// 取出用于显示的首字母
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

		// Keys are sorted in natural String order, so letters run A to Z, and the two header
		// labels are inserted in front afterwards.
		initialList.addAll(map.keySet());

		/** 按照A->Z 简单排序 */
		Collections.sort(initialList);

		if (initialListRight == null) {
			initialListRight = new ArrayList<String>();
		} else {
			initialListRight.clear();
		}
		initialListRight.addAll(initialList);

		for (List<LocationVO> list : map.values()) {
			cityList.addAll(list);
		}

		// One empty LocationVO is the single row of each header section; the same list object
		// backs both.
		List<LocationVO> hostLocationlist = new ArrayList<LocationVO>();
		hostLocationlist.add(new LocationVO());
		String txt="到达地";
		if(choiceorder==0){
			txt = "出发地";
		}
		// The headers take indexes 0 and 1, which is why list clicks on rows 0 and 1 are ignored.
		initialList.add(0, "历史地点");
		initialList.add(1, "已开通"+txt);

		cityList.addAll(0, hostLocationlist);
		cityList.addAll(1, hostLocationlist);

		map.put("历史地点", hostLocationlist);
		map.put("已开通"+txt, hostLocationlist);

		Log.i("spl", "init" + initialList.toString());
		// With letters A (3 rows) and B (2 rows), the loop gives 历史地点→0, 已开通到达地→1, A→2 and B→5:
		// the two single-row headers followed by the letter rows.
		int position = 0;
		for (int i = 0; i < initialList.size(); i++) {
			index.put(initialList.get(i), position);
			initialPositionList.add(position);
			position += map.get(initialList.get(i)).size();
		}
	}

	private void searchLocations(String keyword) {
		if (infoServer == null) {
			infoServer = new LineInfoServer();
		}
		if (StringUtils.isEmpty(businesscode)) {
			businesscode = "jcbs,xybs,jdbs";
		}
		
		// Captured for this request; the handlers compare it with searchSeq, so a slower reply to
		// an earlier keystroke cannot overwrite newer results.
		final int seq = ++searchSeq;
		infoServer.queryLocations(keyword,businesscode,choiceorder, new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object jsonObject) {
				if (seq != searchSeq) return;
				handleSearchResult((LocationResult) jsonObject);
			}

			/**
			 * 显示搜索结果
			 */
			protected void handleSearchResult(
					LocationResult infoResult) {
				if (infoResult != null && infoResult.letters != null && infoResult.letters.size() > 0) {
					try {
						// 展示数据
						if (searchStations != null) {
							searchStations.clear();
							for (List<LocationVO> list : infoResult.letters.values()) {
								searchStations.addAll(list);
							}
							refreshSearchAdapter();
							stations_search.setVisibility(View.VISIBLE);
							rv_havenoresult.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// An exception while showing results falls back to the no-result panel.
						stations_search.setVisibility(View.GONE);
						rv_havenoresult.setVisibility(View.VISIBLE);
						return;
					}
				} else {
					stations_search.setVisibility(View.GONE);
					rv_havenoresult.setVisibility(View.VISIBLE);
					return;
				}
			}

			@Override
			protected void handleFailMessage(String paramString) {
				if (seq != searchSeq) return;
				stations_search.setVisibility(View.GONE);
				rv_havenoresult.setVisibility(View.VISIBLE);
				MyApplication.showToast(paramString);
			}

			@Override
			protected void dialogDissmiss(String code) {

			}

			@Override
			protected void dialogShow(String code) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}
	
	
	/**
	 * 加载最近3条记录
	 */
	void loadRecentRecords() {
		
		EntityDao  currentPreference = null;
		try {
			currentPreference = new EntityDao<LocationVO>(LocationVO.class);
			
			// Commas are stripped as in saveRecord, so the combined code is stored and matched as
			// one word; rows come in id DESC order with the limit of 3.
			String code = StringUtils.isEmpty(businesscode) ? "jcbs,xybs,jdbs" : businesscode;
			List<LocationVO> records =(List<LocationVO>)currentPreference.query(true, "businesscode='"+escapeSql(code.replace(",", ""))+"' AND choiceorder="+choiceorder, null, null, "id DESC", "3");
			
			if (null != records && records.size() > 0) {
				stationRecords.addAll(records);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (currentPreference != null) {
				currentPreference.close();
			}
		}
	}
	
	/**
	 * 保存一条记录，先删除相同的旧记录
	 */
	private void saveRecord(LocationVO record){
		if(record==null)
			return;
		
		record.choiceorder = String.valueOf(choiceorder);
		// loadLocations has already replaced an empty businesscode before any item could be
		// clicked, so the replace call has a value to work on.
		record.businesscode=businesscode.replace(",", "");
		EntityDao  dao = new EntityDao<LocationVO>(LocationVO.class);
		// Deleting the matching row first keeps one entry per location, city, business and
		// direction, so a repeated pick is stored again instead of duplicated.
		dao.delete("locationname='"+escapeSql(record.locationname)+"' AND cityname='"+escapeSql(record.cityname)+"' AND businesscode='"+escapeSql(record.businesscode)+"' AND choiceorder="+ record.choiceorder);
		dao.insert(record);
		dao.close();
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// For example, O'Hare becomes O''Hare; a null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

}
