/*
 * Lets the user pick a starting place. It fills the history list from a local table, then requests
 * places using the location and city passed in the intent. Typing sends a search request with the
 * text, and showSearchResults switches between the normal layout and the search list according to
 * each reply. A pick from the city or search list is first saved to history; any pick is returned
 * under "startplace" with RESULT_OK and the screen closes. One table handler, created in
 * initViews, serves every history method and is released after each use.
 */
package cn.ixmelia.phone.oldmancar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.TableDao;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean.PoiList;
import cn.ixmelia.phone.netcar.bean.NetcarPlace;
import cn.ixmelia.phone.netcar.bean.StartPlaceBean;
import cn.ixmelia.phone.netcar.adapter.NetcarHistoryPlaceAdapter;
import cn.ixmelia.phone.netcar.adapter.NetcarPlaceAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own TextWatcher, so each edit of tv_word reaches onTextChanged below.
 */
public class OldManStartPlaceActivity extends BaseTranslucentActivity implements TextWatcher{
	
	private List<NetcarPlace> placeLists = new ArrayList<NetcarPlace>();
	private List<NetcarPlace> historyPlaces = new ArrayList<NetcarPlace>();
	private ListViewInScrollView listview_history,listview_search, listview_start_city;
	public List<NearByRecommendBean.PoiList> poiLists = new ArrayList<NearByRecommendBean.PoiList>();
	public List<NearByRecommendBean.PoiList> historyPoiLists = new ArrayList<NearByRecommendBean.PoiList>();
	public List<NearByRecommendBean.PoiList> searchPoiLists = new ArrayList<NearByRecommendBean.PoiList>();

	private NetcarPlaceAdapter netcarPlaceAdapter;
	private NetcarHistoryPlaceAdapter netcarHistoryPlaceAdapter;
	private NetcarApi netcarServer;
	@TAInject
	private LinearLayout ll_history_clear;
	private EditText tv_word;
	/**
	 * Created once in initViews, before any history method runs; each of those methods returns
	 * early while it is null.
	 */
	private TableDao historySqliteHandler;
	private boolean switchStartCity;
	private LinearLayout ll_normal_startplace;
	private NetcarPlaceAdapter searchNetcarPlaceAdapter;
	@TAInject
	private ImageView iv_clear;
	@TAInject
	private TextView tv_cancel;
	private final int REQUESTCODE_CITY = 201;
	/**
	 * Both are read from the intent once and passed unchanged with every request.
	 */
	private String location;
	private String cityName;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("选择出发地", R.drawable.back, 0);
		setContentView(R.layout.activity_old_man_start_place);
		
