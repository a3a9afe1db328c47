/*
 * Lets the user pick a departure city and stores the choice in the static CoachConfig.departCity
 * before closing. At start the page fills a three-row list. The first row is a placeholder for the
 * located city, which a name lookup replaces once a location is known. The second holds recent
 * departures read from the local BusLine table, and the third holds hot cities fetched from the
 * server. Typing posts a message to the shared handler, which runs searchCities; the reply comes
 * back to the same handler, which swaps the three-row list for a filtered result list. Whether
 * RESULT_OK is set before closing depends on the startfrom extra and on which list was tapped.
 */
package cn.ixmelia.phone.coach.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.db.EntityDao;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.ticket.server.CityIndexServer;
import cn.ixmelia.phone.coach.ticket.adapter.HistoryAdapter;
import cn.ixmelia.phone.coach.ticket.adapter.HotAdapter;
import cn.ixmelia.phone.coach.ticket.adapter.LocalAdapter;
import cn.ixmelia.phone.coach.ticket.adapter.StartSearchAdapter;
import cn.ixmelia.phone.coach.ticket.bean.BusLine;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessage;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

/**
 * Departure-city picker. It shows three fixed rows (the located city, recent history and hot
 * cities) and a server-side search. The chosen city goes into CoachConfig.departCity before the
 * screen closes.
 */
