/*
 * Lets the user pick a ride destination for one city from three lists: default places loaded
 * through NetcarApi, locally stored history, and keyword suggestions. initPage wires the adapters,
 * reads history from a TableDao ordered by updatetime, then requests the default places for the
 * city passed in the "cityname" extra. Typing in et_word sends a keyword lookup and shows the
 * suggestion list in place of the normal layout, and clearing the text swaps back. Choosing a row
 * returns it as the "reachplace" extra with RESULT_OK and finishes; picks from the default or
 * suggestion list are first written to history.
 */
package cn.ixmelia.phone.netcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.adapter.NetcarReachHistoryPlaceAdapter;
import cn.ixmelia.phone.netcar.adapter.NetcarReachPlaceAdapter;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择网约车到达地点
 */
public class NetCarReachPlaceActivity extends BaseTranslucentActivity implements TextWatcher{
	
	@TAInject
	private TextView tv_reachcity;
	//搜索
	private EditText et_word,tv_word;
	@TAInject
	private TextView tv_cancel;
	@TAInject
	private ImageView iv_clear;
	private NetcarApi netcarServer;
	private String cityName;
	private ListViewInScrollView listview_reach_city,listview_history,listview_search;
	private NetcarReachPlaceAdapter netcarPlaceAdapter;
	/**
	 * Backs netcarPlaceAdapter, and the click handler reads the same list, so it is changed in
	 * place and followed by notifyDataSetChanged rather than replaced.
	 */
	public List<NetcarReachPlaceBean.ReachPoiList> poiLists = new ArrayList<NetcarReachPlaceBean.ReachPoiList>();
	private NetcarReachHistoryPlaceAdapter netcarHistoryPlaceAdapter;
	public List<NetcarReachPlaceBean.ReachPoiList> historyPoiLists = new ArrayList<NetcarReachPlaceBean.ReachPoiList>();
	private TableDao historySqliteHandler;
	private NetcarReachPlaceAdapter searchNetcarPlaceAdapter;
	public List<NetcarReachPlaceBean.ReachPoiList> searchPoiLists = new ArrayList<NetcarReachPlaceBean.ReachPoiList>();
	private LinearLayout ll_normal_reachplace;
	@TAInject
	private LinearLayout ll_history_clear;
	
