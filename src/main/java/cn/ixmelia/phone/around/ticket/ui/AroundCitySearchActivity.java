/*
 * Lets the user pick a city from a sectioned list or by keyword search, and returns the chosen
 * name to the caller. initPage builds the views, reads recent picks from the local database and
 * asks CitySearchServer for the full city list and the hot cities. Each reply regroups the cities
 * by initial and refreshes TripCityAdapter, which this activity serves as listener for the
 * location, history, hot and clear views. Typing switches to a separate search list fed by
 * queryDepartCities, where a sequence number drops stale replies. Picking a city sets RESULT_OK
 * with a "city" extra, queues a history write on a background thread and finishes.
 */
package cn.ixmelia.phone.around.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.server.CitySearchServer;
import cn.ixmelia.phone.citycar.appointment.listener.HotCityInterface;
import cn.ixmelia.phone.citycar.appointment.server.LineSelectServer;
import cn.ixmelia.phone.citycar.appointment.bean.City;
import cn.ixmelia.phone.citycar.appointment.bean.HotCity;
import cn.ixmelia.phone.citycar.appointment.view.BladeView;
import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;
import cn.ixmelia.phone.citycar.cityusecar.adapter.MiddleWareInterFace;
import cn.ixmelia.phone.citycar.cityusecar.bean.DepartArea;
import cn.ixmelia.phone.citycar.view.PopWindowManager;
import cn.ixmelia.phone.trip.adapter.ClearListener;
import cn.ixmelia.phone.trip.adapter.TripCityAdapter;
import cn.ixmelia.phone.trip.adapter.TripCitySearchAdapter;
import cn.ixmelia.phone.trip.bean.MiddleBean;

