/*
 * Runs the tourism search screen: a text field drives a suggestion request, and the screen shows
 * two result lists with totals, a row of hot-word chips and a row of recent-search chips. Each
 * non-empty edit sends a search-association request tagged with a sequence number, so only the
 * newest response refills the two shared lists that back the adapters. Hot words load once in
 * initPage, while recent searches are reloaded from a local table on every onResume. The search
 * key, the hot-word chips, the footers and the "more" rows all open TourisClassifyActivity with
 * the keyword, and most of those paths first record the word through saveHistory.
 */
package cn.ixmelia.phone.trip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.db.EntityDao;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.around.ticket.ui.AroundProductDetailActivity;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;
import cn.ixmelia.phone.trip.action.TripAction;
import cn.ixmelia.phone.trip.server.TripServer;
import cn.ixmelia.phone.trip.adapter.SearchAssociationMpAdapter;
import cn.ixmelia.phone.trip.adapter.SearchAssociationZbyAdapter;
import cn.ixmelia.phone.trip.bean.GoodsVo;
import cn.ixmelia.phone.trip.bean.MpGoodsResult;
import cn.ixmelia.phone.trip.bean.ThemeResult;
import cn.ixmelia.phone.trip.bean.ZbyGoodsResult;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游搜索页
 * 
 */
public class TourismSearchActivity extends BaseTranslucentActivity{
	

	/***  布局相关     ****/
	private EditText et_input_city;// 输入框
	/**
	 * Builds each hot-word and history chip from R.layout.text_hotword; it is set in initPage
	 * before any chip is built.
	 */
	private LayoutInflater inflater;
	/**
	 * ll_historyandrecommend is shown while the input is empty, and ll_nodata and
	 * sv_fragment_tourism are switched against each other by the search response.
	 */
	private LinearLayout ll_loadmorezby,ll_loadmoremp,ll_history,ll_hotword,ll_nodata,ll_historyandrecommend;
	private View moredatamp,moredatazby;
	/**
	 * Read from the launching intent's "city" extra and sent, after StringUtils.normalize, as the
	 * csCode of every suggestion request.
	 */
	private String city;
	private XCFlowLayout trip_hotword;
	private XCFlowLayout trip_history;
	private ScrollView sv_fragment_tourism;
	
	/***  网络请求相关     ****/
	private TripServer tripServer;
	private TripAction tripAction;
	@TAInject
	private LinearLayout ll_left_back,ll_searchcity;
	@TAInject
	private ImageView img_clear,iv_cleartext;
	@TAInject
	private LinearLayout ll_ticketmore,ll_aroundmore;
	@TAInject
	private ListViewInScrollView lv_scenicspot,lv_tickets;
	private ProgressDialog progressDialog;
	private final int requestMethod = 0;
	private final List<String> themes = new ArrayList<String>();
	private final List<String> historyname = new ArrayList<String>();
	/**
	 * Reassigned from every query in loadHistory and emptied by the clear button.
	 */
	private List<GoodsVo> histories = new ArrayList<GoodsVo>();
	/**
	 * Hot-word chips; bindHotWordClicks attaches a listener to every entry in this list.
	 */
	private final  List<TextView> mList = new ArrayList<TextView>();;
	private final  List<TextView> mHistoryList = new ArrayList<TextView>();;
	private final  List<String> shownHotwords = new ArrayList<String>();
	/**
	 * Last non-empty text typed; stays null until the user types, and is passed as the "search"
	 * extra by the footers, "more" rows and search actions.
	 */
	private String keyword;
	/**
	 * zbyList and mpList are the same instances handed to the adapters, so responses clear and
	 * refill them in place; a new list would leave the adapters showing stale rows.
	 */
	private List<GoodsVo> zbyList = new ArrayList<GoodsVo>();
	private List<GoodsVo> mpList = new ArrayList<GoodsVo>();
	private TextView tv_searchwordmpnum,tv_searchwordzbynum,tv_searchwordzby,tv_searchwordmp,tv_searchword;
	private SearchAssociationZbyAdapter zbyAdapter;
	private SearchAssociationMpAdapter mpAdapter;
	private MyApplication mApplication;
	/**
	 * Created lazily in loadHistory, so saveHistory and the clear button rely on onResume having
	 * run first.
	 */
	private EntityDao<GoodsVo> busLineSqliteHanler;// 数据库
	private TextView tv_nohistory;
	
