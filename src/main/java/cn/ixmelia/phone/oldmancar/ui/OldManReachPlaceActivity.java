/*
 * Lets the user pick a destination. On start it shows saved history places read from a local table
 * and asks the server for places in the city passed in the intent. Typing in the search field
 * sends a new request with the text, and the results show in a separate list in place of the
 * normal layout. A pick from the city or search list is first recorded in the history table; any
 * pick is returned under "reachplace" with RESULT_OK and the screen closes. The server's
 * switchReachCity flag decides whether the city picker may open, and a city chosen there replaces
 * cityName for later requests.
 */
package cn.ixmelia.phone.oldmancar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean.ReachPoiList;
import cn.ixmelia.phone.netcar.ui.NetCarReachCityActivity;
import cn.ixmelia.phone.netcar.adapter.NetcarReachHistoryPlaceAdapter;
import cn.ixmelia.phone.netcar.adapter.NetcarReachPlaceAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own TextWatcher, so each edit of the search field reaches onTextChanged
 * below.
 */
public class OldManReachPlaceActivity extends BaseTranslucentActivity implements TextWatcher {
	
	private ListViewInScrollView listview_reach_city;
	@TAInject
	private ImageView iv_clear;
	@TAInject
	private LinearLayout ll_history_clear;
	@TAInject
	private TextView tv_cancel;
	/**
	 * Taken from each non-null server response; it stays false until the first one arrives, so
	 * tapping the city label before then only shows the toast.
	 */
	private boolean switchReachCity;
	private EditText et_word, tv_word;
	private ListViewInScrollView listview_history, listview_search;
	private NetcarReachPlaceAdapter netcarPlaceAdapter;
	private NetcarReachHistoryPlaceAdapter netcarHistoryPlaceAdapter;
	private String cityName;
	/**
	 * The city, history and search lists are cleared and refilled in place, never reassigned, and
	 * each refill is followed by notifyDataSetChanged on the matching adapter.
	 */
	public List<NetcarReachPlaceBean.ReachPoiList> poiLists = new ArrayList<NetcarReachPlaceBean.ReachPoiList>();
	public List<NetcarReachPlaceBean.ReachPoiList> historyPoiLists = new ArrayList<NetcarReachPlaceBean.ReachPoiList>();
	public List<NetcarReachPlaceBean.ReachPoiList> searchPoiLists = new ArrayList<NetcarReachPlaceBean.ReachPoiList>();
	private NetcarApi netcarServer;
	private NetcarReachPlaceAdapter searchNetcarPlaceAdapter;
	/**
	 * Created on first use by saveHistory or loadHistoryPlaces and released after each use;
	 * clearHistory does nothing while it is still null.
	 */
	private TableDao historySqliteHandler;
	
