/*
 * Lets the user pick a departure station for the special bus line and hands it back to the calling
 * screen as a result. On start it loads stations of all types, fills the type list once, and shows
 * stations under letter heading rows. Tapping a type reloads that grouped list for the type's
 * code. Typing in the search box sends a keyword query whose reply fills a separate result list,
 * and a sequence number drops replies to older keystrokes. Both reply paths rebuild the shared
 * titleMaps field and then copy its rows into their own list before notifying the adapter.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.specialline.ticket.adapter.ResultCityItemAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.StationCityItemAdapter;
import cn.ixmelia.phone.specialline.ticket.adapter.StationTypeAdapter;
import cn.ixmelia.phone.specialline.ticket.bean.LocationQueryResult;
import cn.ixmelia.phone.specialline.ticket.bean.QueryLocationStationResult.SpecialBusObject;
import cn.ixmelia.phone.specialline.ticket.bean.SpeacilBusStation;
import cn.ixmelia.phone.specialline.ticket.bean.StationType;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own TextWatcher, so every edit in the search box arrives in onTextChanged.
 */
public class StartPlaceActivity extends BaseTranslucentActivity implements TextWatcher {

	@TAInject
	private ImageView iv_cleartext;
	@TAInject
	private LinearLayout ll_left_back;

	private EditText et_input_city;// 搜索框

	private LineInfoServer lineInfoServer;
	/**
	 * 返回城市字母+车站
	 */
	private LinkedList<SpeacilBusStation> linkedLists = new LinkedList<SpeacilBusStation>();
	/**
	 * 站点类型
	 */
	private List<StationType> stationTypies = new ArrayList<StationType>();
	private ListView stationtype_list;// 站点类型列表
	private ListView city_list;// 站点列表
	/**
	 * Holds only station rows from the last accepted search reply; the search list's click handler
	 * indexes into it by position.
	 */
	private LinkedList<SpeacilBusStation> linkedResultLists = new LinkedList<SpeacilBusStation>();
	private StationCityItemAdapter stationCityItemAdapter;
	private StationTypeAdapter stationTypeAdapter;
	private ResultCityItemAdapter resultCityItemAdapter;
	private ListView list_search_cityinfo;// 查看搜索结果站点

	private Map<String, String> dataMap;
	/**
	 * Latest non-empty search text; it is reused to filter each accepted reply and is left
	 * unchanged when the box is emptied.
	 */
	private String content = "";
	private int searchSeq;// 最近一次搜索请求的序号

	private LinearLayout search_cityinfo_bg;// 搜索为空背景
	/**
	 * Name of the tapped type, empty until one is chosen; it is stamped onto every loaded station
	 * and sent with the selection event.
	 */
	private String stationType = "";

	@Override
	public void initPage(Bundle bundle) {
		// The layout is set before initViews, which attaches adapters and listeners to the list
		// views.
		setContentView(R.layout.citycar_startplace);
		initViews();
		// An empty type code asks for stations of every type, and this first reply also supplies
		// the type list.
		loadStationsByType("");
	}

