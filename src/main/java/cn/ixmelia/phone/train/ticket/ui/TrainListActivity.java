/*
 * Shows the trains between two cities on one departure date, lets the user step or pick the date,
 * and narrows and orders the result by train type, station, seat class and sort order. initPage
 * calls initData, which reads the Intent extras, seeds the filter state, wires the adapter and may
 * switch into change-ticket mode before refreshDate updates the header and calls queryTrains. A
 * successful query stores the raw list in traindataAll, and applyFilters rebuilds the shown list
 * traindatas from it: type filter, then station, then seat, then sort. traindatas is the same list
 * object myAdapter holds, so every filter or sort edits it in place and then notifies the adapter.
 * Each query outcome also triggers queryRecommend, which fills two recommendation views split by
 * the product's position value.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.AppFileUtil;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.bean.BusinessRecommend;
import cn.ixmelia.phone.app.bean.RecommendResults;
import cn.ixmelia.phone.app.bean.RecommendResults.Products;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.CommonSchedulerRecommand;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.server.RecommendServer;
import cn.ixmelia.phone.train.order.bean.ChangeTicketBean;
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.comparator.TrainComparators;
import cn.ixmelia.phone.train.ticket.bean.PriceStock;
import cn.ixmelia.phone.train.ticket.bean.SeatClazzPriceStock;
import cn.ixmelia.phone.train.ticket.bean.TrainData;
import cn.ixmelia.phone.train.ticket.bean.TrainDatas;
import cn.ixmelia.phone.train.ticket.bean.TrainSort;
import cn.ixmelia.phone.train.ticket.bean.TrainType;
import cn.ixmelia.phone.ui.CanlendarActivity2;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TrainListActivity extends BaseTranslucentActivity {
	
	/**
	 * Date bar views; their ids are cases handled in setListenerAction (previous day, next day,
	 * open calendar).
	 */
	@TAInject
	private TextView
	/** 头部浏览 */
	tv_daybefore, tv_dayafter, tv_daychoice;
	
	/**
	 * Filter tab views; their ids are the cases in setListenerAction that open the station/seat,
	 * sort and type dialogs.
	 */
	@TAInject
	private TextView
	/** 筛选 */
	tab_train_choice, tab_train_sort, tab_train_type;
	
	private ListViewInScrollView trainlist;
	/**
	 * traindatas is the shown list, filtered and sorted, and is shared by reference with
	 * myAdapter. traindataAll keeps the last unfiltered server result. Every filter pass starts
	 * again from traindataAll, so a narrower choice can later be widened without a new query.
	 */
	private List<TrainData> traindatas, traindataAll;
	
	/**
	 * Sort and type options are built lazily the first time their dialog is built. A row position
	 * in these lists is stored directly as sortPosition or typePosition.
	 */
	private List<TrainSort> trainSorts;
	private List<TrainType> trainTypes;
	/**
	 * Station and seat option lists are rebuilt from traindataAll whenever the station dialog is
	 * built. Index 0 is always the "不限" (any) entry.
	 */
	private List<String> trainSites, trainStations;
	
	/**
	 * Progress dialog built with trainServer; shown and dismissed from the query callback's
	 * dialogShow and dialogDissmiss.
	 */
	private ProgressDialog dialog;
	/**
	 * Cached bottom dialogs; resetFilters sets all three to null so each is built fresh on its
	 * next opening.
	 */
	private Dialog dialogTrainsort, dialogTraintype, dialogStationChoice;
	
	private MyAdapter myAdapter;
	private TrainServer trainServer;
	
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");;
	/**
	 * oldticketid stays null unless applyChangeTicket finds a change-ticket bean; it is passed on
	 * to every train query.
	 */
	private String departcityname, reachcityname, departdate, oldticketid;
	private ChangeTicketBean changeTicketBean;
	/**
	 * sortPosition selects a case in sortTrains (0–3) and typePosition a case in filterByType
	 * (0–3); applyFilters reads both each time it runs.
	 */
	private int sortPosition = 0, typePosition = 0;
	
	private ListView list_sort, list_type, list_station, list_site;
	private RadioGroup rg_choice;
	
	private RadioButton rb_trainstation;
	
	private TextView tv_choiceclear, tv_choiceyes;
	
	private RelativeLayout rv_havenoresult;
	
	/**
	 * month comes from the Intent and falls back to "3"; preDate keeps "30" unless preloadPreDate
	 * receives a non-empty value.
	 */
	private String month = "3";
	private String preDate = "30";// 请求最大预售期 默认
	
	private static final int
	/** 日历 */
	CanlendarReaquest = 100;
	
	/**
	 * Confirmed station and seat selections used by the filters. A list holding "不限" disables that
	 * filter; resetFilters seeds both lists that way.
	 */
	private List<String> stationChoices, siteChoices;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		// The layout is set before initData so the views initData uses already exist.
		setContentView(R.layout.activity_trainlist);
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CanlendarReaquest: {
				// Only a RESULT_OK answer with data and a non-null "date" array is used; the first
				// element becomes the new date, and refreshDate then runs a new query.
				if (Activity.RESULT_OK == resultCode && data != null) {
					String[] str = data.getStringArrayExtra("date");
					if (str != null) {
						departdate = str[0];
						refreshDate();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Order matters: resetFilters runs before any query so the first result passes unfiltered
	 * except for the type from the Intent, and applyChangeTicket may overwrite cities and date
	 * before refreshDate sends the first request.
	 */
	private void initData() {
		
		Intent intent = getIntent();
		
		departcityname = intent.getStringExtra("departcityname");
		reachcityname = intent.getStringExtra("reachcityname");
		departdate = intent.getStringExtra("departdate");
		// A "typeposition" extra preselects the train type filter and the checked row in the type
		// dialog; it defaults to 0, meaning all types.
		typePosition = intent.getIntExtra("typeposition", 0);
		month = intent.getStringExtra("month");
		if (StringUtils.isEmpty(month)) {
			month = "3";
		}
		
		// Optional; present only when the screen is opened to change an existing ticket.
		changeTicketBean = (ChangeTicketBean) getIntent().getSerializableExtra("changeticketbean");
		
		resetFilters();
		setTitleAndButtonIcons(departcityname + "-" + reachcityname, R.drawable.back, 0);
		
		traindatas = new ArrayList<TrainData>();
		traindataAll = new ArrayList<TrainData>();
		
		// The adapter receives the traindatas object itself, so later clear/addAll/sort calls on
		// traindatas are what the list shows after notifyDataSetChanged.
		myAdapter = new MyAdapter(traindatas);
		trainlist.setAdapter(myAdapter);
		trainlist.setOnItemClickListener(clickListener);
		trainServer = new TrainServer();
		dialog = new ProgressDialog(this, trainServer);
		
		// Runs after the default title is set, so in change-ticket mode its own title replaces it.
		applyChangeTicket();
		
		refreshDate();
	}
	
	/**
	 * Enters change-ticket mode only when the bean and its oldTicketid are non-null. It starts the
	 * pre-sale lookup, then takes route and date from the bean, with null fields turned into empty
	 * strings before use, and marks the title with "(改签)".
	 */
	private void applyChangeTicket() {
		if (changeTicketBean != null && changeTicketBean.oldTicketid != null) {
			preloadPreDate();
			oldticketid = changeTicketBean.oldTicketid;
			departcityname = StringUtils.nullToEmpty(changeTicketBean.depart);
			reachcityname = StringUtils.nullToEmpty(changeTicketBean.arrive);
			// deptimeFormat is passed through AppFileUtil.formatDate, whose result becomes
			// departdate for the first query.
			departdate = AppFileUtil.formatDate(StringUtils.nullToEmpty(changeTicketBean.deptimeFormat));
			setTitle(departcityname + "-" + reachcityname + "(改签)");
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void queryTrains() {
		
		if (trainServer == null) {
			trainServer = new TrainServer();
		}
		
		trainServer.setShowProgress(true);
		
		trainServer.queryTrainList(departcityname, reachcityname, departdate, oldticketid, new HttpCallback() {
			
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
			
			@Override
			protected void handleSuccessMessage(Object result) {
				showTrains((TrainDatas) result);
			}
			
			@Override
			protected void handleFailMessage(String result) {
				rv_havenoresult.setVisibility(View.VISIBLE);
				trainlist.setVisibility(View.GONE);
				queryRecommend("0");
			}
			
			@Override
			protected void dialogShow(String message) {
				dialog.show();
			}
			
			@Override
			protected void dialogDissmiss(String message) {
				// Any exception from dismiss is caught and printed so it does not leave the
				// callback.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// A non-empty result replaces traindataAll with the server list and refills
			// traindatas, then applyFilters applies the current filters and sort before
			// recommendations are requested with flag "1". A null or empty result shows the empty
			// view and uses flag "0". When typePosition is 1 it is also copied into sortPosition
			// first; for example an Intent typeposition of 1 gives sortPosition 1, which
			// sortTrains handles with DEPART_TIME_ASC.
			protected void showTrains(TrainDatas trainDatas) {
				if (trainDatas != null && trainDatas.getTraindate() != null && trainDatas.getTraindate().size() > 0) {
					traindataAll = trainDatas.getTraindate();
					
					traindatas.clear();
					traindatas.addAll(traindataAll);
					myAdapter.updateData(traindatas);
					myAdapter.notifyDataSetChanged();
					
					rv_havenoresult.setVisibility(View.GONE);
					trainlist.setVisibility(View.VISIBLE);
					
					if (typePosition == 1) {
						sortPosition = typePosition;
					}
					applyFilters();
					
					queryRecommend("1");
				} else {
					queryRecommend("0");
					rv_havenoresult.setVisibility(View.VISIBLE);
					trainlist.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Opens the detail screen for the tapped row. The bounds check uses traindatas, the list the
	 * adapter shows, so a position is always read from the filtered, sorted order.
	 */
	private final OnItemClickListener clickListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (traindatas == null || position >= traindatas.size() || position < 0) {
				return;
			}
			
			Intent intent = new Intent(TrainListActivity.this, TrainInfoListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("traindata", (Serializable) traindatas.get(position));
			bundle.putString("departdate", departdate);
			// The change-ticket bean is forwarded only when present, so the next screen stays in
			// change mode.
			if (changeTicketBean != null) {
				bundle.putSerializable("changeticketbean", changeTicketBean);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * Turns an "H:M" cost time into hours and minutes text, dropping the hour part when it is
	 * zero. Examples: "02:35" gives "2时35分", "00:45" gives "45分". Empty input gives ""; input
	 * without a colon is returned unchanged. Parts are read with Integer.valueOf, so a non-numeric
	 * part throws NumberFormatException.
	 */
	private String formatCostTime(String time) {
		if (StringUtils.isEmpty(time)) {
			return "";
		}
		
		StringBuilder costTimeBuilder = new StringBuilder();
		String[] costTimes = time.split(":");
		if (costTimes == null || costTimes.length < 2) {
			return time;
		}
		
		int hour = Integer.valueOf(costTimes[0]);
		if (hour != 0) {
			costTimeBuilder.append(Integer.valueOf(costTimes[0])).append("时");
		}
		costTimeBuilder.append(Integer.valueOf(costTimes[1])).append("分");
		
		return costTimeBuilder.toString();
	}
	
	/**
	 * Keeps a reference to the list it is given rather than a copy. updateData ignores null, so
	 * the adapter always has a list.
	 */
	class MyAdapter extends BaseAdapter {
		
		private List<TrainData> trainDatas;
		
		public MyAdapter(List<TrainData> trainDatas) {
			this.trainDatas = trainDatas;
		}
		
		@Override
		public int getCount() {
			return trainDatas.size();
		}
		
		@Override
		public Object getItem(int position) {
			return trainDatas.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a ViewHolder stored as the view tag, so the findViewById
			// lookups run only when a row view is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(TrainListActivity.this, R.layout.item_train_vehiclelist, null);
				holder = new ViewHolder();
				holder.startName = (TextView) convertView.findViewById(R.id.startName);
				holder.reachName = (TextView) convertView.findViewById(R.id.reachName);
				holder.costTime = (TextView) convertView.findViewById(R.id.costTime);
				holder.tripNO = (TextView) convertView.findViewById(R.id.tripNO);
				holder.starttime = (TextView) convertView.findViewById(R.id.starttime);
				holder.reachTime = (TextView) convertView.findViewById(R.id.reachTime);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				
				holder.tv_type0 = (TextView) convertView.findViewById(R.id.tv_type0);
				holder.tv_type1 = (TextView) convertView.findViewById(R.id.tv_type1);
				holder.tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
				holder.tv_type3 = (TextView) convertView.findViewById(R.id.tv_type3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TrainData trainData = trainDatas.get(position);
			holder.starttime.setText(trainData.getDepartTime());
			holder.reachTime.setText(trainData.getArriveTime());
			holder.startName.setText(trainData.getDepartStation());
			holder.reachName.setText(trainData.getArriveStation());
			holder.costTime.setText(formatCostTime(trainDatas.get(position).getCostTime()));
			holder.tripNO.setText(trainDatas.get(position).getTrainNo());
			
			// getSeatClazzPriceStocks must be non-null here because its size is read without a
			// check.
			List<SeatClazzPriceStock> stocks = trainData.getSeatClazzPriceStocks();
			
			// Rows with an empty minPrice show "--" instead of a price.
			if (StringUtils.isNotEmpty(trainData.minPrice)) {
				holder.price.setText(trainData.minPrice);
			} else {
				holder.price.setText("--");
			}
			
			// index starts at -1 and rises once per usable seat class (non-null entry with
			// non-null priceStocks), so after the loop it is the last slot filled, or -1 when
			// none. Null entries leave no gap: stocks [A, null, B] fill tv_type0 with A and
			// tv_type1 with B, and index ends at 1. Only the first PriceStock of each class is
			// read, for both the text and the color.
			int index = -1;
			
			for (int i = 0; i < stocks.size(); i++) {
				// 处理票数和座位类型
				SeatClazzPriceStock stock = stocks.get(i);
				if (stock != null && stock.getPriceStocks() != null) {
					index += 1;
					String str = getResources().getString(R.string.train_vehiclelist_seattype,
							stock.getSeatClazz(), stock.getPriceStocks().get(0).getStock());
					if (index == 0) {
						// A first stock value of "0" draws the slot in gray_text; any other value
						// uses black_text_title.
						if ("0".equals(stock.getPriceStocks().get(0).getStock())) {
							holder.tv_type0.setTextColor(getResources().getColor(R.color.gray_text));
						} else {
							holder.tv_type0.setTextColor(getResources().getColor(R.color.black_text_title));
						}
						holder.tv_type0.setText(str);
					} else if (index == 1) {
						if ("0".equals(stock.getPriceStocks().get(0).getStock())) {
							holder.tv_type1.setTextColor(getResources().getColor(R.color.gray_text));
						} else {
							holder.tv_type1.setTextColor(getResources().getColor(R.color.black_text_title));
						}
						holder.tv_type1.setText(str);
					} else if (index == 2) {
						if ("0".equals(stock.getPriceStocks().get(0).getStock())) {
							holder.tv_type2.setTextColor(getResources().getColor(R.color.gray_text));
						} else {
							holder.tv_type2.setTextColor(getResources().getColor(R.color.black_text_title));
						}
						holder.tv_type2.setText(str);
					} else if (index == 3) {
						if ("0".equals(stock.getPriceStocks().get(0).getStock())) {
							holder.tv_type3.setTextColor(getResources().getColor(R.color.gray_text));
						} else {
							holder.tv_type3.setTextColor(getResources().getColor(R.color.black_text_title));
						}
						holder.tv_type3.setText(str);
					}
				}
			}
			
			// 显示需要显示的座位信息
			if (index >= 3) {
				// Every slot's visibility is set on each call because rows are recycled; a row
				// last used for a train with more seat classes would otherwise keep extra slots
				// visible. index above 3 (more than four classes) still shows only the four slots,
				// filled from the first four usable classes.
				holder.tv_type3.setVisibility(View.VISIBLE);
				holder.tv_type2.setVisibility(View.VISIBLE);
				holder.tv_type1.setVisibility(View.VISIBLE);
				holder.tv_type0.setVisibility(View.VISIBLE);
			} else if (index == 2) {
				holder.tv_type3.setVisibility(View.GONE);
				holder.tv_type2.setVisibility(View.VISIBLE);
				holder.tv_type1.setVisibility(View.VISIBLE);
				holder.tv_type0.setVisibility(View.VISIBLE);
			} else if (index == 1) {
				holder.tv_type3.setVisibility(View.GONE);
				holder.tv_type2.setVisibility(View.GONE);
				holder.tv_type1.setVisibility(View.VISIBLE);
				holder.tv_type0.setVisibility(View.VISIBLE);
			} else if (index == 0) {
				holder.tv_type3.setVisibility(View.GONE);
				holder.tv_type2.setVisibility(View.GONE);
				holder.tv_type1.setVisibility(View.GONE);
				holder.tv_type0.setVisibility(View.VISIBLE);
			} else if (index == -1) {
				holder.tv_type3.setVisibility(View.GONE);
				holder.tv_type2.setVisibility(View.GONE);
				holder.tv_type1.setVisibility(View.GONE);
				holder.tv_type0.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView price, startName, reachName, costTime, tripNO, starttime, reachTime, tv_type0, tv_type1, tv_type2, tv_type3;
		}
		
		/**
		 * A null argument leaves the current list in place.
		 */
		public void updateData(List<TrainData> trainDatas) {
			if (trainDatas != null) {
				this.trainDatas = trainDatas;
			}
		}
	}
	
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
			case R.id.tv_daybefore:
				try {
					// The parsed date is midnight of departdate while currentDate is now, so
					// departdate equal to today already counts as before now. Stepping back from
					// today shows the toast and keeps the date, matching refreshDate, which
					// disables this button for today.
					Date startDate = dateFormat.parse(departdate);
					Date currentDate = new Date();
					if (startDate.before(currentDate)) {
						String dateStr = dateFormat.format(currentDate);
						MyApplication.showToast("查询日期不可小于最小可售日期:" + dateStr);
						return;
					}
					shiftDate(-1);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_dayafter:
				shiftDate(1);
				break;
			case R.id.tv_daychoice: {
				// 只推荐前三个月的
				Intent i = new Intent(mContext, CanlendarActivity2.class);
				// Passes 90 days (3 × 30) as the calendar's end range, plus the current date as
				// the preselected day; the answer comes back through onActivityResult under
				// CanlendarReaquest.
				i.putExtra("endday", Integer.parseInt("3") * 30);
				i.putExtra("choicedate", departdate);
				startActivityForResult(i, CanlendarReaquest);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
				break;
			case R.id.tab_train_sort:// 排序
				showSortDialog();
				break;
			case R.id.tab_train_type:// 类型
				showTypeDialog();
				break;
			case R.id.tab_train_choice:// 筛选
				showStationDialog();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Moves departdate by step days and queries again. If departdate cannot be parsed the error is
	 * only printed, and neither the date nor the list changes.
	 */
	private void shiftDate(int step) {
		
		try {
			Date common = dateFormat.parse(departdate);
			common = DateUtils.addDays(common, step);
			departdate = dateFormat.format(common);
			refreshDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every date change ends here: the header shows weekday and day of month, the previous-day
	 * button is disabled with a fixed color when departdate equals today's yyyy-MM-dd string, and
	 * a new query always follows.
	 */
	private void refreshDate() {
		Calendar parseDate = DateUtils.parseCalendar(departdate);
		String dayOfWeek = DateUtils.getDayOfWeek(parseDate);
		String dayOfMonth = DateUtils.getDayOfMonth(parseDate);
		tv_daychoice.setText(dayOfWeek + "  " + dayOfMonth);
		
		// 前一天不可查询
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String datetime = sf.format(date);
		if (datetime.equals(departdate)) {
			tv_daybefore.setEnabled(false);
			tv_daybefore.setTextColor(Color.parseColor("#88ffffff"));
		} else {
			tv_daybefore.setEnabled(true);
			tv_daybefore.setTextColor(getResources().getColor(R.color.white_text));
		}
		queryTrains();
	}
	
	/**
	 * 显示排序内容
	 */
	@SuppressLint("InflateParams")
	void showSortDialog() {
		// Builds a new dialog when none exists or when one is showing; otherwise the existing
		// dialog is shown again with its earlier row state. The four option ids line up with the
		// cases in sortTrains. A freshly built dialog always checks row 0.
		if (dialogTrainsort == null || dialogTrainsort.isShowing()) {
			if (trainSorts == null) {
				trainSorts = new ArrayList<TrainSort>();
				trainSorts.add(new TrainSort(0, "推荐排序"));
				trainSorts.add(new TrainSort(1, "最早发车"));
				trainSorts.add(new TrainSort(2, "最晚发车"));
				trainSorts.add(new TrainSort(3, "耗时最短"));
			}
			dialogTrainsort = new Dialog(this, R.style.theme_dialog_canlendar);
			Window window = dialogTrainsort.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.BOTTOM;
			window.setAttributes(layoutParams);
			View contentView = getLayoutInflater().inflate(R.layout.trainlist_dialog_sort, null);
			list_sort = (ListView) contentView.findViewById(R.id.list_sort);
			list_sort.setAdapter(
					new ArrayAdapter<TrainSort>(this, R.layout.item_trainlist_sort_singlechoice,
							trainSorts));
			if (trainSorts != null && trainSorts.size() > 0) {
				list_sort.setItemChecked(0, true);
			}
			list_sort.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// 关闭对话框
					if (dialogTrainsort != null && dialogTrainsort.isShowing()) {
						dialogTrainsort.dismiss();
					}
					
					// The clicked row position becomes sortPosition, and applyFilters re-runs
					// every filter before sorting, from traindataAll.
					sortPosition = arg2;
					applyFilters();
				}
			});
			dialogTrainsort.setContentView(contentView);
			dialogTrainsort.setCancelable(true);
			dialogTrainsort.setCanceledOnTouchOutside(true); // 外部点击取消
			
			dialogTrainsort.show();
			
		} else {
			dialogTrainsort.show();
		}
	}
	
	@SuppressLint("InflateParams")
	void showTypeDialog() {
		// Same build-or-reuse rule as the sort dialog. The options line up with filterByType: 1
		// keeps G/D/C, 2 keeps T/Z, 3 keeps K, and 0 keeps all trains.
		if (dialogTraintype == null || dialogTraintype.isShowing()) {
			if (trainTypes == null) {
				
				trainTypes = new ArrayList<TrainType>();
				trainTypes.add(new TrainType(0, "全部车型"));
				trainTypes.add(new TrainType(1, "高铁动车(G/D/C)"));
				trainTypes.add(new TrainType(2, "特快直达(T/Z)"));
				trainTypes.add(new TrainType(3, "普通快车(K)"));
			}
			dialogTraintype = new Dialog(this, R.style.theme_dialog_canlendar);
			Window window = dialogTraintype.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.BOTTOM;
			window.setAttributes(layoutParams);
			View contentView = getLayoutInflater().inflate(R.layout.trainlist_dialog_sort, null);
			list_type = (ListView) contentView.findViewById(R.id.list_sort);
			
			list_type.setAdapter(
					new ArrayAdapter<TrainType>(this, R.layout.item_trainlist_sort_singlechoice,
							trainTypes));
			
			if (trainTypes != null && trainTypes.size() > 0) {
				// Checks the row for the current typePosition, so a type passed in through the
				// Intent shows as already selected.
				list_type.setItemChecked(typePosition, true);
			}
			list_type.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// 关闭对话框
					if (dialogTraintype != null && dialogTraintype.isShowing()) {
						dialogTraintype.dismiss();
					}
					typePosition = arg2;
					applyFilters();
				}
			});
			dialogTraintype.setContentView(contentView);
			dialogTraintype.setCancelable(true);
			dialogTraintype.setCanceledOnTouchOutside(true); // 外部点击取消
			
			dialogTraintype.show();
			
		} else {
			dialogTraintype.show();
		}
		
	}
	
	@SuppressLint("InflateParams")
	void showStationDialog() {
		// Same build-or-reuse rule. When built, the station and seat options are regenerated from
		// the current traindataAll, and both lists start with only "不限" checked. stationChoices
		// and siteChoices do not change until the confirm button is pressed.
		if (dialogStationChoice == null || dialogStationChoice.isShowing()) {
			if (trainStations == null) {
				trainStations = new ArrayList<String>();
				trainStations.addAll(buildStationList());
			} else {
				trainStations.clear();
				trainStations.addAll(buildStationList());
			}
			
			if (trainSites == null) {
				trainSites = new ArrayList<String>();
				trainSites.addAll(buildSeatList());
			} else {
				trainSites.clear();
				trainSites.addAll(buildSeatList());
			}
			
			dialogStationChoice = new Dialog(this, R.style.theme_dialog_canlendar);
			Window window = dialogStationChoice.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.BOTTOM;
			window.setAttributes(layoutParams);
			
			View contentView = getLayoutInflater().inflate(
					R.layout.trainlist_dialog_choicestation, null);
			
			list_station = (ListView) contentView.findViewById(R.id.list_station);// 车站列表listview
			list_station.setAdapter(new ArrayAdapter<String>(this,
					R.layout.item_trainlist_stationchoice, trainStations));
			// 默认选择不限
			if (trainStations != null && trainStations.size() > 0) {
				list_station.setItemChecked(0, true);
			}
			
			list_station.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Keeps "不限" and the specific stations from both being selected. Clicking a
					// specific row walks the checked-position array; an entry after the first that
					// is true unchecks row 0, and at the last entry, if none is true, row 0 is
					// checked again. Example: with "不限" checked, checking row 2 gives {0:true,
					// 2:true}, so row 0 is unchecked; unchecking row 2 then leaves no true entry,
					// so row 0 is checked again.
					if (arg2 == 0
							&& list_station.getCheckedItemPositions().valueAt(0) == true) {// 选择“不限”时的操作
						list_station.setItemChecked(0, true);
					} else if (arg2 == 0
							&& list_station.getCheckedItemPositions().valueAt(0) == false) {
						list_station.setItemChecked(0, false);
					} else {
						for (int i = 0; i < list_station.getCheckedItemPositions().size(); i++) {// 选择其它选项时，选其中一项，则把不限选项置为false
							if (list_station.getCheckedItemPositions().valueAt(i) == true
									&& i != 0) {
								list_station.setItemChecked(0, false);
							}
							if (list_station.getCheckedItemPositions().size() - 1 == i
									&& list_station.getCheckedItemPositions().indexOfValue(true) == -1) {
								list_station.setItemChecked(0, true);
							}
						}
					}
				}
			});
			
			list_site = (ListView) contentView.findViewById(R.id.list_site);// 座位listview
			list_site.setAdapter(new ArrayAdapter<String>(this,
					R.layout.item_trainlist_stationchoice, trainSites));
			// 默认选择不限
			if (trainSites != null && trainSites.size() > 0) {
				list_site.setItemChecked(0, true);
			}
			
			// Applies the same "不限" exclusivity rule as the station list, on the seat list.
			list_site.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (arg2 == 0 && list_site.getCheckedItemPositions().valueAt(0) == true) {// 选择“不限”时的操作
						list_site.setItemChecked(0, true);
					} else if (arg2 == 0
							&& list_site.getCheckedItemPositions().valueAt(0) == false) {
						list_site.setItemChecked(0, false);
					} else {
						for (int i = 0; i < list_site.getCheckedItemPositions().size(); i++) {// 选择其它选项时，选其中一项，则把不限选项置为false
							if (list_site.getCheckedItemPositions().valueAt(i) == true && i != 0) {
								list_site.setItemChecked(0, false);
							}
							if (list_site.getCheckedItemPositions().size() - 1 == i
									&& list_site.getCheckedItemPositions().indexOfValue(true) == -1) {
								list_site.setItemChecked(0, true);
							}
						}
					}
				}
			});
			
			rb_trainstation = (RadioButton) contentView.findViewById(R.id.rb_trainstation);// 车站
			// The station tab starts checked. The radio listener shows the seat list only for
			// rb_trainsite and shows the station list for any other checked id.
			rb_trainstation.setChecked(true);
			rg_choice = (RadioGroup) contentView.findViewById(R.id.rg_choice);
			rg_choice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					if (arg1 != R.id.rb_trainsite) {// 车站
						list_site.setVisibility(View.GONE);
						list_station.setVisibility(View.VISIBLE);
					} else {// 座位
						list_site.setVisibility(View.VISIBLE);
						list_station.setVisibility(View.GONE);
					}
				}
			});
			
			tv_choiceyes = (TextView) contentView.findViewById(R.id.tv_choiceyes);// 确定
			tv_choiceclear = (TextView) contentView.findViewById(R.id.tv_choiceclear);// 重置
			
			OnClickListener clickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						// Reset restores only the list rows (all cleared, row 0 checked). The
						// confirmed choices and the shown trains stay as they are until the
						// confirm button is pressed.
						case R.id.tv_choiceclear: {
							if (list_site != null && list_site.getCount() > 0) {
								list_site.clearChoices();
								list_site.setItemChecked(0, true);
							}
							if (list_station != null && list_station.getCount() > 0) {
								list_station.clearChoices();
								list_station.setItemChecked(0, true);
							}
						}
							break;
						// Confirm rebuilds stationChoices from the checked row keys, mapped
						// through trainStations and without duplicates. With nothing checked it
						// becomes ["不限"]. Example: checked keys {1, 3} give [trainStations[1],
						// trainStations[3]]. If "不限" itself is checked it is added too, and
						// filterByStation then lets every train through.
						case R.id.tv_choiceyes: {
							// 车站筛选
							if (stationChoices == null) {
								stationChoices = new ArrayList<String>();
							} else {
								stationChoices.clear();
							}
							StringBuilder builder = new StringBuilder("车站：");
							int ststionCheckCount = list_station.getCheckedItemCount();
							if (ststionCheckCount > 0) {
								SparseBooleanArray checkStationPosition = list_station
										.getCheckedItemPositions();
								int size = checkStationPosition.size();
								for (int i = 0; i < size; i++) {
									if (checkStationPosition.valueAt(i)) {
										String value = trainStations.get(checkStationPosition
												.keyAt(i));
										builder.append(value);
										if (!stationChoices.contains(value)) {
											stationChoices.add(value);
										}
									}
								}
							} else {
								stationChoices.add("不限");
							}
							
							// 座位筛选
							if (siteChoices == null) {
								siteChoices = new ArrayList<String>();
							} else {
								siteChoices.clear();
							}
							builder.append("--座席：");
							// Seat choices are rebuilt the same way from trainSites, again falling
							// back to ["不限"] when nothing is checked.
							int siteCheckCount = list_site.getCheckedItemCount();
							if (siteCheckCount > 0) {
								SparseBooleanArray checkSitePosition = list_site
										.getCheckedItemPositions();
								int size = checkSitePosition.size();
								for (int i = 0; i < size; i++) {
									if (checkSitePosition.valueAt(i)) {
										String site = trainSites
												.get(checkSitePosition.keyAt(i));
										builder.append(site);
										if (!siteChoices.contains(site)) {
											siteChoices.add(site);
										}
									}
								}
							} else {
								siteChoices.add("不限");
							}
							
							// Filtering runs before the dialog closes, so the list is already
							// updated when the dialog is dismissed.
							applyFilters();
							
							if (dialogStationChoice != null && dialogStationChoice.isShowing()) {
								dialogStationChoice.dismiss();
							}
							break;
						}
					}
				}
			};
			
			tv_choiceclear.setOnClickListener(clickListener);
			tv_choiceyes.setOnClickListener(clickListener);
			dialogStationChoice.setContentView(contentView);
			dialogStationChoice.setCancelable(true);
			dialogStationChoice.setCanceledOnTouchOutside(true); // 外部点击取消
			
			dialogStationChoice.show();
			
		} else {
			dialogStationChoice.show();
		}
	}
	
	/**
	 * Clears traindatas, then refills it from traindataAll through the type, station and seat
	 * filters in turn before sorting. Clearing first only works because traindataAll and
	 * traindatas are different list objects; filterByType can return traindataAll itself.
	 */
	private void applyFilters() {
		traindatas.clear();
		List<TrainData> filterByType = filterByType(typePosition, traindataAll);
		List<TrainData> filterByStation = filterByStation(filterByType);
		List<TrainData> filterBySeat = filterBySeat(filterByStation);
		traindatas.addAll(filterBySeat);
		sortTrains(sortPosition);
	}
	
	/**
	 * Sorts traindatas in place and notifies the adapter. Positions 0, 1 and any unknown value use
	 * ascending departure time, 2 uses descending departure time, and 3 uses COST_TIME.
	 */
	private void sortTrains(int sortPosition) {
		
		switch (sortPosition) {
			case 0:
				Collections.sort(traindatas, TrainComparators.DEPART_TIME_ASC);
				break;
			case 1:
				Collections.sort(traindatas, TrainComparators.DEPART_TIME_ASC);
				break;
			case 2:
				Collections.sort(traindatas, TrainComparators.DEPART_TIME_DESC);
				break;
			case 3:
				Collections.sort(traindatas, TrainComparators.COST_TIME);
				break;
			default:
				Collections.sort(traindatas, TrainComparators.DEPART_TIME_ASC);
				break;
		}
		myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps trains whose number contains at least one letter of the chosen set anywhere, since the
	 * pattern is wrapped in ".*". Example: "G1234" passes type 1 and "K57" passes type 3. Type 0
	 * or any other value returns the input list itself, not a copy. A null or empty input gives a
	 * new empty list.
	 */
	private List<TrainData> filterByType(int typeIndex, List<TrainData> beforeTrains) {
		String regex = "";
		switch (typeIndex) {
			case 1:
				regex = ".*[GDC]+.*";
				break;
			case 2:
				regex = ".*[TZ]+.*";
				break;
			case 3:
				regex = ".*[K]+.*";
				break;
			default:
				return beforeTrains;
		}
		
		List<TrainData> after = new ArrayList<TrainData>();
		if (beforeTrains != null && beforeTrains.size() > 0) {
			for (int i = 0; i < beforeTrains.size(); i++) {
				TrainData data = beforeTrains.get(i);
				if (data.getTrainNo().matches(regex)) {
					after.add(data);
				}
			}
		}
		return after;
	}
	
	private List<TrainData> filterByStation(List<TrainData> beforeTrains) {
		
		// If stationChoices is null this check fails, and the loop below reads stationChoices.
		if (stationChoices != null && stationChoices.contains("不限")) {
			return beforeTrains;
		}
		
		// A train is kept when either its departure or its arrival station was chosen. Example:
		// with choices [A], A→B and C→A are kept and C→D is dropped.
		List<TrainData> after = new ArrayList<TrainData>();
		if (beforeTrains != null && beforeTrains.size() > 0) {
			for (int i = 0; i < beforeTrains.size(); i++) {
				if (stationChoices.contains(beforeTrains.get(i).getDepartStation())
						|| stationChoices.contains(beforeTrains.get(i).getArriveStation())) {
					after.add(beforeTrains.get(i));
				}
			}
		}
		return after;
	}
	
	private List<TrainData> filterBySeat(List<TrainData> beforTrains) {
		
		// "不限" among the chosen seats passes every train through unchanged.
		if (siteChoices != null && siteChoices.contains("不限")) {
			return beforTrains;
		}
		
		List<TrainData> after = new ArrayList<TrainData>();
		if (beforTrains != null && beforTrains.size() > 0) {
			for (int i = 0; i < beforTrains.size(); i++) {
				List<SeatClazzPriceStock> stocks = beforTrains.get(i).getSeatClazzPriceStocks();
				// The break stops after the first matching seat class, so a train matching several
				// chosen classes is added only once.
				for (int j = 0; j < stocks.size(); j++) {
					if (siteChoices.contains(stocks.get(j).getSeatClazz())) {
						after.add(beforTrains.get(i));
						break;
					}
				}
			}
		}
		return after;
	}
	
	/**
	 * "不限" is always at index 0, followed by each departure and arrival station in first-seen
	 * order without duplicates. The confirm handler relies on these positions matching the dialog
	 * rows.
	 */
	private List<String> buildStationList() {
		List<String> stations = new ArrayList<String>();
		stations.add("不限");
		if (traindataAll != null && traindataAll.size() > 0) {
			for (TrainData train : traindataAll) {
				if (!stations.contains(train.getDepartStation())) {
					stations.add(train.getDepartStation());
				}
				if (!stations.contains(train.getArriveStation())) {
					stations.add(train.getArriveStation());
				}
			}
		}
		return stations;
	}
	
	/**
	 * Lists "不限" first, then every distinct seat class found in traindataAll in first-seen order.
	 * Trains with a null or empty seat list add nothing.
	 */
	private List<String> buildSeatList() {
		List<String> seats = new ArrayList<String>();
		seats.add("不限");
		if (traindataAll != null && traindataAll.size() > 0) {
			for (TrainData train : traindataAll) {
				List<SeatClazzPriceStock> clazzPriceStocks = train.getSeatClazzPriceStocks();
				if (clazzPriceStocks != null && clazzPriceStocks.size() > 0) {
					for (SeatClazzPriceStock priceStock : clazzPriceStocks) {
						if (!seats.contains(priceStock.getSeatClazz())) {
							seats.add(priceStock.getSeatClazz());
						}
					}
				}
			}
		}
		return seats;
	}
	
	/**
	 * Sets sortPosition to 0 and both choice lists to ["不限"]; typePosition is left as it is.
	 * Setting the dialogs to null forces each one to be built again, with fresh option lists, on
	 * its next opening.
	 */
	private void resetFilters() {
		sortPosition = 0;
		if (stationChoices == null) {
			stationChoices = new ArrayList<String>();
		} else {
			stationChoices.clear();
		}
		stationChoices.add("不限");
		if (siteChoices == null) {
			siteChoices = new ArrayList<String>();
		} else {
			siteChoices.clear();
		}
		siteChoices.add("不限");
		dialogTrainsort = null;
		dialogTraintype = null;
		dialogStationChoice = null;
		
	}
	
	// 预加载最大预售期
	private void preloadPreDate() {
		// Asks for the pre-sale period with type "1", or with type "2" plus the old departure time
		// when a change-ticket bean has a non-empty oldTicketid. A separate TrainServer instance
		// is used, so this request does not touch trainServer. Failure leaves preDate at its
		// previous value.
		String type = "1";
		String lestTime = "";
		if (changeTicketBean != null && StringUtils.isNotEmpty(changeTicketBean.oldTicketid)) {
			type = "2";
			lestTime = changeTicketBean.deptimeFormat;
		}
		
		new TrainServer().queryPreSaleDate(type, lestTime, new HttpCallback() {
			
			@Override
			protected void mHandleMessage(Message msg) {
				
			}
			
			@Override
			protected void handleSuccessMessage(Object result) {
				setPreDate((String) result);
			}
			
			@Override
			protected void handleFailMessage(String result) {
				
			}
			
			@Override
			protected void dialogShow(String message) {
				
			}
			
			@Override
			protected void dialogDissmiss(String message) {
				
			}
			
			protected void setPreDate(String date) {
				// Only a non-empty result replaces preDate.
				if (StringUtils.isNotEmpty(date)) {
					preDate = date;
				}
			}
		});
	}
	
	/** 底部推荐 */
	private RecommendServer recommendServer;
	/**
	 * Reused across queries; both are cleared only when a response contains at least one product.
	 */
	private List<BusinessRecommend> topBusinessTerms = new ArrayList<BusinessRecommend>();
	private List<BusinessRecommend> bottomBusinessTerms = new ArrayList<BusinessRecommend>();
	private CommonSchedulerRecommand ll_recommend_one, ll_recommend_two;
	
	/**
	 * Requests recommendations for the "train" category using the current route and date. tripflag
	 * is "1" after trains were found and "0" after an empty or failed query. On failure both
	 * recommendation views are hidden.
	 */
	private void queryRecommend(String tripflag) {
		
		if (recommendServer == null) {
			recommendServer = new RecommendServer();
		}
		
		recommendServer.queryRecommend("train", departcityname, reachcityname, departdate, tripflag,
				new HttpCallback() {
					
					@Override
					protected void mHandleMessage(Message msg) {
						
					}
					
					@Override
					protected void handleSuccessMessage(Object result) {
						showRecommend((RecommendResults) result);
					}
					
					@Override
					protected void handleFailMessage(String result) {
						ll_recommend_one.setVisibility(View.GONE);
						ll_recommend_two.setVisibility(View.GONE);
					}
					
					@Override
					protected void dialogShow(String message) {
						
					}
					
					@Override
					protected void dialogDissmiss(String message) {
						
					}
					
					// Both views are hidden first, so a null or empty response leaves them hidden.
					// Each product's code, position and date are copied onto every one of its
					// terms. Terms of position "1" go to the top view and "2" to the bottom view;
					// any other position is dropped. A view is shown only when its list is
					// non-empty.
					protected void showRecommend(RecommendResults data) {
						ll_recommend_one.setVisibility(View.GONE);
						ll_recommend_two.setVisibility(View.GONE);
						if (data != null) {
							List<Products> products = data.products;
							if (products != null && products.size() > 0) {
								topBusinessTerms.clear();
								bottomBusinessTerms.clear();
								for (Products p : products) {
									List<BusinessRecommend> businessterms = p.businessterms;
									String rebusinesscode = p.rebusinesscode;
									String reposition = p.position;
									String recommenddate = p.recommenddate;
									if (businessterms != null && businessterms.size() > 0) {
										for (BusinessRecommend businessRecommend : businessterms) {
											businessRecommend.rebusinesscode = rebusinesscode;
											businessRecommend.reposition = reposition;
											businessRecommend.recommenddate = recommenddate;
											if ("1".equals(p.position)) {
												topBusinessTerms.add(businessRecommend);
											} else if ("2".equals(p.position)) {
												bottomBusinessTerms.add(businessRecommend);
											}
										}
									}
								}
								if (topBusinessTerms.size() > 0) {
									ll_recommend_one.setVisibility(View.VISIBLE);
									ll_recommend_one.showtitle(null);
									ll_recommend_one.initData(topBusinessTerms);
								} else {
									ll_recommend_one.setVisibility(View.GONE);
								}
								if (bottomBusinessTerms.size() > 0) {
									ll_recommend_two.setVisibility(View.VISIBLE);
									ll_recommend_two.initData(bottomBusinessTerms);
								} else {
									ll_recommend_two.setVisibility(View.GONE);
								}
							}
						}
					}
				});
	}
}