	private LinearLayout ll_normal_reachplace;
	/**
	 * Matched in onActivityResult to recognise the city picker's result.
	 */
	private final int REQUEST_CODE = 301;
	/**
	 * Kept in a field so the button listeners, built inside its own constructor call, can dismiss
	 * it.
	 */
	private TipDialog clearHistoryDialog = null;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		// initViews must run before loadHistoryPlaces, because that method notifies
		// netcarHistoryPlaceAdapter, which initViews creates.
		setTitleAndButtonIcons("选择目的地", R.drawable.back, 0);
		setContentView(R.layout.activity_old_man_reach_place);
		initViews();
		loadHistoryPlaces();
		loadCityPlaces();
	}
	
	private void initViews() {
		netcarPlaceAdapter = new NetcarReachPlaceAdapter(this, poiLists);
		listview_reach_city.setAdapter(netcarPlaceAdapter);
		listview_reach_city.setOnItemClickListener(
				new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The city and search lists save the pick to history before returning it;
						// the history list below does not.
						saveHistory(poiLists.get(position));
						Intent intent = new Intent();
						intent.putExtra("reachplace", poiLists.get(position));
						setResult(Activity.RESULT_OK, intent);
						finish();
						
					}
				});
		
		netcarHistoryPlaceAdapter = new NetcarReachHistoryPlaceAdapter(this, historyPoiLists);
		listview_history.setAdapter(netcarHistoryPlaceAdapter);
		listview_history.setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// A history pick is not saved again, so its updatetime and its place in
						// the history order stay the same.
						Intent intent = new Intent();
						intent.putExtra("reachplace", historyPoiLists.get(position));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
		searchNetcarPlaceAdapter = new NetcarReachPlaceAdapter(this, searchPoiLists);
		listview_search.setAdapter(searchNetcarPlaceAdapter);
		listview_search.setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						saveHistory(searchPoiLists.get(position));
						Intent intent = new Intent();
						intent.putExtra("reachplace", searchPoiLists.get(position));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
		
		et_word.addTextChangedListener(this);
		netcarServer = new NetcarApi();
		
	}
	
	private void loadCityPlaces() {
		// Read as a serializable extra and cast to String; if the extra is absent, null is passed
		// on to every request.
		cityName = (String) getIntent().getSerializableExtra("cityname");
		requestReachPlaces(cityName, null, null, null);
	}
	
	/**
	 * Deletes any row with the same name and then inserts the place with the current time.
	 * Repeated picks of one place therefore leave a single row, which sorts first under
	 * "updatetime desc". Single quotes are doubled for the SQL literal, so a name O'Hare becomes
	 * 'O''Hare'. A null name turns into the text "null".
	 */
	private void saveHistory(ReachPoiList list) {
		if (historySqliteHandler == null) {
			historySqliteHandler = new TableDao<>(NetcarReachPlaceBean.ReachPoiList.class);
		}
		
		try{
			//删除之前已有的相同信息
			historySqliteHandler.deleteWhere("name = '" + String.valueOf(list.name).replace("'", "''") + "'");
		} catch (Exception e) {
			LogUtils.logError("woxx", e.getMessage());
		} finally {
			//插入新内容
			list.updatetime = System.currentTimeMillis();
			historySqliteHandler.insert(list);
			historySqliteHandler.release();
		}
		
	}

	private void loadHistoryPlaces() {
		if(historySqliteHandler == null) {
			historySqliteHandler = new TableDao<>(NetcarReachPlaceBean.ReachPoiList.class);
		}
		// Sorted by updatetime descending, so the most recent picks come first.
		List<NetcarReachPlaceBean.ReachPoiList> startPlaces = historySqliteHandler.query(true, null, null, null, "updatetime desc", null);
		historySqliteHandler.release();
		
		// A null or empty result only hides the clear-history row and leaves the shown list as it
		// was.
		if(startPlaces != null && startPlaces.size() > 0) {
			ll_history_clear.setVisibility(View.VISIBLE);
			historyPoiLists.clear();
			historyPoiLists.addAll(startPlaces);
			netcarHistoryPlaceAdapter.notifyDataSetChanged();
		} else {
			ll_history_clear.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads every stored row and deletes them one by one, then empties the shown list. If an
	 * exception is thrown part way, the shown list and the clear row stay as they were, but the
	 * handler is still released.
	 */
	private void clearHistory() {
		if(historySqliteHandler == null) {
			return;
		}
		try {
			List<NetcarReachPlaceBean.ReachPoiList> historyReachLists = historySqliteHandler.query(false, null, null, null, null, null);
			if(historyReachLists != null && historyReachLists.size() > 0) {
				for (ReachPoiList startPlace : historyReachLists) {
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


	
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			// setText fires the TextWatcher, so onTextChanged sees empty text and asks for the
			// city list again.
			et_word.setText(null);
			iv_clear.setVisibility(View.GONE);
			ll_normal_reachplace.setVisibility(View.VISIBLE);
			listview_search.setVisibility(View.GONE);
			break;
		case R.id.ll_history_clear:
			// Labels and listeners are given in matching order: the first button only dismisses,
			// the second clears history and then dismisses.
			clearHistoryDialog = new TipDialog(this, "提示", "清空历史记录后不能恢复，确认清空？", new String[]{"取消", "清空"}, new OnClickListener[]{
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clearHistoryDialog.dismiss();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						clearHistory();
						clearHistoryDialog.dismiss();
					}
				}
			});
			clearHistoryDialog.show();
			
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_reachcity:
			// Uses the flag from the latest server response.
			if(switchReachCity) {
				Intent intent = new Intent(this, NetCarReachCityActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				MyApplication.showToast("当前城市不支持跨城服务");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The result handler captures addr, so it chooses search or normal mode by the text of its own
	 * request, not by what the field holds when the reply arrives.
	 */
	private void requestReachPlaces(String cityname, String addr, String location, String type) {
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		netcarServer.cancelRequest(true);
		netcarServer.searchReachPlaces(cityname, addr, location, type,
				new ResultHandler() {
					@Override
					protected void handleSuccessMessage(Object userTag) {
						showReachPlaces((NetcarReachPlaceBean) userTag);
					}
					
					protected void showReachPlaces(NetcarReachPlaceBean placeBean) {
						if(placeBean != null) {
							// Updated on every non-null response, whether it answers a search or a
							// plain city request.
							switchReachCity = placeBean.switchReachCity;
							if(StringUtils.isNotEmpty(addr)) {
								if (placeBean.poiList != null && placeBean.poiList.size() > 0) {
									searchPoiLists.clear();
									searchPoiLists.addAll(placeBean.poiList);
									listview_search.setVisibility(View.VISIBLE);
									ll_normal_reachplace.setVisibility(View.GONE);
									searchNetcarPlaceAdapter.notifyDataSetChanged();
								} else {
									// An empty search result hides the search list and shows the
									// normal layout again.
									listview_search.setVisibility(View.GONE);
									ll_normal_reachplace.setVisibility(View.VISIBLE);
								}
							} else {
								// With no text and an empty list nothing changes, so the earlier
								// city list stays on screen.
								if(placeBean.poiList != null && placeBean.poiList.size() > 0) {
									listview_search.setVisibility(View.GONE);
									ll_normal_reachplace.setVisibility(View.VISIBLE);
									poiLists.clear();
									poiLists.addAll(placeBean.poiList);
									netcarPlaceAdapter.notifyDataSetChanged();
								}
							}
						}
						
					}
					
					@Override
					protected void handleFailMessage(String rspMessage) {
						// On failure only a toast is shown; every list and view keeps its state.
						MyApplication.showToast(rspMessage);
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
		if(StringUtils.isNotEmpty(s.toString())) {
			// Each change sends a request carrying the whole current text.
			requestReachPlaces(cityName, s.toString(), null, null);
			
		} else {
			// Empty text restores the normal layout at once, before the new city-list reply
			// arrives.
			ll_normal_reachplace.setVisibility(View.VISIBLE);
			listview_search.setVisibility(View.GONE);
			requestReachPlaces(cityName, null, null, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The picked city replaces cityName, so the list and later searches use it.
		if (requestCode == REQUEST_CODE && intent != null) {
			CityVO reachCityVO = (CityVO) intent.getSerializableExtra("reachcity");
			cityName = reachCityVO.cityname;
			requestReachPlaces(cityName, null, null, null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppState.isDebugMode = false;
	}

}