		// initViews must run first because it creates netcarServer and the table handler.
		// initAdapters must come before reloadHistory, because loadHistory notifies
		// netcarHistoryPlaceAdapter.
		initViews();
		location = getIntent().getStringExtra("location");
		cityName = getIntent().getStringExtra("cityname");
		initAdapters();
		reloadHistory();
		loadStartPlaces();
		
	}
	
	private void initViews() {
		
		netcarServer = new NetcarApi();
		
		historySqliteHandler = new TableDao<>(NearByRecommendBean.PoiList.class);
		// The search list stays hidden until a search returns results.
		listview_search.setVisibility(View.GONE);
		
		tv_word.addTextChangedListener(this);
	}
	
	private void initAdapters() {
		//全城可选
		netcarPlaceAdapter = new NetcarPlaceAdapter(this, poiLists);
		listview_start_city.setAdapter(netcarPlaceAdapter);
		listview_start_city.setOnItemClickListener(
				new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// City and search picks are saved to history before they are returned;
						// history picks below are not.
						saveHistory(poiLists.get(position));
						Intent intent = new Intent();
						intent.putExtra("startplace", poiLists.get(position));
						setResult(Activity.RESULT_OK, intent);
						finish();
						
					}
				});
		
		netcarHistoryPlaceAdapter = new NetcarHistoryPlaceAdapter(this, historyPoiLists);
		listview_history.setAdapter(netcarHistoryPlaceAdapter);
		listview_history.setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// A history pick keeps its stored updatetime, so the history order does
						// not change.
						Intent intent = new Intent();
						intent.putExtra("startplace", historyPoiLists.get(position));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
		
		searchNetcarPlaceAdapter = new NetcarPlaceAdapter(this, searchPoiLists);
		listview_search.setAdapter(searchNetcarPlaceAdapter);
		listview_search.setOnItemClickListener(
				new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						saveHistory(searchPoiLists.get(position));
						Intent intent = new Intent();
						intent.putExtra("startplace", searchPoiLists.get(position));
						setResult(Activity.RESULT_OK, intent);
						finish();
						
					}
				});
		
	}
	
	

	private void loadStartPlaces() {
		// Arguments go by position: cityName fills the addr parameter and location the location
		// parameter. The third argument, null here, is the slot that carries search text.
		requestStartPlaces(cityName, location, null, null, null);
		
	}


	private void reloadHistory() {
		loadHistory();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_history_clear:
			// History is cleared at once, with no confirmation step.
			clearHistory();
			break;
			
		case R.id.iv_clear:
			// setText fires onTextChanged with empty text, which hides the clear icon and requests
			// the start places again.
			tv_word.setText(null);
			iv_clear.setVisibility(View.GONE);
			ll_normal_startplace.setVisibility(View.VISIBLE);
			listview_search.setVisibility(View.GONE);
			break;
		case R.id.tv_cancel:
			finish();
			break;

		default:
			break;
		}
	}
	
	//保存到历史
	private void saveHistory(PoiList placeList) {
		// Without a handler nothing is saved.
		if(historySqliteHandler == null) {
			return;
		}
		try {
			//删除原有相同名称的位置
			historySqliteHandler.deleteWhere("name = '" + String.valueOf(placeList.name).replace("'", "''") + "'");
			
		} catch (Exception e) {
			LogUtils.logError("woxx", e.getMessage());
		} finally{
			//插入数据
			placeList.updatetime = System.currentTimeMillis();
			// Inside finally, so the insert happens even when the delete throws.
			historySqliteHandler.insert(placeList);
			
			if (null != historySqliteHandler) {
				historySqliteHandler.release();
			}
		}
	}
	
	private void clearHistory() {
		if(historySqliteHandler == null) {
			return;
		}
		try {
			// Loads every stored row and deletes them one by one. An exception skips the clearing
			// of the shown list, but finally still releases the handler.
			List<NearByRecommendBean.PoiList> historyStartLists = historySqliteHandler.query(false, null, null, null, null, null);
			if(historyStartLists != null && historyStartLists.size() > 0) {
				for (PoiList startPlace : historyStartLists) {
					historySqliteHandler.delete(startPlace);
				}
			}
			historyPoiLists.clear();
			netcarHistoryPlaceAdapter.notifyDataSetChanged();
			ll_history_clear.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.i("woxx", "删除失败" + e.getMessage());
		} finally {
			if (null != historySqliteHandler) {
				historySqliteHandler.release();
			}
		}
	}

	private void loadHistory() {
		if(historySqliteHandler == null) {
			return;
		}
		try {
			// Newest first, because updatetime is stamped on each save.
			List<NearByRecommendBean.PoiList> startPlaces = historySqliteHandler.query(true, null, null, null, "updatetime desc", null);
			
			if(startPlaces != null && startPlaces.size() > 0) {
				historyPoiLists.clear();
				historyPoiLists.addAll(startPlaces);
				netcarHistoryPlaceAdapter.notifyDataSetChanged();
				ll_history_clear.setVisibility(View.VISIBLE);
			} else {
				ll_history_clear.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtils.logError("woxx", "没有历史上车点");
		} finally {
			historySqliteHandler.release();
		}
		
		
	}
	
	private void requestStartPlaces(String addr,String location, String startCityName, String startCityCode, String rsptype) {
		netcarServer.cancelRequest(true);
		// The third parameter, startCityName, receives the search text from onTextChanged, and its
		// emptiness is what showStartPlaces checks.
		netcarServer.searchStartPlaces(addr,location, startCityName, startCityCode,
				rsptype, new ResultHandler() {
					@Override
					protected void handleSuccessMessage(Object userTag) {
						showStartPlaces((StartPlaceBean)userTag);
					}
					
					protected void showStartPlaces(StartPlaceBean placeBean) {
						if(placeBean != null) {
							if(placeBean.poiList != null && placeBean.poiList.size() > 0) {
								// Text with results: the normal layout is hidden and the search
								// list shows them, for example showSearchResults(list, GONE,
								// VISIBLE).
								if(StringUtils.isNotEmpty(startCityName)) {
									showSearchResults(placeBean.poiList, View.GONE, View.VISIBLE);
								} else {
									// With no text, the results fill the start-city list and the
									// search list is hidden.
									poiLists.clear();
									poiLists.addAll(placeBean.poiList);
									netcarPlaceAdapter.notifyDataSetChanged();
									// Passing null also empties and hides the search list, so
									// stale results do not come back.
									showSearchResults(null, View.VISIBLE, View.GONE);
								}
							} else {
								// An empty or null list, in either mode, empties and hides the
								// search list and shows the normal layout; the city list keeps its
								// earlier contents.
								showSearchResults(placeBean.poiList, View.VISIBLE, View.GONE);
							}
							// Only a non-null response updates this flag.
							switchStartCity =  placeBean.switchStartCity;
							
						} else {
							// A null response is handled like an empty list; the explicit int
							// array is the same as the varargs form.
							showSearchResults(null, new int[] {View.VISIBLE, View.GONE});
						}
					}
					
					@Override
					protected void handleFailMessage(String rspMessage) {
						MyApplication.showToast(rspMessage);
					}
				});
		
	}
	
	//隐藏普通位置，出现搜索的结果	
	private void showSearchResults(List<NearByRecommendBean.PoiList> lists, int... visibilitys){
		ll_normal_startplace.setVisibility(visibilitys[0]);
		listview_search.setVisibility(visibilitys[1]);
		searchPoiLists.clear();
		if (lists != null) {
			searchPoiLists.addAll(lists);
		}
		searchNetcarPlaceAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
	                          int count) {
		// Whitespace-only text counts as empty here. The empty branch requests without search
		// text, like the first load, and shows the normal layout.
		if(!TextUtils.isEmpty(s.toString().trim())){
			// The clear icon shows whenever the trimmed text is non-empty, and the untrimmed text
			// is sent as the search term.
			iv_clear.setVisibility(View.VISIBLE);
			requestStartPlaces(cityName, location, s.toString(), null, null);
		} else {
			iv_clear.setVisibility(View.GONE);
			ll_normal_startplace.setVisibility(View.VISIBLE);
			listview_search.setVisibility(View.GONE);
			requestStartPlaces(cityName, location, null, null, null);

		}
	}

}
