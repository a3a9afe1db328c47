/*
 * Shows the cities where a departure can be ordered, grouped by initial letter, with a side index
 * bar and a filter box. The first load and every keystroke go through searchCities, which numbers
 * each request so that only the newest response reaches showCities. showCities rebuilds the letter
 * list, the flat city list and each letter's starting row, then rebuilds the index bar and hands
 * the data to GroupCityAdapter. Tapping a city returns it as the "startcity" extra with RESULT_OK.
 */
package cn.ixmelia.phone.netcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.OpenedStartCityResult;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.ui.adapter.GroupCityAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 网约出发地选择
 */
public class NetCarStartCityActivity extends BaseTranslucentActivity implements TextWatcher{
	//可下单的城市
	private List<CityVO> departAreas;
	private PinnedHeaderListView citys_list;
	private GroupCityAdapter cityAdapter;
	//字母排序城市
	private List<String> initialList;
	/**
	 * Starting row of each letter in the flat city list, in the same order as initialList.
	 */
	private List<Integer> initialPositionList = new ArrayList<Integer>();
	private Map<String, List<CityVO>> departMap;
	private LinearLayout ll_city_data;
	private View v_hasno_data,v_bottom_all;
	private LinearLayout ll_slide;
	/**
	 * Maps a letter to its first row, used by the index bar to scroll the list.
	 */
	private Map<String, Integer> index;
	private PopWindowManager popWindowManager;
	private EditText et_input_city;
	private CityCarApi cityCarServer;
	/**
	 * Incremented by every searchCities call; a response is applied only if its captured number
	 * still equals this field.
	 */
	private int searchSeq; // 最近一次城市搜索的序号
	
	@TAInject
	private ImageView iv_clear;
	
	@TAInject
	private EditText et_startplace;
	@TAInject
	private TextView tv_cancel;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitle(null);
		setContentView(R.layout.activity_netcar_startcity);
		setBackgroundColorRes(R.color.alltransparent);
		initViews();
		loadCities();
	}
	
	
	private void initViews(){
		
		popWindowManager = PopWindowManager.getInstance(this);
		citys_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No adapter exists until the first non-empty result, so taps before then are
				// ignored.
				if (cityAdapter == null) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("startcity", cityAdapter.getItem(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
				// Applies a fade transition to the close started by finish.
				exitWithAnimation();
			}
			
		});
		
		et_input_city.addTextChangedListener(this);
	}
	
	
	/**
	 * 加载城市列表
	 */
	private void loadCities() {
		// The first load sends a null key; later keystrokes pass trimmed text, which may be an
		// empty string.
		searchCities((String)null);
	}
	
	@Override
	public void setListenerAction(View view) {
		switch(view.getId()){
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.iv_clear:
				// 全屏条目显示
				ll_city_data.setVisibility(View.VISIBLE);
				iv_clear.setVisibility(View.GONE);
				et_input_city.setText(null);
				break;
			case R.id.et_startplace:
				// Closes with no transition animation.
				finish();
				overridePendingTransition(0, 0);
				break;
		}
	}
	
	private void searchCities(String searchKey) {
		if(cityCarServer == null){
			cityCarServer = new CityCarApi();
		}
		// Example: typing b then e sends seq 1 then 2; if the reply to 1 arrives last, 1 != 2 and
		// it is dropped, so the list always follows the latest text.
		final int seq = ++searchSeq;
		cityCarServer.getOpenedDepartCities(searchKey, new ResultHandler<OpenedStartCityResult>() {
			@Override
			protected void handleFailMessage(String message) {
				if (seq != searchSeq) {
					return;
				}
				MyApplication.showToast(message);
				// A current failure shows the no-data view but leaves the last city list in the
				// adapter.
				showCities(null);
			}
			@Override
			protected void handleSuccessMessage(OpenedStartCityResult result) {
				if (seq != searchSeq) {
					return;
				}
				showCities(result);
			}
		});
	}
	
	private void showCities(OpenedStartCityResult result){
		if(result!=null && result.letterCityMap!=null && result.letterCityMap.size()>0){
			v_hasno_data.setVisibility(View.GONE);
			if(initialList == null){
				initialList = new ArrayList<String>();
			}else{
				initialList.clear();
			}
			if(departAreas == null){
				departAreas = new ArrayList<CityVO>();
			}else{
				departAreas.clear();
			}
			if(departMap == null){
				departMap = new HashMap<String,List<CityVO>>();
			}else{
				departMap.clear();
			}
			if(initialPositionList == null){
				initialPositionList = new ArrayList<Integer>();
			}else{
				initialPositionList.clear();
			}
			if(index == null){
				index = new HashMap<String,Integer>();
			}else{
				index.clear();
			}
			// Letters whose list is null or empty are skipped; initialList and departAreas both
			// follow the map's iteration order, so each letter's cities sit together in the flat
			// list.
			for (Entry<String, List<CityVO>> entry : result.letterCityMap.entrySet()) {
				if(entry.getValue()!=null && entry.getValue().size()>0){
					if(!initialList.contains(entry.getKey())){
						initialList.add(entry.getKey());
						departMap.put(entry.getKey(), entry.getValue());
					}
					for (CityVO cityVO : entry.getValue()) {
						departAreas.add(cityVO);
					}
				}
			}
			// Reached when every letter in the result had an empty list.
			if(departAreas==null || departAreas.size()<=0){
				v_hasno_data.setVisibility(View.VISIBLE);
			}
			
			ll_slide.removeAllViews();
			int position =0;
	        for(int i=0;i<initialList.size();i++){
	        	TextView tv = new TextView(this);
				tv.setText(initialList.get(i));
				tv.setTextColor(getResources().getColor(R.color.green_title));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setGravity(Gravity.CENTER);
				tv.setFocusable(true);
				tv.requestFocus();
				tv.didTouchFocusSelect();
				ll_slide.addView(tv);
				// Example: A with 3 cities and B with 2 gives A at row 0 and B at row 3.
				index.put(initialList.get(i), position);
				initialPositionList.add(position);
				position +=departMap.get(initialList.get(i)).size();
	        }
	        ll_slide.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					for (int i = 0; i < ll_slide.getChildCount(); i++) {
						View view = ll_slide.getChildAt(i);
						// Picks the letter whose vertical span contains the touch point shifted
						// down 3 pixels, shows it in a popup and scrolls the list to that letter's
						// first row.
						if (view.getY() < y + 3 && y + 3 < view.getBottom()) {
							String key = ((TextView) ll_slide.getChildAt(i)).getText().toString();
							popWindowManager.showPopup(ll_slide, key);
							citys_list.setSelection(index.get(key));
							break;
						}
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						popWindowManager.dismissPopup();
					}
					// Consumes every touch so dragging along the bar keeps updating the selection;
					// the popup is dismissed on ACTION_UP.
					return true;
				}
	        });
	        refreshCityList();
		}else{
			v_hasno_data.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshCityList() {
		// The first non-empty result creates the adapter, which also serves as scroll listener for
		// the pinned header; later results reuse it with new data.
		if (cityAdapter == null) {
			cityAdapter = null;
			cityAdapter = new GroupCityAdapter(this, departAreas, departMap, initialList, initialPositionList);
			
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item,citys_list, false));
		} else {
			cityAdapter.setData(departAreas, departMap, initialList,initialPositionList);
			cityAdapter.notifyDataSetChanged();
		}
	}
	
	private void exitWithAnimation()
    {
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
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
		// Every edit runs a new search with the trimmed text.
		searchCities(s.toString().trim());
	}
}