public class NewIndexActivity extends BaseLocationActivity implements
		TextWatcher {
	/**
	 * Serves the search and hot-city requests, and the progress dialog is tied to it;
	 * onTextChanged cancels its running search. loadLocalCity uses a separate instance.
	 */
	private CityIndexServer cityIndexServer;
	private List<CityMessage> cityMessages,  allCities;
	private LinearLayout activity_newindex;
	private ListView list_search_cityinfo;
	/**
	 * Last non-empty trimmed search text; onTextChanged sets it before posting the search message,
	 * searchCities sends it, and showResults filters by it.
	 */
	private String conent = "";
	/**
	 * Static, so it is shared by all instances; readStartFrom overwrites it on each initPage. The
	 * value "coach" makes search and hot-city picks close the page without setting a result.
	 */
	private static String startfrom;
	/**
	 * True while the searching panel or search results hide the three-row list; clearing the text
	 * restores that list once and resets the flag.
	 */
	private boolean bgFlag = false;
	/**
	 * Reused by indexCities on each search; its insertion order fixes the order of the search
	 * rows.
	 */
	private LinkedHashMap<String, CityMessage> titleMaps = new LinkedHashMap<String, CityMessage>();
	private StartSearchAdapter adapter;
	private EditText et_station;
	private List<StationMessage> stationMessages;

	@TAInject
	private ImageView btn_cancle_edt;
	@TAInject
	private TextView btn_left, btn_right;
	// 是否正在search
	boolean searching;
	private ProgressDialog progressDialog;
	private CityMessage cityMessage;
	private String selectedtext = "";
	private HistoryAdapter historyAdapter;
	private List<CityMessage> historyCities;
	private List<CityMessage> hotCities;
	private HotAdapter hotAdapter;
	private List<CityMessage> localCities;
	private LocalAdapter localAdapter;
	/**
	 * Placeholder name for the local row until a lookup succeeds; the local-row click ignores an
	 * entry that still carries this name.
	 */
	private String loactionString = "定位中";
	/**
	 * Set only once a location lookup returns a first entry with a start name; until then tapping
	 * the local row does nothing.
	 */
	private boolean hasLOCData;
	private MyAdapter allAdapter;
	private ListView all_city_listview;
	private TextView tv_myonetitle;
	private LinearLayout search_cityinfo_bg;
	private TextView tv_no_city_data;

	/**
	 * 初始化数据
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.newindex);
		setTitleAndButtonIcons("出发地", R.drawable.back, 0);

		cityIndexServer = new CityIndexServer();

		progressDialog = new ProgressDialog(NewIndexActivity.this,
				cityIndexServer);
		// startfrom must be known before any selection can close the page.
		readStartFrom();

		bindSearchWatcher();
		findViews();
		initLists();
		// Runs after initLists because it fills historyCities and notifies historyAdapter, both
		// created there.
		loadHistory();
	}

	/**
	 * 查询站点
	 */
	public void searchCities() {
		// Created when missing so the search call below never runs on null.
		if (null == cityIndexServer) {
			cityIndexServer = new CityIndexServer();
		}
		searching = true;
		// Coordinates and city stay empty strings when no location is cached, so the search is
		// sent without position data.
		String lon = "";
		String lat = "";
		String acity = "";
		if (null != AppState.currentLocation) {
			lon = String.valueOf(AppState.currentLocation.getLongitude());
			lat = String.valueOf(AppState.currentLocation.getLatitude());
			acity = StringUtils.nullToEmpty(AppState.currentLocation.getCity());
		}
		// The reply goes to handler; searching stays true until showResults or handleFailMessage
		// clears it.
		cityIndexServer.searchCity(conent, lon, lat, acity, (HttpCallback) handler);
	}

	/**
	 * 查询结果接口
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new HttpCallback() {
		// Every successful search reply arrives here as a list and goes through showResults.
		@Override
		protected void handleSuccessMessage(Object obj) {
			List<?> itemList = (List<?>) obj;
			showResults(itemList);
		}

		@Override
		protected void mHandleMessage(Message msg) {
			// Code 1000 is posted by onTextChanged; routing the search through the handler lets
			// removeCallbacksAndMessages drop a queued search that has not run yet when the text
			// changes again.
			if (msg.what == 1000) {
				searchCities();
			}
		}

		@Override
		protected void handleFailMessage(String responseResult) {
			// A failed search shows the same no-data panel as an empty result.
			searching = false;
			search_cityinfo_bg.setVisibility(View.VISIBLE);
			tv_myonetitle.setVisibility(View.GONE);
			btn_cancle_edt.setVisibility(View.VISIBLE);
			tv_no_city_data.setVisibility(View.VISIBLE);
			all_city_listview.setVisibility(View.GONE);
			list_search_cityinfo.setVisibility(View.GONE);
		}

		@Override
		protected void dialogShow(String msg) {
			tv_myonetitle.setVisibility(View.GONE);
		}

		@Override
		protected void dialogDissmiss(String msg) {
		}

		protected void showResults(List<?> itemList) {
			// Cleared first so the next keystroke does not try to cancel a request that has
			// already answered.
			searching = false;
			if (itemList != null && itemList.size() > 0) {
				bgFlag = true;
				search_cityinfo_bg.setVisibility(View.GONE);

				list_search_cityinfo.setVisibility(View.VISIBLE);
				all_city_listview.setVisibility(View.GONE);

				btn_cancle_edt.setVisibility(View.VISIBLE);
				// The type of the first element decides the list kind; buildSearchAdapter reads
				// only cityMessages, so a station list is stored but builds no adapter here.
				if (itemList.get(0) instanceof CityMessage) {
					cityMessages = (List<CityMessage>) itemList;
				} else {
					stationMessages = (List<StationMessage>) itemList;
				}
				et_station.setVisibility(View.VISIBLE);
				buildSearchAdapter();
				// Applies the current text as a filter on the new adapter.
				filterSearch(conent);
			} else {
				search_cityinfo_bg.setVisibility(View.VISIBLE);
				tv_myonetitle.setVisibility(View.GONE);
				btn_cancle_edt.setVisibility(View.VISIBLE);
				tv_no_city_data.setVisibility(View.VISIBLE);
				all_city_listview.setVisibility(View.GONE);
				list_search_cityinfo.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 过滤查询
	 */
	private void filterSearch(String key) {
		// An empty key leaves the adapter unfiltered.
		if (!TextUtils.isEmpty(key)) {
			adapter.getFilter().filter(key);
		}
	}

	/**
	 * 查询适配器
	 */
	private void buildSearchAdapter() {
		// Nothing is rebuilt until a CityMessage result has arrived.
		if (cityMessages != null) {
			// Example: two results where the first owns two entries give keys "0", "0-0", "0-1",
			// "1", and the rows appear in that order.
			titleMaps = indexCities(cityMessages);
			List<CityMessage> itemList = flattenTitles(titleMaps);
			// If building the adapter throws, the exception is dropped and the list keeps whatever
			// adapter it had.
			try {
				adapter = new StartSearchAdapter(this, itemList);
				list_search_cityinfo.setAdapter(adapter);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * EditText搜索框
	 */
	private void bindSearchWatcher() {
		et_station.addTextChangedListener(this);
	}

	/**
	 * 监听搜索框的内容
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only a request still marked as running is cancelled; searching is cleared when a reply
		// or failure arrives.
		if (this.searching) {
			cityIndexServer.cancelRequest(true);
		}

		handler.removeCallbacksAndMessages(null);// 移除全部执行的任务

		String inputStation = et_station.getText().toString().trim();

		// Empty text hides the clear button and the no-data message, and brings back the three-row
		// list only if search views had replaced it.
		if (!TextUtils.isEmpty(inputStation)) {
		} else {
			btn_cancle_edt.setVisibility(View.GONE);
			tv_no_city_data.setVisibility(View.GONE);
			if (this.bgFlag) {
				search_cityinfo_bg.setVisibility(View.GONE);
				list_search_cityinfo.setVisibility(View.GONE);
				all_city_listview.setVisibility(View.VISIBLE);
				this.bgFlag = false;
			}
		}

		// The first character switches to the searching panel; later characters keep whatever
		// panel or results are showing.
		if (inputStation.length() == 1) {
			this.showSearching();
		}

		// Example: typing "ab" posts message 1000 twice, but the second call's
		// removeCallbacksAndMessages removes the first if it has not run yet, so only "ab" is
		// searched.
		if (inputStation.length() > 0) {
			conent = inputStation;
			handler.sendEmptyMessage(1000);
		}
		// The listener is set again on each change; it reads adapter at click time, so it uses the
		// latest search adapter.
		setSearchItemClick();
	}

	/**
	 * 查询监听
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 查询结果selector
	 */
	public void setSearchItemClick() {
		list_search_cityinfo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,View view, 
							int position,long id) {
						
						all_city_listview.setVisibility(View.VISIBLE);
						list_search_cityinfo.setVisibility(View.GONE);
						search_cityinfo_bg.setVisibility(View.GONE);
						
						selectSearchResult(position);
					}
				});
	}
	
	/**
	 * 查询结果操作
	 */
	private void selectSearchResult(int position) {
		// position is passed to adapter.getItem, so it is resolved against the adapter's current
		// rows, not against cityMessages.
		CoachConfig.departCity = (CityMessage) adapter.getItem(position);
		// When started with startfrom "coach" the page closes without a result; otherwise
		// RESULT_OK is set first.
		if ("coach".equals(startfrom)) {
			this.finish();
		}else{
			finishWithResult(Activity.RESULT_OK);
		}
	}

	/**
	 * 开始搜索
	 */
	public void showSearching() {
		// Marks search views as showing, so that clearing the text later restores the three-row
		// list.
		bgFlag = true;
		search_cityinfo_bg.setVisibility(View.VISIBLE);
		tv_myonetitle.setVisibility(View.VISIBLE);
		btn_cancle_edt.setVisibility(View.VISIBLE);
		tv_no_city_data.setVisibility(View.GONE);
		all_city_listview.setVisibility(View.GONE);
		list_search_cityinfo.setVisibility(View.GONE);
	}

	/**
	 * 控件初始化
	 */
	private void findViews() {
		activity_newindex = (LinearLayout) findViewById(R.id.activity_newindex);
		all_city_listview = (ListView) findViewById(R.id.all_city_listview);

	}

	/**
	 * 每个控件ClickListener
	 */
	@Override
	public void setListenerAction(View v) {
		// Setting empty text also runs onTextChanged; the visibility calls after it force the
		// three-row list back even when bgFlag was already false.
		if (v.getId() == R.id.btn_cancle_edt) {
			et_station.setText("");
			search_cityinfo_bg.setVisibility(View.GONE);
			list_search_cityinfo.setVisibility(View.GONE);
			all_city_listview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 读取启动来源 startfrom
	 */
	public void readStartFrom() {
		Intent intent = this.getIntent();
		// Null when the extra is absent; then nothing equals "coach" and selections set RESULT_OK.
		startfrom = intent.getStringExtra("startfrom");
	}

	/**
	 * 完成操作
	 */
	private void finishWithResult(int resultCode) {
		this.setResult(resultCode);
		this.finish();
	}

	private void initLists() {
		Intent intent = getIntent();
		// selectedtext is handed to all three row adapters.
		this.selectedtext = intent.getStringExtra("selectedtext");

		allCities = new ArrayList<CityMessage>();

		// The local list holds exactly one entry: this placeholder, later replaced in place by
		// loadLocalCity.
		localCities = new ArrayList<CityMessage>();
		String string = loactionString;
		CityMessage cityMessage = new CityMessage(string);
		localCities.add(cityMessage);
		// addAll copies the current elements, so allCities gets only the placeholder here; history
		// and hot cities filled later are not mirrored into it.
		allCities.addAll(localCities);

		historyCities = new ArrayList<CityMessage>();
		allCities.addAll(historyCities);

		hotCities = new ArrayList<CityMessage>();
		allCities.addAll(hotCities);

		// The lists are passed by reference, so clearing and refilling them later changes what the
		// adapters show after notifyDataSetChanged.
		allAdapter = new MyAdapter(localCities, historyCities, hotCities,
				allCities, this);

		localAdapter = new LocalAdapter(this, localCities, selectedtext);
		historyAdapter = new HistoryAdapter(historyCities, this, selectedtext);
		hotAdapter = new HotAdapter(hotCities, this, selectedtext);

		all_city_listview.setAdapter(allAdapter);

		// A cached location is used directly. Otherwise onLocationReceived calls loadLocalCity once
		// a fix arrives.
		if (null != AppState.currentLocation) {
			loadLocalCity(AppState.currentLocation.getCity());
		}else {
			initViews();
		}
	}

	@Override
	protected void onLocationReceived(AMapLocation loc) {
		super.onLocationReceived(loc);
		// Each location fix starts another name lookup for the local row.
		loadLocalCity(loc.getCity());
	}

	/**
	 * Shows exactly three rows, each hosting a grid with its own adapter: row 0 the located city,
	 * row 1 history, row 2 hot cities.
	 */
	class MyAdapter extends BaseAdapter {

		private List<CityMessage> localList;
		private List<CityMessage> historyList;
		private List<CityMessage> hotList;
		private List<CityMessage> allList;
		private LayoutInflater inflater;
		private Context context;

		class ViewHolder {
			private GridView hot_city;
		}

		ViewHolder holder;

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Example: position 2 maps to type 2, and positions 0 and 1 map to themselves, giving
			// the three types declared by getViewTypeCount.
			if (position >= 2) {
				return 2;

			}
			return position;
		}

		public MyAdapter(List<CityMessage> localList, List<CityMessage> historyList,
				List<CityMessage> hotList, List<CityMessage> allList, Context context) {
			this.localList = localList;
			this.historyList = historyList;
			this.hotList = hotList;
			this.allList = allList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return 3;
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);

			switch (type) {
			case 0:
				// Rows 0 and 1 are inflated anew on every call; only the hot-city row reuses
				// convertView.
				convertView = inflater.inflate(R.layout.local_newindex, null);

				GridView lv = (GridView) convertView
						.findViewById(R.id.local_city);
				lv.setAdapter(localAdapter);
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Ignored until a lookup has filled the row or while its name is still the
						// placeholder; unlike hot and search picks, this path sets RESULT_OK
						// whatever startfrom holds.
						if (hasLOCData) {
							if (null != localList && localList.size() > 0) {
								CityMessage msg = localList.get(0);
								if (loactionString.equals(msg.getCityName())) {
									
								} else {
									CoachConfig.departCity = msg;
									finishWithResult(Activity.RESULT_OK);
								}
							}

						}
					}

				});

				break;
			case 1:

				convertView = inflater.inflate(R.layout.history_newindex, null);
				GridView historyview = (GridView) convertView
						.findViewById(R.id.history_city);

				TextView tv_history_title = (TextView) convertView.findViewById(R.id.tv_history_title);
				// The history title is hidden when no recent departures were read.
				if (historyList.size() > 0) {
					tv_history_title.setVisibility(View.VISIBLE);
				}else {
					tv_history_title.setVisibility(View.GONE);
				}
				
				historyview.setAdapter(historyAdapter);
				historyview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Always sets RESULT_OK, regardless of startfrom.
						CoachConfig.departCity = historyList.get(position);
						finishWithResult(Activity.RESULT_OK);
					}
				});

				break;
			case 2:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.hot_newindex, null);
					holder = new ViewHolder();
					holder.hot_city = (GridView) convertView
							.findViewById(R.id.hot_city);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// holder is an adapter field; the click listener reads it when tapped, so it uses
				// the grid from the latest getView of row 2.
				holder.hot_city.setAdapter(hotAdapter);
				holder.hot_city.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CoachConfig.departCity = (CityMessage) holder.hot_city
								.getAdapter().getItem(position);
						if ("coach".equals(startfrom) ) {
							NewIndexActivity.this.finish();
						}else{
							finishWithResult(Activity.RESULT_OK);
						}
					}

				});

				break;
			default:
				break;
			}

			return convertView;
		}

	}

	@SuppressLint("HandlerLeak")
	private void loadHotCities() {
		cityIndexServer.queryHotCities("1", "", new HttpCallback() {
			@SuppressLint("DefaultLocale")
			protected void loadHotList(List<CityMessage> cityMessageList) {
				// A null or empty reply leaves the hot list as it was.
				if (null != cityMessageList && cityMessageList.size() > 0) {
					hotCities.clear();
					hotCities.addAll(cityMessageList);
					hotAdapter.notifyDataSetChanged();

				}
			}

			@Override
			protected void handleFailMessage(String responseResult) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			// The progress dialog opens and closes with the hot-city request.
			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}

			@Override
			@SuppressLint("DefaultLocale")
			protected void handleSuccessMessage(Object obj) {
				loadHotList((List<CityMessage>) obj);
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}

		});
	}

	private void loadHistory() {

		try {
			// Reads BusLine rows ordered by id descending with a limit argument of 3, and turns
			// each into a CityMessage built from its depart and network fields.
			EntityDao<BusLine> refDao = new EntityDao<BusLine>(BusLine.class);
			List<BusLine> cityList = refDao.query(true, null, null, null,
					"id DESC", "3");
			refDao.close();
			List<CityMessage> mCityList = new ArrayList<CityMessage>();

			// With no rows, the history list keeps its earlier content and is not notified.
			if (cityList.size() > 0) {
				mCityList.clear();
				historyCities.clear();
				for (BusLine line : cityList) {
					CityMessage city = new CityMessage();
					city.setCitycode(line.departid);
					city.setCityName(line.departcity);
					city.setDeparttype(line.departtype);
					city.setStartname(line.departname);
					city.setIP(line.netaddress);
					city.setUrl(line.netname);
					mCityList.add(city);
				}
				for (CityMessage city : mCityList) {
					// Duplicates are dropped through contains, which relies on CityMessage
					// equality, keeping the first occurrence in query order.
					if (!historyCities.contains(city)) {
						historyCities.add(city);
					}
				}
				historyAdapter.notifyDataSetChanged();
			}
			// Inside the try, so an exception while reading history also skips the hot-city
			// request.
			loadHotCities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private void loadLocalCity(String city) {
		// Uses its own server instance rather than cityIndexServer.
		CityIndexServer cx = new CityIndexServer();
		cx.queryCityByName(city, "1", "10", new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				List<CityMessage> cityMessageList = (List<CityMessage>) obj;
				handleLocationList(cityMessageList);
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			protected void handleLocationList(List<CityMessage> cityMessageList) {
				// The reply can arrive after the page has closed; views are left alone then.
				if (mContext.isDestroyed() || mContext.isFinishing()) {
					return;
				}
				if (cityMessageList != null && cityMessageList.size() > 0) {
					if (cityMessageList.get(0) instanceof CityMessage) {
						CityMessage msg = cityMessageList.get(0);
						// Only a first result with a non-empty start name counts as the located
						// city; it replaces slot 0 in both localCities and allCities, and
						// hasLOCData enables tapping.
						if (StringUtils.isNotEmpty(msg.getStartname())) {
							hasLOCData = true;
							localCities.set(0, msg);
							allCities.set(0, msg);
							allAdapter.notifyDataSetChanged();
						}
					}
				}

			}

			@Override
			protected void handleFailMessage(String responseResult) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogShow(String msg) {

			}
		});
	}

	/**
	 * linkedHashMap 索引
	 */
	private LinkedHashMap<String, CityMessage> indexCities(
			List<CityMessage> origin) {
		// titleMaps is cleared and refilled in place, so the returned map is the same object the
		// field holds.
		if (null != titleMaps && titleMaps.size() > 0) {
			titleMaps.clear();
		}

		for (int i = 0; i < origin.size(); i++) {
			titleMaps.put("" + i, origin.get(i));
			// A null owns list adds only the top-level key.
			for (int j = 0; origin.get(i).getOwns() != null
					&& j < origin.get(i).getOwns().size(); j++) {
				titleMaps.put(i + "-" + j, origin.get(i).getOwns().get(j));
			}
		}
		return titleMaps;
	}

	/**
	 * 适配器
	 */
	private LinkedList<CityMessage> flattenTitles(
			LinkedHashMap<String, CityMessage> indexedCities) {
		LinkedList<CityMessage> itemList = new LinkedList<CityMessage>();
		Iterator<?> it = indexedCities.entrySet().iterator();
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
			Entry<String, CityMessage> elem = (Entry<String, CityMessage>) it
					.next();
			CityMessage itemElem = elem.getValue();
			// Each city's title is overwritten with its key, for example "0-1", which changes the
			// CityMessage objects held in the search results.
			itemElem.setTitle(elem.getKey().toString());
			itemList.add(itemElem);
		}
		return itemList;
	}
}