	@SuppressLint("HandlerLeak")
	private void loadStationsByType(String type) {

		// The grouped list stays hidden until a non-null reply has replaced its rows, and it stays
		// hidden if the request fails or returns null.
		city_list.setVisibility(View.INVISIBLE);
		// 城市列表
		lineInfoServer.queryLocationStations("", "0", type, "", new HttpCallback() {

			@Override
			protected void dialogShow(String message) {

			}

			@Override
			protected void handleSuccessMessage(Object object) {
				LocationQueryResult result = (LocationQueryResult) object;

				handleStationResult(result);

			}

			@Override
			protected void handleFailMessage(String errMsg) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogDissmiss(String message) {

			}

			protected void handleStationResult(LocationQueryResult result) {
				if (result != null) {
					// Types are appended only while the list is empty, so later
					// per-type loads do not add the same types again.
					if(stationTypies.size() == 0){
						stationTypies.addAll(result.getStationtypes());
						stationTypeAdapter.notifyDataSetChanged();
					}
					Map<String, SpecialBusObject> stageMap = result.getStationMap();
					buildTitleMap(stageMap);
					// Example: a reply map A→[x, y], B→[z] yields rows keyed 0, 0-0, 0-1, 1, 1-0.
					// Each key becomes the row's cityTitle, and the keys without a dash are the
					// letter headings.
					LinkedList<SpeacilBusStation> stationList = toStationList(titleMaps);
					for(SpeacilBusStation station : stationList){
						// Every row, headings included, gets the selected type name, which is
						// empty on the first load.
						station.setStationTypeName(stationType);
					}
					linkedLists.clear();
					linkedLists.addAll(stationList);
					stationCityItemAdapter.notifyDataSetChanged();
					city_list.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initViews() {

		clearStationTypes();
		
		lineInfoServer = new LineInfoServer();

		//站点类型
		stationTypeAdapter = new StationTypeAdapter(StartPlaceActivity.this, stationTypies);
		stationtype_list.setAdapter(stationTypeAdapter);
		
		// 城市列表
		stationCityItemAdapter = new StationCityItemAdapter(linkedLists, this);
		city_list.setAdapter(stationCityItemAdapter);
		
		stationtype_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name is stored before the load starts, so the reply labels its stations with
				// this type.
				stationType = stationTypies.get(position).getTypename();
				loadStationsByType(stationTypies.get(position).getTypecode());
				stationTypeAdapter.setSelect(position);
				stationTypeAdapter.notifyDataSetChanged();
			}
		});

		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				String cityTitle = linkedLists.get(position).getCityTitle();

				// 标题行（不含"-"）不可选
				if (cityTitle.indexOf("-") == -1) {
					return;
				}
				// Tracking failures are printed and ignored, so the selection below still
				// completes.
				try{
					JSONObject json = new JSONObject();
					json.putOpt("站点名称", linkedLists.get(position).getCityname());
					json.putOpt("站点所属城市", linkedLists.get(position).getCityTitle());
					json.putOpt("站点类型",stationType);
					MyApplication.trackEvent("专线巴士_首页_我要出发_选择出发站点", json);
				}catch(Exception e){
					e.printStackTrace();
				}				
				
				Intent intent = new Intent();
				// The chosen row goes back to the caller under the key speacilbusstation, and the
				// page closes.
				intent.putExtra("speacilbusstation", (Serializable) linkedLists.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// 搜索列表
		resultCityItemAdapter = new ResultCityItemAdapter(this, linkedResultLists);
		list_search_cityinfo.setAdapter(resultCityItemAdapter);
		list_search_cityinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {

				Intent intent = new Intent();
				// Search rows never include headings, so any position can be returned directly.
				intent.putExtra("speacilbusstation", (Serializable) linkedResultLists.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// The watcher is registered last, after the adapters that onTextChanged relies on exist.
		et_input_city.addTextChangedListener(this);
	}

	private void clearStationTypes() {
		// Empties the type list so that the next successful load fills it, since that load appends
		// only to an empty list.
		if(stationTypies.size() > 0){
			stationTypies.clear();
		}
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.ll_left_back:
			finish();
			break;
		case R.id.iv_cleartext:
			// 清除输入的搜索内容
			et_input_city.setText(null);
			list_search_cityinfo.setVisibility(View.GONE);
			search_cityinfo_bg.setVisibility(View.GONE);
			iv_cleartext.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	private LinkedHashMap<String, SpeacilBusStation> titleMaps = new LinkedHashMap<String, SpeacilBusStation>();

	/**
	 * 转化返回的map，把字母和车站设置成标签
	 * 
	 * @param map
	 * @return
	 */
	private LinkedHashMap<String, SpeacilBusStation> buildTitleMap(Map<String, SpecialBusObject> map) {

		// The map is cleared and refilled on every call, so it always reflects only the latest
		// reply handled. Both callers copy its rows out right away.
		if (titleMaps != null && titleMaps.size() > 0) {
			titleMaps.clear();
		}
		int spellkey = 0;
		// The iteration order of the reply map sets the row order, and spellkey counts the entries
		// from 0 to give each heading its key.
		for (Map.Entry<String, SpecialBusObject> entry : map.entrySet()) {
			SpeacilBusStation busStation = new SpeacilBusStation();
			busStation.setCityname(entry.getKey().toString());
			// The heading row holds the map key as its city name and has no location.
			titleMaps.put("" + spellkey, busStation);

			Object object = entry.getValue();
			SpecialBusObject specialBusobject = null;
			try {
				specialBusobject = (SpecialBusObject) object;
			} catch (Exception e) {
				System.out.println();
			}

			// 处理字母对应的站点
			for (int i = 0; i < specialBusobject.getStations().size(); i++) {
				SpeacilBusStation subSpeacilbusStation = new SpeacilBusStation();
				subSpeacilbusStation.setCityname(specialBusobject.getStations().get(i).getCityname());
				subSpeacilbusStation.setLocationname(specialBusobject.getStations().get(i).getLocationname());
				// Stations follow their heading with keys of the form index-dash-position, for
				// example 1-0 for the first station under the second heading.
				titleMaps.put(spellkey + "-" + i, subSpeacilbusStation);
			}

			spellkey = spellkey + 1;
		}

		return titleMaps;
	}

	/**
	 * 全部map转化为list类型
	 * 
	 * @param map
	 * @return
	 */
	private LinkedList<SpeacilBusStation> toStationList(LinkedHashMap<String, SpeacilBusStation> map) {
		LinkedList<SpeacilBusStation> list = new LinkedList<SpeacilBusStation>();

		for (Map.Entry<String, SpeacilBusStation> entry : map.entrySet()) {
			SpeacilBusStation subStation = entry.getValue();
			// The map key is kept on each row as cityTitle; the city list's click handler uses it
			// to tell headings from stations.
			subStation.setCityTitle(entry.getKey().toString());
			list.add(subStation);
		}
		return list;
	}

	/**
	 * map转化为list类型，排除字母
	 * 
	 * @param map
	 * @return
	 */
	private LinkedList<SpeacilBusStation> toSubStationList(LinkedHashMap<String, SpeacilBusStation> map) {
		LinkedList<SpeacilBusStation> list = new LinkedList<SpeacilBusStation>();
		for (Map.Entry<String, SpeacilBusStation> entry : map.entrySet()) {
			// Keys with a dash after the first character are station rows. Bare index keys are
			// headings and are skipped.
			if (entry.getKey().toString().indexOf("-") > 0) {
				SpeacilBusStation subStation = entry.getValue();
				subStation.setCityTitle(entry.getKey().toString());
				list.add(subStation);
			}
		}
		return list;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			iv_cleartext.setVisibility(View.VISIBLE);
			// The text is kept in content so the reply handler can filter with it.
			content = s.toString();
			// Every non-empty change sends a new query. Only the reply to the latest one replaces
			// the result list.
			searchStations(content);

		} else {
			// Empty text sends no query; the result rows are dropped and the list, empty
			// background and clear button are all hidden.
			linkedResultLists.clear();
			list_search_cityinfo.setVisibility(View.GONE);
			search_cityinfo_bg.setVisibility(View.GONE);
			iv_cleartext.setVisibility(View.GONE);

		}
	}

	@SuppressLint("HandlerLeak")
	private void searchStations(String keyword) {
		
		// The pre-increment gives each request its own number while the field holds the newest
		// one, so the callbacks compare the two to ignore stale replies. Example: typing a and
		// then ab sends 1 and then 2, and a late reply to 1 is dropped.
		final int seq = ++searchSeq;
		lineInfoServer.queryLocationStations("", "0", "", keyword, new HttpCallback() {

			@Override
			protected void dialogShow(String message) {

			}

			@Override
			protected void handleSuccessMessage(Object object) {
				if (seq != searchSeq) return;
				LocationQueryResult result = (LocationQueryResult) object;

				handleStationResult(result);

			}

			@Override
			protected void handleFailMessage(String errMsg) {
				// A failed stale request must not hide the results of a newer one.
				if (seq != searchSeq) return;
				search_cityinfo_bg.setVisibility(View.VISIBLE);
				list_search_cityinfo.setVisibility(View.GONE);

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogDissmiss(String message) {

			}

			protected void handleStationResult(LocationQueryResult result) {
				if (result != null) {
					Map<String, SpecialBusObject> stageMap = result.getStationMap();
					buildTitleMap(stageMap);
					// Headings are excluded, so every result row can be selected.
					LinkedList<SpeacilBusStation> stationList = toSubStationList(titleMaps);
					linkedResultLists.clear();
					linkedResultLists.addAll(stationList);
					// When the reply has no station rows, the empty background is shown in place
					// of the list.
					if (linkedResultLists.size() <= 0) {

						linkedResultLists.clear();
						list_search_cityinfo.setVisibility(View.GONE);
						search_cityinfo_bg.setVisibility(View.VISIBLE);
					} else {
						search_cityinfo_bg.setVisibility(View.GONE);
						list_search_cityinfo.setVisibility(View.VISIBLE);
						// 重新根据输入内容过滤
						filterResults(content);
						resultCityItemAdapter.notifyDataSetChanged();
					}

				}

			}

		});

	}

	/**
	 * 重新根据输入内容过滤
	 * 
	 * @param content
	 */
	@SuppressWarnings("unchecked")
	private void filterResults(String content) {
		// With empty text no filtering is done and the rows are left as received.
		if (!TextUtils.isEmpty(content)) {
			// Android's Filter runs the filtering asynchronously and hands its result to the
			// adapter when it finishes.
			resultCityItemAdapter.getFilter().filter(content);
		}
	}

	/**
	 * Only onTextChanged reacts to edits; this method and beforeTextChanged are left empty because
	 * the interface requires them.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

}