	/**
	 * Hot-word endpoint used by requestRecommendDestinations.
	 */
	private final String recommendDestinationUrl = AppConfig.BASE_URL + "travel/interface/homepage/v4.0/recommenddestination";// 热门词汇
	
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tourismsearch);
		this.tripAction = new TripAction();
		inflater=LayoutInflater.from(this);
		this.tripServer = new TripServer();
		// Shown and dismissed by the hot-word request's dialog callbacks; the search request
		// leaves it untouched.
		this.progressDialog = new ProgressDialog(TourismSearchActivity.this,this.tripAction);
		// 初始化加载更多
		initLoadMoreViews();
		// 热门
		loadRecommendData();
		// 搜索类型所需数据
		setupSearchListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 历史访问
		loadHistory();
	}

	/**
	 * Each list gets its own footer inflation because a view can have only one parent. initPage
	 * calls this before setupSearchListeners, so the footers are added before setAdapter.
	 */
	private void initLoadMoreViews() {
		Intent intent=getIntent();
		city=intent.getStringExtra("city");
				
		moredatazby = View.inflate(getBaseContext(), R.layout.moredata_tourismlist_item, null);
		moredatamp = View.inflate(getBaseContext(), R.layout.moredata_tourismlist_item, null);
		ll_loadmorezby = (LinearLayout) moredatazby.findViewById(R.id.ll_loadmore);
		ll_loadmoremp = (LinearLayout) moredatamp.findViewById(R.id.ll_loadmore);
		lv_scenicspot.addFooterView(moredatazby);
		lv_tickets.addFooterView(moredatamp);
		
		// Both footers open the classify page with a product state ("ZBY" or "MP") and the current
		// keyword; unlike the search action, they do not save history.
		ll_loadmorezby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent intent =new Intent(TourismSearchActivity.this, TourisClassifyActivity.class);
				intent.putExtra("productstate", "ZBY");
				intent.putExtra("search", keyword);
				startActivity(intent);
			}
		});
		ll_loadmoremp.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(TourismSearchActivity.this, TourisClassifyActivity.class);
				intent.putExtra("productstate", "MP");
				intent.putExtra("search", keyword);
				startActivity(intent);
			}
		});
	}



	/**
	 * Dispatches clicks by view id for the back, search, clear-text, clear-history and two "more"
	 * controls.
	 */
	@Override
	public void setListenerAction(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_left_back:
			// 返回
			finish();
			break;
		case R.id.ll_searchcity:
			intent = new Intent(this, TourisClassifyActivity.class);
			// Records the keyword before leaving so it shows up first among the recent searches
			// when this page resumes.
			saveHistory(keyword);
			intent.putExtra("search", keyword);
			startActivity(intent);
			break;
		case R.id.iv_cleartext:
			et_input_city.setText(null);
			break;		
		// Wipes the stored rows, the in-memory list and the chips, then shows the empty-history
		// label.
		case R.id.img_clear:
			busLineSqliteHanler.delete("");
			busLineSqliteHanler.close();
			histories.clear();
			trip_history.removeAllViews();
			img_clear.setVisibility(View.GONE);
			tv_nohistory.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_aroundmore://周边
			intent = new Intent(this, TourisClassifyActivity.class);
			intent.putExtra("productstate", "ZBY");
			intent.putExtra("search", keyword);
			startActivity(intent);
			break;
		case R.id.ll_ticketmore:
			intent = new Intent(this, TourisClassifyActivity.class);
			intent.putExtra("productstate", "MP");
			intent.putExtra("search", keyword);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 初始化搜索相关
	 */
	private void setupSearchListeners() {
		
		zbyAdapter = new SearchAssociationZbyAdapter(this, zbyList);
		mpAdapter = new SearchAssociationMpAdapter(this, mpList);
		lv_scenicspot.setAdapter(zbyAdapter);
		lv_tickets.setAdapter(mpAdapter);
		lv_scenicspot.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(TourismSearchActivity.this,AroundProductDetailActivity.class);
				// The clicked position is used directly as an index into zbyList.
				intent.putExtra("goodsid", zbyList.get(position).getGoodsId());
				startActivity(intent);
			}
		});
		lv_tickets.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(TourismSearchActivity.this,TripDetailActivity.class);
				// Both ids are turned into strings by concatenation with an empty string before
				// being put into the intent.
				intent.putExtra("lvProductId", ""+mpList.get(position).getLvProductId());
				intent.putExtra("scenicId", ""+mpList.get(position).getScenicId());
				startActivity(intent);
			}
		});
		
		et_input_city.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text brings back the history and hot-word panel and hides results;
				// zbyList and mpList keep their old rows.
				if (s.toString() == null || "".equals(s.toString())) {
					iv_cleartext.setVisibility(View.GONE);
					sv_fragment_tourism.setVisibility(View.GONE);
					ll_historyandrecommend.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.GONE);
				} else {
					tv_searchword.setText(s.toString());
					tv_searchwordmp.setText(s.toString());
					tv_searchwordzby.setText(s.toString());
					ll_historyandrecommend.setVisibility(View.GONE);
					iv_cleartext.setVisibility(View.VISIBLE);
					// Every non-empty change fires a request, so quick typing can leave several
					// requests in flight at once.
					keyword = s.toString();
					// The lat argument is always sent as an empty string from here.
					requestSearchAssociation(keyword,StringUtils.normalize(city),"");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_input_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				/* 判断是否是搜索键 */
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The search key opens the result page only when the field is not empty and
					// both lists have rows. Returning false leaves the action to the default IME
					// handling.
					if (mpList.size() > 0 && zbyList.size() > 0 && et_input_city.getText().length() > 0) {
						Intent intent = new Intent(TourismSearchActivity.this, TourisClassifyActivity.class);
						saveHistory(keyword);
						intent.putExtra("search", keyword);
						TourismSearchActivity.this.startActivity(intent);
						return true;
					}
					return false;
				}
				return false;
			}
		});
	}
	// 接口调用
	
	private int searchSeq;// 最近一次搜索请求的序号
	protected void requestSearchAssociation(String word,String csCode,String lat) {

		// Captured per request so the callback can tell whether a newer request was sent after it.
		final int seq = ++searchSeq;
		this.tripAction.requestSearchAssociation(0,AppConfig.BASE_URL + "travel/interface/homepage/v4.0/searchassociation",
				csCode,lat,word,new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object result) {
						// Example: typing "a" then "ab" sends seq 1 and 2; if the reply for 1
						// arrives after the reply for 2, searchSeq is 2 and that stale reply is
						// dropped.
						if (seq != searchSeq) return;
						Gson gson = new Gson();
						try {
							// Lists are emptied before parsing, so a JSONException still leaves
							// both lists empty when the adapters are notified below.
							if (TourismSearchActivity.this.zbyList.size() > 0) {
								TourismSearchActivity.this.zbyList.clear();
							}
							if (TourismSearchActivity.this.mpList.size() > 0) {
								TourismSearchActivity.this.mpList.clear();
							}
							JSONObject jsonObject = new JSONObject((String) result);
							// optString returns an empty string for a missing key, and Gson gives
							// null for empty input, which is why each result is null-checked.
							String mpgoods = jsonObject.optString("mpgoods");
							String zbygoods = jsonObject.optString("zbygoods");
							final ZbyGoodsResult zbyGoodsResult = gson.fromJson(zbygoods,ZbyGoodsResult.class);
							final MpGoodsResult mpGoodsResult = gson.fromJson(mpgoods, MpGoodsResult.class);
							if (zbyGoodsResult == null && mpGoodsResult == null) {
								TourismSearchActivity.this.ll_nodata.setVisibility(View.VISIBLE);
								TourismSearchActivity.this.sv_fragment_tourism.setVisibility(View.GONE);
							} else {
								// No-data is shown when neither result has rows, e.g. zby rows
								// empty and mp rows null; with 2 zby rows and a null mp result,
								// the scroll view shows 2 rows in the zby list and an empty mp
								// list.
								if((zbyGoodsResult == null || zbyGoodsResult.getRows()==null) && (mpGoodsResult == null || mpGoodsResult.getRows()==null)){
									TourismSearchActivity.this.ll_nodata.setVisibility(View.VISIBLE);
									TourismSearchActivity.this.sv_fragment_tourism.setVisibility(View.GONE);
								}else if ((zbyGoodsResult == null || zbyGoodsResult.getRows() == null || zbyGoodsResult.getRows().size() <= 0)
										&& (mpGoodsResult == null || mpGoodsResult.getRows() == null || mpGoodsResult.getRows().size() <= 0)) { // 两个都没有数据
									TourismSearchActivity.this.ll_nodata.setVisibility(View.VISIBLE);
									TourismSearchActivity.this.sv_fragment_tourism.setVisibility(View.GONE);
								} else {
									TourismSearchActivity.this.ll_nodata.setVisibility(View.GONE);
									TourismSearchActivity.this.sv_fragment_tourism.setVisibility(View.VISIBLE);
									if (zbyGoodsResult != null && zbyGoodsResult.getRows() != null) {
										TourismSearchActivity.this.zbyList.addAll(zbyGoodsResult.getRows());
									}
									if (mpGoodsResult != null && mpGoodsResult.getRows() != null) {
										TourismSearchActivity.this.mpList.addAll(mpGoodsResult.getRows());
									}
								}
								
								// The totals update only in this branch; when both results are
								// null the labels keep their previous counts. A null result shows
								// a total of 0.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_searchwordzbynum.setText("\u7ea6" + (zbyGoodsResult == null ? 0 : zbyGoodsResult.getTotal()) + "\u4e2a");
										tv_searchwordmpnum.setText("\u7ea6" + (mpGoodsResult == null ? 0 : mpGoodsResult.getTotal()) + "\u4e2a");
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs on every non-stale reply, including after a parse error, so the
						// views always match the current list contents.
						TourismSearchActivity.this.zbyAdapter.notifyDataSetChanged();
						TourismSearchActivity.this.mpAdapter.notifyDataSetChanged();
					}
						
					// Failures are ignored, so the lists keep whatever the last applied response
					// left.
					@Override
					protected void handleFailMessage(String failStr) {
						
					}

					@Override
					protected void dialogDissmiss(String msg) {
						
					}

					@Override
					protected void dialogShow(String msg) {
						
					}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}
	/**
	 * 获取热门词汇数据请求
	 */
	private void loadRecommendData() {
		// The chip row is emptied right after the request is issued; the chips themselves are
		// added in the request's callback.
		requestRecommendDestinations();
		trip_hotword.removeAllViews();
		
	}
	// 接口调用
	private void requestRecommendDestinations() {
		// The result arrives already typed as ThemeResult, unlike the search callback, which
		// parses a raw JSON string.
		this.tripAction.requestRecommendDestination(0,this.recommendDestinationUrl,"ALL","1",
				"REC",new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object result) {
						handleThemeResult((ThemeResult) result);
					}
					protected void handleThemeResult(ThemeResult themeShow) {
						// Replaces the previous words; if the reply is null or empty, nothing is
						// shown and ll_hotword keeps its current visibility.
						if (TourismSearchActivity.this.themes.size() > 0) {
							TourismSearchActivity.this.themes.clear();
						}
						if (themeShow != null && themeShow.data != null
								&& themeShow.data.size() > 0) {
							TourismSearchActivity.this.themes.addAll(themeShow.data);
							showHotWords(TourismSearchActivity.this.themes);
						}
					
					}
					@Override
					protected void handleFailMessage(String failStr) {
						
					}

					@Override
					protected void dialogDissmiss(String msg) {
						TourismSearchActivity.this.progressDialog.dismiss();
					}

					@Override
					protected void dialogShow(String msg) {
						TourismSearchActivity.this.progressDialog.show();
					}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}
	
	

	/**
	 * 设置热门词汇数据
	 */
	private void showHotWords(List<String> result) {
		// shownHotwords is a separate copy of the words, so each chip's text and tag come from this
		// call's result.
		shownHotwords.clear();
		shownHotwords.addAll(result);
		for (int i = 0; i < shownHotwords.size(); i++) {
			// Margin values are in pixels, not density-independent units.
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			margin.leftMargin = 5; // 水平边
			margin.rightMargin = 10;
			margin.topMargin = 10; // 垂直边
			margin.bottomMargin = 5;
			
			// Inflated without attaching to the parent so that the margin params given to addView
			// are the ones used.
			TextView textView = (TextView) inflater.inflate(R.layout.text_hotword, trip_hotword,false);
			textView.setText(shownHotwords.get(i));
			textView.setTextColor(getResources().getColor(R.color.common_text));
			// The click handler reads the search word back from this tag.
			textView.setTag(shownHotwords.get(i));
			textView.setGravity(Gravity.CENTER);
			mList.add(textView);
			trip_hotword.addView(textView, margin);
		}
		//热门
		ll_hotword.setVisibility(View.VISIBLE);
		// 点击事件
		bindHotWordClicks();
	}
	
	/**
	 * 热门词汇点击跳转事件
	 */
	private void bindHotWordClicks() {
		// A hot-word click saves the word to history before opening the classify page with it.
		for (final TextView hotWord : mList) {
			hotWord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String keyValue = (String) hotWord.getTag();
					saveHistory(keyValue);
					Intent intent = new Intent(TourismSearchActivity.this,TourisClassifyActivity.class);
					mApplication = (MyApplication) getApplication();
					intent.putExtra("search", keyValue);
					TourismSearchActivity.this.startActivity(intent);
				}
			});
		}
	}
	/**
	 * 历史搜索
	 */
	private void loadHistory() {
		// The table holds GoodsVo rows, with only goodsName used as the search word.
		if (busLineSqliteHanler == null) {
            busLineSqliteHanler = new EntityDao<GoodsVo>(GoodsVo.class);
        }
		// Sorting by _id descending with a limit of "3" returns the three newest saved words.
		histories = busLineSqliteHanler.query(true, null, null, null, "_id DESC", "3"); // 历史搜索三条
        busLineSqliteHanler.close();
        if (histories.size() > 0) {
        	img_clear.setVisibility(View.VISIBLE);
        } else {
        	img_clear.setVisibility(View.GONE);
        }
        // onResume calls this on every return, so the old chips and names are removed before the
        // list is rebuilt.
        trip_history.removeAllViews();
        historyname.clear();
        for (int i=0;i<histories.size();i++) {
        	historyname.add(histories.get(i).getGoodsName());
        }
        showHistory();
	}
	/**
	 * 设置历史搜索词汇数据
	 */
	private void showHistory() {
		for (int i = 0; i < historyname.size(); i++) {
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			margin.leftMargin = 5; // 水平边
			margin.rightMargin = 10;
			margin.topMargin = 10; // 垂直边
			margin.bottomMargin = 5;
			
			TextView textView = (TextView) inflater.inflate(R.layout.text_hotword, trip_history,false);
			// History chips allow up to two lines, while hot-word chips do not get this limit.
			textView.setMaxLines(2);
			textView.setText(historyname.get(i));
			textView.setTextColor(getResources().getColor(R.color.common_text));
			textView.setTag(historyname.get(i));
			textView.setGravity(Gravity.CENTER);
			mHistoryList.add(textView);
			trip_history.addView(textView, margin);
		}
		// The empty-history label is shown exactly when no names were loaded.
		if (historyname.size() == 0) {
			tv_nohistory.setVisibility(View.VISIBLE);
		} else {
			tv_nohistory.setVisibility(View.GONE);
		}
		// 点击事件
		bindHistoryClicks();
	}
	
	/**
	 * 历史搜索点击跳转事件
	 */
	private void bindHistoryClicks() {
		for (final TextView historyItem: mHistoryList) {
			historyItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A history click opens the classify page without saving the word again, so
					// its place in the history order stays the same.
					String keyValue = (String) historyItem.getTag();
					Intent intent = new Intent(TourismSearchActivity.this,TourisClassifyActivity.class);
					intent.putExtra("search", keyValue);
					mApplication = (MyApplication) getApplication();
					TourismSearchActivity.this.startActivity(intent);
				}
			});
		}
	}
	/**
	 * 保存历史搜索数据
	 */
	private void saveHistory(String searchWord){
		// 单引号转义，避免破坏查询条件
		busLineSqliteHanler.delete("goodsName='"+ String.valueOf(searchWord).replace("'", "''") + "'");	
        // The delete above removes any row with the same name, with single quotes doubled inside
        // the condition; inserting afterwards gives the word a higher _id, so re-searching an
        // older word moves it to the top without a duplicate.
        GoodsVo goodsVo=new GoodsVo();
        goodsVo.setGoodsName(searchWord); 
        busLineSqliteHanler.insert(goodsVo);
        busLineSqliteHanler.close();
        mApplication = (MyApplication) getApplication();
		// Every saved search also resets the tourism filter code and name kept on the application
		// object.
		mApplication.setTourismFilterCode(null);
		mApplication.setTourismFilterName(null);
	}

}