import com.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AroundCitySearchActivity extends BaseLocationActivity implements TextWatcher, HotCityInterface,
		MiddleWareInterFace,ClearListener{
	@TAInject
	private LinearLayout ll_left_back;
	@TAInject
	private ImageView ib_clear_text;
	@TAInject
	private BladeView citys_bladeview;
    @TAInject
    private GridView heardGridView;
	@TAInject
	private PinnedHeaderListView citys_list;
    private TextView lcotionTextView;
	@TAInject
	private View city_content_container;
	private PopWindowManager popWindowManager;
    @TAInject
	private EditText search_edit;

	@TAInject
	private LinearLayout ll_slide;

	private ProgressDialog pd;

	private ListView searchListView;
	private ListView citys_search;
	private InputMethodManager inputMethodManager;
	private List<City> cityList;
	private PreferenceStore currentPreference;
	private Map<String, List<City>> map;
	private ListView search_list;

    private HotCity hotcity;
    /**
     * Applied to the one-character initial: a match files the city under that letter, anything
     * else goes under "#".
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";
	/**
	 * Full city list from the latest queryDepartAreas reply, sorted, and handed to cityAdapter.
	 */
	private List<DepartArea> departAreas;
	
	private List<String> initialList;
	/**
	 * Section key to its cities; the three fixed sections map to empty lists.
	 */
	private Map<String,List<DepartArea>> departMap;
	private LineSelectServer selectLineServer;
	
	/**
	 * Results of the latest keyword search, shown through citySearchAdapter.
	 */
	private List<DepartArea> departCities;
	private CitySearchServer searchCityServer;
	private int searchSeq;// 最近一次城市请求的序号
	private TripCityAdapter  cityAdapter;
	private TripCitySearchAdapter citySearchAdapter;
	private RelativeLayout rv_havenoresult;
	private RelativeLayout select_city_layout;
	/**
	 * Section key to the list position of its first row, used by the side index to jump there.
	 */
	private Map<String, Integer> index;
	private LinearLayout citys_list_empty;
	private List<Integer> initialPositionList = new ArrayList<Integer>();
	/**
	 * Recent picks read by loadHistories and shown in the history grid.
	 */
	private List<DepartArea> histories = new ArrayList<DepartArea>();
	private MyApplication mApplication;
    /**
     * Hot cities from the latest getHotCities reply, shown in the hot grid.
     */
    private List<DepartArea> hoties = new ArrayList<DepartArea>();
    /**
     * The intent's "type" extra, passed to every CitySearchServer request.
     */
    private String type;
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.tripcitysearch);
        setTitle(null);
        hideTitleBar();
		currentPreference = MyApplication.getCurrentPreference();
		popWindowManager=PopWindowManager.getInstance(this);
        searchCityServer = new CitySearchServer();
		initViews();
		loadHistories();
		initData();
		refreshCityAdapter();
		bindItemClickListeners();
		
	}
	
	/**
	 * bind items'clicks
	 */
	private void bindItemClickListeners() {
		citys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				// Positions 0 and 1 are the fixed location and history rows built by
				// groupByInitial, so a tap there selects nothing; picks in those rows come from
				// the location label and the history grid.
				if(position == 0 || position ==1 ){
					
				}else {
					selectCity(cityAdapter.getItem(position));
				}
			}
		});

		citys_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				selectCity(citySearchAdapter.getItem(position));
			}
		});
	}
	
	/**
	 * Replaces histories with the city names of MiddleBean rows queried with "id DESC" ordering
	 * and "3" as the last argument. A database exception is printed and leaves whatever was added
	 * before it.
	 */
	private void loadHistories() {
		try {
			histories.clear();
			EntityDao<MiddleBean> cityDao = new EntityDao<MiddleBean>(MiddleBean.class);
			List<MiddleBean> lists=cityDao.query(true,null,null,null,"id DESC","3");
			cityDao.close();
			if (lists != null) {
				for (MiddleBean cityEntity : lists) {
					histories.add(new DepartArea(cityEntity.cityName));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @SuppressLint("NewApi")
	public void initViews(){
    	// Read here because initData, which runs next, already sends type with its requests.
    	type = getIntent().getStringExtra("type");
        // Removing first keeps the watcher from being registered twice if initViews runs again.
        search_edit.removeTextChangedListener(this);
        search_edit.addTextChangedListener(this);
        ib_clear_text.setOnClickListener(this);
		citys_list_empty=(LinearLayout)findViewById(R.id.citys_list_empty);
		// The empty view is attached and then cleared, so the list never swaps itself out for
		// citys_list_empty.
		citys_list.setEmptyView(citys_list_empty);
		citys_list_empty.setVisibility(View.GONE);
		citys_list.setEmptyView(null);
    }

	/**
	 * Calls refreshCityList with the still-empty departAreas. The two requests are asynchronous,
	 * so groupByInitial runs first on the empty list and creates the section structures the
	 * adapter needs, and the replies fill them later.
	 */
	private void initData(){
        cityList = new ArrayList<>();
		departAreas = new ArrayList<>();
		selectLineServer = new LineSelectServer();
        hotcity = new HotCity();
        departCities = new ArrayList<>();
		refreshCityList(departAreas);
	}
	
	private void refreshCityList(List<DepartArea> areas){
		filterCities("");
        loadHotCities();
		groupByInitial(areas);

	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void groupByInitial(List<DepartArea> areas) {
	        if (initialList == null) {  
	            initialList = new ArrayList<>();  
	        } else {  
	           initialList.clear();
	        } 
	        if (map == null) {  
	            departMap = new HashMap<>();  
	        } else {  
	            departMap.clear();  
	        } 
	        if (initialPositionList == null) {  
	            initialPositionList = new ArrayList<>();  
	        } else {  
	            initialPositionList.clear();  
	        }
			if (index == null) {
				index = new HashMap<>();
			} else {
				index.clear();
			}
	        
	        String initial;
	        // The first character of each initial, upper-cased, is the section key. Non-letter
	        // keys share "#", which sorts before the letters because '#' has a lower char code.
	        for (DepartArea area: areas) {
	        	//首位字母
				initial = area.getInitial().substring(0, 1).toUpperCase();
	        	//首位为字母
				if (initial.matches(FORMAT)) {
					if (initialList.contains(initial)) {
						departMap.get(initial).add(area);
					} else {
						initialList.add(initial);
	        			List<DepartArea> lists = new ArrayList<>();
	        			lists.add(area);
						departMap.put(initial, lists);
					}
				} else {
					//不为字母
					if (initialList.contains("#")) {
						departMap.get("#").add(area);
					} else {
						initialList.add("#");
	        			List<DepartArea> lists = new ArrayList<>();
	        			lists.add(area);
						departMap.put("#", lists);
					}
	        	}
	        }
			// Sorting happens before the three fixed sections are put in front, so they keep
			// positions 0, 1 and 2.
			Collections.sort(initialList);
	        initialList.add(0, "当前城市");
	        initialList.add(1, "历史检索");
	        initialList.add(2, "热门城市");
	        // The fixed sections get empty lists so the position loop below can read their sizes.
	        departMap.put("当前城市", new ArrayList<DepartArea>());
	        departMap.put("历史检索", new ArrayList<DepartArea>());
	        departMap.put("热门城市", new ArrayList<DepartArea>());
	        
	      //绘制右侧滑动条
	        ll_slide.removeAllViews();
	        TextView textView;
			int sum = 0;
	        for (int i = 0; i < initialList.size(); i++) {

				// The first three entries show short labels instead of their section keys; the
				// touch handler maps them back.
				textView = new TextView(this);
				//向textview设置数据
				if (i==0) {textView.setText("定位");}
				else if (i==1) {textView.setText("历史");}
				else if (i==2) {textView.setText("热门");}
					else {textView.setText(initialList.get(i));}

				textView.setTextColor(getResources().getColor(R.color.green_title));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				textView.setGravity(Gravity.CENTER);
				textView.setFocusable(true);
				textView.requestFocus();
				textView.didTouchFocusSelect();

				ll_slide.addView(textView);

				String str=initialList.get(i);
				// Each section starts at the running row count, sum.
				index.put(initialList.get(i), sum);
			    initialPositionList.add(sum);
			    sum += departMap.get(initialList.get(i)).size();
				// The fixed sections have no entries but take one row each: sum goes 0→1, 1→2,
				// 2→3, so the first letter section starts at 3, and with 5 cities under A the next
				// section starts at 8. After the third section sum is at least 3, so the bump
				// never fires again.
				if(sum==0||sum==1||sum==2){ sum++; }

			}

		//设置右侧触摸监听
		ll_slide.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//1.获取y坐标
				float y = event.getY();
				//2.计算点击的位置是第几个child
				for (int i = 0; i < ll_slide.getChildCount(); i++) {
					//3.获取每个child，判断y坐标是否在范围内
					View view = ll_slide.getChildAt(i);
					// A child counts as hit when y + 3 lies between its top and its bottom.
					if (view.getY() < (y+3) && (y+3) <view.getBottom()) {
						// The popup shows one character, so the fixed labels are cut to their
						// first character and then expanded to the full section key for the index
						// lookup; letters and "#" are already keys.
						String s = ((TextView)ll_slide.getChildAt(i)).getText().toString();
						//弹出提示对指定分类进行提示
						if("历史".equals(s)){
							s="历";
						}else if("热门".equals(s)){
							s="热";
						}else if("定位".equals(s)){
							s="定";
						}
						popWindowManager.showPopup(ll_slide, s);
						//让城市列表移动到指定位置
						String key = s;
						if("历".equals(key)){
							key="历史检索";
						}else if("热".equals(key)){
							key="热门城市";
						}else if("定".equals(key)){
							key="当前城市";
						}
						citys_list.setSelection(index.get(key));
						break;
					}
				}

				// The popup follows the finger and closes on release; returning true consumes the
				// events so the moves keep arriving.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					popWindowManager.dismissPopup();
				}
				return true;
			}
		});
	}
	/**
	 *  city list adapter update
	 */
	private void refreshCityAdapter() {
		// The first call creates the adapter over the current section structures and registers
		// this activity as its hot-city, clear and middleware listener. Later calls pass in the
		// rebuilt lists and notify. Also gets the InputMethodManager that the clear button uses.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (cityAdapter == null) {
			cityAdapter = null;
			cityAdapter = new TripCityAdapter(this, departAreas,departMap,initialList,initialPositionList);
			cityAdapter.setHotCityInterface(this);
			cityAdapter.setClearListener(this);
			cityAdapter.setMiddleWareInterface(this);
			cityAdapter.setHistories(histories);
			citys_list.setAdapter(cityAdapter);
			citys_list.setOnScrollListener(cityAdapter);
			citys_list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.yjq_plugin_weather_list_group_item, citys_list, false));
		} else {
					cityAdapter.setLists(departAreas,departMap,initialList,initialPositionList);
					cityAdapter.setHistories(histories);
			cityAdapter.notifyDataSetChanged();
		}
		citys_bladeview.setVisibility(View.GONE);
	}

	
    /**
     * Empty text returns to the sectioned list: it hides the search views, rereads histories and
     * requests the full list again. Any other text starts a keyword search on each change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(TextUtils.isEmpty(s)){
			citys_search.setVisibility(View.GONE);
			ib_clear_text.setVisibility(View.GONE);
			rv_havenoresult.setVisibility(View.GONE);
			loadHistories();
			filterCities("");
		}else {
			ib_clear_text.setVisibility(View.VISIBLE);
			searchKeyword(s.toString());
		}
    }
	/**
	 * Updates the label only after the adapter has bound it through bindLocationView; fixes before
	 * that change nothing here.
	 */
	@Override
	protected void onLocationReceived(AMapLocation aMapLocation) {
		super.onLocationReceived(aMapLocation);

		if(aMapLocation==null) return;
		if(lcotionTextView == null){
			return;
		}
                    String cityName = aMapLocation.getCity();

                    lcotionTextView.setText(cityName);
		}


	/**
	 * Shows the city from the cached location if there is one. Otherwise it shows the placeholder
	 * and starts locating through the base class, and the reply lands in onLocationReceived.
	 */
	@Override
	public void bindLocationView(TextView lcotionTextView) {
        this.lcotionTextView = lcotionTextView;
        if (AppState.currentLocation != null) {
            lcotionTextView.setText(LocationHelper.getCity());
        } else {
            lcotionTextView.setText("定位中");
            super.initViews();
        }

		lcotionTextView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				String cityName = AroundCitySearchActivity.this.lcotionTextView.getText().toString();
				// Taps do nothing while the placeholder is still shown.
				if("定位中".equals(cityName)) return;
				DepartArea departArea = new DepartArea(cityName);
				selectCity(departArea);
			}
		});
		
	}

	@Override
	public void setHotCityData(GridView heardGridView) {
		setupHotGrid(heardGridView);
		
	}

	
	/**
	 * Closes the preference store obtained in initPage.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(currentPreference != null)
			currentPreference.close();
	}
	
    /**
     * Builds a SimpleAdapter that maps each name in hoties to R.id.name. A tap reads hoties at the
     * same position, so the grid has to be rebuilt whenever hoties changes.
     */
    private void setupHotGrid(GridView heardGridView) {
        this.heardGridView = heardGridView;
        ArrayList<HashMap<String, Object>> data_list = new ArrayList<>();
        //生成动态数组，并且转入数据
        for (int i = 0; i < hoties.size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemText", hoties.get(i).getCityname());
            data_list.add(map);
        }
        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
                R.layout.generate_item_city, new String[]{"ItemText"},
                new int[]{R.id.name});
        //添加并且显示
        this.heardGridView.setAdapter(sim_adapter);
        this.heardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    selectCity(hoties.get(position));
            }
        });
    }
	/**
	 * Same layout and tap handling as the hot grid, over histories.
	 */
	@Override
	public void setHistoryCityData(GridView historyGridView) {
        ArrayList<HashMap<String, Object>> data_list = new ArrayList<>();
        //生成动态数组，并且转入数据
        for (int i = 0; i < histories.size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemText", histories.get(i).getCityname());
            data_list.add(map);
        }
        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
                R.layout.generate_item_city, new String[]{"ItemText"},
                new int[]{R.id.name});
        //添加并且显示
        historyGridView.setAdapter(sim_adapter);
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    selectCity(histories.get(position));
            }
        });
    }

	@Override
	public void setClearOnClickListener(TextView clearView) {
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                //清空数据
                histories.clear();
                // Clears memory and every stored row on the UI thread, then refreshes the adapter
                // so the history section empties at once.
                EntityDao<MiddleBean> cityDao = new EntityDao<MiddleBean>(MiddleBean.class);
                cityDao.deleteAll();
                cityDao.close();
                refreshCityAdapter();
            }

        });

    }

	@Override
	protected void onResume() {
		super.onResume();
		// Logs an analytics event each time the screen resumes.
		MobclickAgent.onEvent(this, "btn_trip_searchkey");
	}
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }

  

	void searchKeyword(String keyword) {
		//查询匹配的城市
		queryDepartCities(keyword);
	}
	
	//初始化城市和区县名称
	private void filterCities(String keyword){
        // An empty keyword asks the server for the full list.
        queryDepartAreas(keyword);
	}


	/**
	 * load hot cities
	 */
	private void loadHotCities() {
		    //    热门城市
            searchCityServer.getHotCities(type,new HttpCallback(){
                // Every value of every map in the reply becomes a hot city; keys are ignored. A
                // null reply keeps the old list but still refreshes the adapter, and failures
                // change nothing.
                @Override
                protected void handleSuccessMessage(Object obj){
                    List<Map<String,String>> data = (List<Map<String,String>>)obj;

                if(data!= null){
                    hoties.clear();
                    for (Map<String,String> map : data) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							DepartArea city = new DepartArea(entry.getValue());
							hoties.add(city);
                        }
                    }
                }

                    refreshCityAdapter();
                }

				@Override
				protected void mHandleMessage(Message msg) {

				}

				@Override
				protected void dialogShow(String msg) {

				}

				@Override
				protected void handleFailMessage(String msg) {

				}

				@Override
				protected void dialogDissmiss(String msg) {

				}

			});
       

	}


    @Override
    public void setListenerAction(View v) {
        //返回上一级
        switch (v.getId()) {
            case R.id.ll_left_back:
                finish();
                break;
            case R.id.ib_clear_text:
                if (!TextUtils.isEmpty(search_edit.getText().toString())) {
                    // Emptying the text triggers onTextChanged's empty branch, which restores the
                    // sectioned list.
                    search_edit.setText("");
                    inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(),0);

                }

                break;
            default:
        }
    }
	
	
	private void selectCity(DepartArea city){
        // The result is set before finish so the caller receives the name in the "city" extra. The
        // history write is only queued and may complete after the activity has closed.
        mApplication = (MyApplication)getApplication();
		Intent data = new Intent();
		data.putExtra("city", city.getCityname());
		setResult(RESULT_OK, data);


		saveHistory(city.getCityname());
		finish();
	}

	/**
	 *  query depart areas of
	 * province by keyword
	 */
	private void queryDepartAreas(String keyword){
        // Each reply key paired with each of its names becomes one DepartArea, and keys with empty
        // lists add nothing. There is no sequence check here, so the last reply to arrive decides
        // the list.
        searchCityServer.searchCities(type,keyword,new HttpCallback(){
            @SuppressWarnings("unchecked")
            @Override
            protected void handleSuccessMessage(Object obj){
                Map<String, List<String>> data = (Map<String, List<String>>) obj;


                if(data!= null){
                    departAreas.clear();
                    for (Map.Entry<String, List<String>> entry : data.entrySet()) {
                            
                            if(entry.getValue().size()>0){
                            	for (String name : entry.getValue()) {
	                                 DepartArea area = new DepartArea(entry.getKey(),name);
	                                 departAreas.add(area);
                            	}
                            }
                    }
                    // Sorted before grouping so the cities inside each section keep DepartArea's
                    // ordering.
                    Collections.sort(departAreas);
                    groupByInitial(departAreas);
                    refreshCityAdapter();
                }

            }

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogShow(String msg) {

			}

			@Override
			protected void handleFailMessage(String msg) {

			}

			@Override
			protected void dialogDissmiss(String msg) {

			}

		});
        
   
   }
	
	/**
	 * query depart cities matches for keyword
	 */
	void queryDepartCities(final String keyword) {
		
		// Each search takes the next number. A reply whose number is no longer the latest is
		// dropped, so a slow answer for "a" cannot overwrite the results for "ab".
		final int seq = ++searchSeq;
		searchCityServer.searchCities(type,keyword, new HttpCallback() {
			@SuppressWarnings("unchecked")
			@Override
			protected void handleSuccessMessage(Object obj) {
				if (seq != searchSeq) return;
				Map<String, List<String>> data = (Map<String, List<String>>) obj;

				if(data!= null){
					departCities.clear();
                    for (Map.Entry<String, List<String>> entry : data.entrySet()) {

                        if(entry.getValue().size()>0){
							for (String name : entry.getValue()) {
								DepartArea area = new DepartArea(entry.getKey(),name);
								departCities.add(area);
							}
                        }
                    }

					Collections.sort(departCities);
                    
                    // The keyword goes to the new adapter together with departCities.
                    showSearchResults(keyword);
				}
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogShow(String msg) {

			}

			@Override
			protected void handleFailMessage(String msg) {

			}

			@Override
			protected void dialogDissmiss(String msg) {

			}
		});

	}
	/**
	 * show search results on ui
	 * @param keyword
	 */
	private void showSearchResults(String keyword){
		// Builds a fresh adapter on each call and shows the no-result panel when the search found
		// nothing.
		citys_search.setVisibility(View.VISIBLE);
		if (departCities.size() > 0) {
			rv_havenoresult.setVisibility(View.GONE);
		} else {
			rv_havenoresult.setVisibility(View.VISIBLE);
		}
		citySearchAdapter = new TripCitySearchAdapter(this, keyword);
		citySearchAdapter.setDepartCities(departCities);
		citys_search.setAdapter(citySearchAdapter);
	}

	/**
	 * 保存历史数据
	 */
	public static void saveHistory(String cityname) {
		
		 // Runs on ThreadManager, so the caller does not wait. Rows with the same name are deleted
		 // before the insert, which keeps one row per name.
		 ThreadManager.getInstance().submit(new Runnable(){

				@Override
				public void run() {
					MiddleBean cityEntity = null;
					try {
						EntityDao<MiddleBean> cityDao = new EntityDao<MiddleBean>(MiddleBean.class);
						cityEntity = new MiddleBean();
						cityEntity.cityName=cityname;
						// 单引号转义，避免拼接出错误的条件
						String safeName = String.valueOf(cityEntity.cityName).replace("'", "''");
						// For example, Xi'an becomes the condition cityname='Xi''an'.
						String whereCase = "cityname='" + safeName + "'";
						cityDao.delete(whereCase);
						cityDao.insert(cityEntity);
						cityDao.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}});

	}

}