	/**
	 * Updated from every successful response; while false, tapping the city name shows a toast
	 * instead of opening the city picker.
	 */
	private boolean switchReachCity;
	private final int REQUEST_CODE = 301;
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitle(null);
		setContentView(R.layout.activity_netcar_reachplace);
		setBackgroundColorRes(R.color.alltransparent);
		initViews();
		loadHistory();
		loadInitialPlaces();
	}
	
	private void initViews(){
		netcarPlaceAdapter = new NetcarReachPlaceAdapter(this, poiLists);
		listview_reach_city.setAdapter(netcarPlaceAdapter);
		listview_reach_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Written to history before finishing so the next visit lists this place first.
				saveHistory(poiLists.get(position));
				Intent intent = new Intent();
				intent.putExtra("reachplace", poiLists.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		});
		
		netcarHistoryPlaceAdapter = new NetcarReachHistoryPlaceAdapter(this, historyPoiLists);
		listview_history.setAdapter(netcarHistoryPlaceAdapter);
		listview_history.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// History rows are returned as they are, with no new history write, so their
				// stored order is unchanged.
				Intent intent = new Intent();
				intent.putExtra("reachplace", historyPoiLists.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		});
		
		searchNetcarPlaceAdapter = new NetcarReachPlaceAdapter(this, searchPoiLists);
		listview_search.setAdapter(searchNetcarPlaceAdapter);
		listview_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
	
	private void loadInitialPlaces(){
		// The city comes from the launching intent and is shown in tv_reachcity, which later
		// keyword searches read back as the current city.
		cityName = (String)getIntent().getSerializableExtra("cityname");
		tv_reachcity.setText(cityName);
		searchPlaces(cityName, null, null, null);
	}
	
	private void saveHistory(NetcarReachPlaceBean.ReachPoiList reachPlace){
		if(historySqliteHandler == null){
			historySqliteHandler = new TableDao<>(NetcarReachPlaceBean.ReachPoiList.class);
		}
		//删除同名记录后重新插入，使其排在最前
		try{
			// Deleting any row with the same name before inserting keeps one entry per name; a
			// single quote is doubled so a name containing an apostrophe stays inside the quoted
			// SQL literal.
			historySqliteHandler.deleteWhere("name = '" + String.valueOf(reachPlace.name).replace("'", "''") + "'");
			
		}catch(Exception e){
			LogUtils.logError("woxx", e.getMessage());
		}finally{
			
			// Runs in finally, so the row is inserted even if the delete threw; the fresh
			// timestamp is what puts it first under the updatetime desc ordering used by
			// loadHistory.
			reachPlace.updatetime = System.currentTimeMillis();
			historySqliteHandler.insert(reachPlace);
			historySqliteHandler.release();
		}
	}
	
	//加载历史记录
	private void loadHistory(){
		if(historySqliteHandler == null){
			historySqliteHandler = new TableDao<>(NetcarReachPlaceBean.ReachPoiList.class);
		}
		// Newest first by updatetime; the shown list is replaced only when rows exist, otherwise
		// only the clear button is hidden.
		List<NetcarReachPlaceBean.ReachPoiList> historyPlaces = (List<NetcarReachPlaceBean.ReachPoiList>) historySqliteHandler.query(true, null, null, null, "updatetime desc", null);
		historySqliteHandler.release();
		if(historyPlaces != null && historyPlaces.size()>0){
			ll_history_clear.setVisibility(View.VISIBLE);
			historyPoiLists.clear();
			historyPoiLists.addAll(historyPlaces);
			netcarHistoryPlaceAdapter.notifyDataSetChanged();
		}else{
			ll_history_clear.setVisibility(View.GONE);
		}
	}
			 
	private TipDialog clearHistoryDialog = null;
	//清空历史记录
	private void clearHistory(){
		// The DAO is created by loadHistory during initPage, so this guard returns early only if
		// that step has not run.
		if(historySqliteHandler ==null){
			return;
		}
		try {
			// Rows are fetched and deleted one by one; the in-memory list and the clear button are
			// reset only when no exception is thrown, otherwise the failure is just logged.
			List<NetcarReachPlaceBean.ReachPoiList> historyPlaces = (List<NetcarReachPlaceBean.ReachPoiList>) historySqliteHandler.query(false, null, null, null, null, null);
			if(historyPlaces != null && historyPlaces.size() > 0){
				for (NetcarReachPlaceBean.ReachPoiList reachPlace : historyPlaces) {
					historySqliteHandler.delete(reachPlace);
				}
			}   
			historyPoiLists.clear();
			netcarHistoryPlaceAdapter.notifyDataSetChanged();
			ll_history_clear.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.i("woxx", "删除失败"+ e.getMessage());
		} finally{
			if(historySqliteHandler != null){
				historySqliteHandler.release();
			}
		}
	}
	
	@Override
	public void setListenerAction(View view) {
		switch(view.getId()){
			case R.id.tv_reachcity:
				if(switchReachCity){
					Intent intent = new Intent(NetCarReachPlaceActivity.this,NetCarReachCityActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				}else{
					MyApplication.showToast("当前城市不支持跨城服务");
				}
				break;
			case R.id.tv_cancel:
				finish();
				break;
			// Emptying the search box also fires onTextChanged with empty text, which reloads the
			// default places for the shown city.
			case R.id.iv_clear:
				et_word.setText(null);
				iv_clear.setVisibility(View.GONE);
				ll_normal_reachplace.setVisibility(View.VISIBLE);
				listview_search.setVisibility(View.GONE);
				break;
			// Clearing happens only from the dialog's confirm button; the dialog is held in a
			// field so both button listeners can dismiss it.
			case R.id.ll_history_clear:
				//清空历史记录
				clearHistoryDialog = new TipDialog(this,"提示","清空历史记录后不能恢复，确认清空？",
						new String[] { "取消", "清空" }, new View.OnClickListener[] {
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										clearHistoryDialog.dismiss();
									}
								},new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										clearHistory();
										clearHistoryDialog.dismiss();
									}
								}
				});
				clearHistoryDialog.show();
				break;
		}
	}
	
	
	private void searchPlaces(String cityName,String keyword,String stationType,String stationCode){
		if(netcarServer == null){
			netcarServer = new NetcarApi();
		}
		// Any request still pending on the shared NetcarApi is asked to cancel before the new
		// lookup is sent, so rapid typing does not leave older lookups running alongside it.
		netcarServer.cancelRequest(true);
		netcarServer.searchReachPlaces(cityName,keyword,stationType,stationCode, new ResultHandler<NetcarReachPlaceBean>(){
			@Override
			protected void handleFailMessage(String message) {
				MyApplication.showToast(message);
			}
			@Override
			protected void handleSuccessMessage(NetcarReachPlaceBean result) {
				if(result != null){
					switchReachCity = result.switchReachCity;
					// The captured keyword decides the branch: a non-empty keyword fills the
					// suggestion list, a null or empty one refreshes the default list.
					if(StringUtils.isNotEmpty(keyword)){
						//联想地点
						if(result.poiList != null && result.poiList.size()>0){
							searchPoiLists.clear();
							searchPoiLists.addAll(result.poiList);
							listview_search.setVisibility(View.VISIBLE);
							ll_normal_reachplace.setVisibility(View.GONE);
							searchNetcarPlaceAdapter.notifyDataSetChanged();
						}else{
							// An empty suggestion result hides the search list and brings back the
							// normal layout.
							listview_search.setVisibility(View.GONE);
							ll_normal_reachplace.setVisibility(View.VISIBLE);
						}
					}else{
						//加载默认城市的地点
						if(result.poiList != null && result.poiList.size()>0){
							listview_search.setVisibility(View.GONE);
							ll_normal_reachplace.setVisibility(View.VISIBLE);
							poiLists.clear();
							poiLists.addAll(result.poiList);
							netcarPlaceAdapter.notifyDataSetChanged();
						}
					}
				}
			}

		});
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit queries with the city text currently shown, so a city chosen through
        // onActivityResult is used for later keywords.
        if(StringUtils.isNotEmpty(s.toString())){
        	searchPlaces(tv_reachcity.getText().toString(), s.toString(), null, null);
        }else{
        	ll_normal_reachplace.setVisibility(View.VISIBLE);
        	listview_search.setVisibility(View.GONE);
        	searchPlaces(tv_reachcity.getText().toString(), null, null, null);
        }
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	//处理返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only the request code and a non-null intent are checked; the "reachcity" extra is cast
		// to CityVO, its name replaces the shown city and the default places are reloaded for it.
		if(requestCode == REQUEST_CODE){
			if(intent !=null){
				CityVO reachCityVO = (CityVO) intent.getSerializableExtra("reachcity");
				tv_reachcity.setText(reachCityVO.cityname);
				searchPlaces(reachCityVO.cityname, null, null, null);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, the app-wide AppState.isDebugMode flag is set to false.
		AppState.isDebugMode = false;
	}
}
