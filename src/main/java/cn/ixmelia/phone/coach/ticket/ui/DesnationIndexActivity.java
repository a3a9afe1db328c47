/*
 * Lets the user pick a destination, either from a two-row list of recent and popular destinations
 * or by typing a query. A typed query is sent to the server after a 500 ms pause. Startup builds
 * the shared city lists and their adapters. It then fills the recent row from the local database
 * and the popular row from CityIndexServer, both keyed on CoachConfig.departCity. Search results
 * come back through the handler callback and replace the main list with a result list. Every way
 * of choosing writes the pick into CoachConfig.arriveStation and closes the screen.
 */
package cn.ixmelia.phone.coach.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.db.EntityDao;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.ticket.server.CityIndexServer;
import cn.ixmelia.phone.coach.ticket.adapter.EndSearchAdapter;
import cn.ixmelia.phone.coach.ticket.adapter.HistoryAdapter;
import cn.ixmelia.phone.coach.ticket.adapter.HotAdapter;
import cn.ixmelia.phone.coach.ticket.adapter.LocalAdapter;
import cn.ixmelia.phone.coach.ticket.bean.BusLine;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessageResult;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 *         功能：城市索引
 */
public class DesnationIndexActivity extends BaseTranslucentActivity implements
		TextWatcher {
	/**
	 * Outer list with two rows: row 0 holds the recent-destinations grid and row 1 the
	 * popular-destinations grid, shown through the activity's historyAdapter and hotAdapter.
	 */
	class MyAdapter extends BaseAdapter {
		private List<CityMessage> allCities, localCities, historyCities,
				hotCities;

		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(List<CityMessage> localCities,
				List<CityMessage> historyCities, List<CityMessage> hotCities,
				List<CityMessage> allCities, Context context) {
			super();
			this.localCities = localCities;
			this.historyCities = historyCities;
			this.hotCities = hotCities;
			this.allCities = allCities;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Fixed at two rows however many cities the lists hold; the cities themselves appear
			// inside the two grids.
			return 2;
		}

		public Object getItem(int position) {
			return allCities.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Clamps every position from 1 upward to type 1, so position 0 maps to type 0 and any
			// later position to type 1, matching the two types from getViewTypeCount.
			if (position >= 1) {
				position = 1;
			}
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		class ViewHolder {
			private GridView hot_city;
		}

		ViewHolder holder;

		public View getView(int position, View convertView, ViewGroup parent) {

			int type = getItemViewType(position);
			switch (type) {
			case 0:
				// The history row is inflated afresh on each call and convertView is ignored, so
				// the title visibility and click listener are always rebuilt against the current
				// historyCities.
				convertView = inflater.inflate(R.layout.history_newindex, null);
				GridView history = (GridView) convertView
						.findViewById(R.id.history_city);
				TextView tv_history_title = (TextView) convertView
						.findViewById(R.id.tv_history_title);
				// The title is hidden while no history is loaded, for example when the database
				// holds no BusLine rows.
				if (historyCities.size() > 0) {
					tv_history_title.setVisibility(View.VISIBLE);
				} else {
					tv_history_title.setVisibility(View.GONE);
				}
				history.setAdapter(historyAdapter);
				history.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Reads from historyCities, the list historyAdapter was built from, so
						// arg2 is the index of the tapped grid cell.
						CityMessage city = historyCities.get(arg2);
						// The choice is published through the static CoachConfig.arriveStation
						// rather than through an Intent.
						CoachConfig.arriveStation.setName(city.getStartname());
						CoachConfig.arriveStation.setDestinationtype(city.getDeparttype());
						CoachConfig.arriveStation.setCityname(city.getCityName());
						CoachConfig.arriveStation.setCityid(city.getCitycode());
						// This path always sets RESULT_OK, whatever startfrom holds.
						finishWithResult(RESULT_OK);
					}
				});
				break;
			case 1:
				// Reuses a recycled view and its cached GridView when one is passed in.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.hot_newindex, null);
					holder = new ViewHolder();
					holder.hot_city = (GridView) convertView
							.findViewById(R.id.hot_city);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.hot_city.setAdapter(hotAdapter);
				holder.hot_city.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, int arg2, long id) {
						// Takes the city from the grid's own adapter, which is hotAdapter after
						// the setAdapter call above.
						CityMessage city = (CityMessage) holder.hot_city
								.getAdapter().getItem(arg2);
						CoachConfig.arriveStation.setName(city.getStartname());
						CoachConfig.arriveStation.setDestinationtype(city.getDeparttype());
						CoachConfig.arriveStation.setCityname(city.getCityName());
						CoachConfig.arriveStation.setCityid(city.getCitycode());
						// When opened with startfrom "coach", the activity finishes without
						// setResult, so the caller only sees the choice through
						// CoachConfig.arriveStation.
						if ("coach".equals(startfrom)) {
							DesnationIndexActivity.this.finish();
						} else {
							finishWithResult(RESULT_OK);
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

	@TAInject
	private ImageView btn_cancle_edt;
	@TAInject
	private TextView btn_left;
	private ListView list_search_cityinfo;
	private LinearLayout search_cityinfo_bg;
	private TextView tv_myonetitle;
	private TextView tv_no_city_data;
	private CityMessage cityMessage;
	private EditText et_station;
	/* 存放所有类别的城市 */
	private List<CityMessage> allCities, localCities, historyCities, hotCities;
	/* 搜索结果 */
	private List<StationMessage> stationMessages;
	private LocalAdapter localAdapter;
	private HistoryAdapter historyAdapter;
	private HotAdapter hotAdapter;
	private MyAdapter allAdapter;
	private EndSearchAdapter adapter;

	private ListView all_city_listview;
	/* 城市索引服务 */
	private CityIndexServer cityIndexServer;
	private ProgressDialog progressDialog;
	/**
	 * Last non-empty trimmed query. Clearing the field does not reset it, so the IME search and
	 * the typed-text fallback entry use the most recent non-empty text.
	 */
	private String conent = "";
	private String selectedtext = "";

	/**
	 * True while the search panel or search results stand in for the main list; onTextChanged uses
	 * it to restore the main list once the field is emptied.
	 */
	private boolean bgFlag = false;
	/* 单位：毫秒 */
	private static final long editTime = 500;
	/* 最后编辑时间 */
	private long lasteditTime = editTime;
	/**
	 * True from sending a search until its success or failure callback, so onTextChanged can
	 * cancel the request still in flight before queuing a new one.
	 */
	boolean searching;
	/**
	 * Static, so all instances share it; each initPage rewrites it from the intent.
	 */
	private static String startfrom;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.newindex);
		setTitleAndButtonIcons("目的地",
				R.drawable.back, 0);
		cityIndexServer = new CityIndexServer();
		progressDialog = new ProgressDialog(this, cityIndexServer);
		Intent intent = getIntent();
		selectedtext = intent.getStringExtra("selectedtext");
		readStartFrom();
		bindEditListeners();
		// Order matters: all_city_listview must be found before initCityLists gives it an adapter,
		// and the adapters must exist before loadHistory fills their lists.
		findListView();
		initCityLists();
		loadHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the extra, but the three grid adapters keep the selectedtext they were given in
		// initCityLists.
		Intent intent = getIntent();
		selectedtext = intent.getStringExtra("selectedtext");
		LogUtils.logError("woxx", "lianxi");
	}

	/**
	 * Sends the remembered query conent for the departure city's code with the fixed arguments "1"
	 * and "100"; the reply arrives on handler, which clears searching.
	 */
	public void searchStations() {
		if (cityIndexServer == null) {
			cityIndexServer = new CityIndexServer();
		}
		searching = true;
		CityMessage cm = CoachConfig.departCity;
		// Searches destinations reachable from CoachConfig.departCity, so departCity must be set
		// before the user types.
		cityIndexServer.searchDestinations(conent, cm.getCitycode(), "1",
				"100", handler);
	}

	/**
	 * Empty content is skipped, so no filter is applied in that case.
	 */
	private void filterStations(String content) {
		if (!TextUtils.isEmpty(content)) {
			adapter.getFilter().filter(content);
		}
	}

	/**
	 * 刷新搜索结果Adapter
	 */
	private void refreshSearchAdapter() {
		try {
			// A fresh adapter is built for each result and takes the code from
			// stationMessageResult, so that field must be set first; if anything throws, the list
			// keeps its previous adapter.
			adapter = new EndSearchAdapter(this, stationMessages, conent,
					stationMessageResult.code);
			list_search_cityinfo.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindEditListeners() {
		et_station.addTextChangedListener(this);
		et_station.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action is handled, and returning false lets the editor's
				// default handling still run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Needs both a remembered query and a non-blank field. The query becomes a
					// station with an empty city id, so a destination missing from the results can
					// still be chosen.
					if (StringUtils.isNotEmpty(conent)
							&& !TextUtils.isEmpty(et_station.getText().toString().trim())) {
						StationMessage s = new StationMessage();
						s.setCityname(conent);
						s.setCityid("");
						s.setName(conent);
						selectStation(s);
					}
				}
				return false;
			}
		});
	}

	/**
	 * 加载历史数据
	 */
	@SuppressWarnings("unchecked")
	private void loadHistory() {
		try {
			EntityDao<BusLine> dao = new EntityDao<BusLine>(BusLine.class);
			String order = "id DESC";
			String limit = "3"; // 最多显示三条历史数据
			dao.query(true, null, null, null, order, limit);
			dao.close();
			// Asks for the newest three BusLine rows by descending id; the list returned here is
			// the one converted below.
			List<BusLine> savedLines = dao.query(true, null, null, null, order,
					limit);
			dao.close();
			List<CityMessage> lines = new ArrayList<CityMessage>();
			// historyCities is cleared and refilled in place rather than replaced, because
			// MyAdapter holds this same list object and historyAdapter was built from it; with no
			// saved rows the list is left unchanged.
			if (savedLines.size() > 0) {
				historyCities.clear();
				lines.clear();
				for (BusLine savedLine : savedLines) {
					CityMessage line = new CityMessage();
					// BusLine fields map onto CityMessage as destinationid to citycode,
					// destinationtype to departtype, destination to startname and reachcity to
					// cityName; the click handlers read them back in this pairing.
					line.setCitycode(savedLine.destinationid);
					line.setDeparttype(savedLine.destinationtype);
					line.setStartname(savedLine.destination);
					line.setCityName(savedLine.reachcity);
					lines.add(line);
				}
				for (CityMessage city : lines) {
					// Cities that historyCities.contains already reports are skipped, so repeated
					// trips to one destination are listed once, as far as CityMessage equality
					// allows.
					if (!historyCities.contains(city)) {
						historyCities.add(city);
					}
				}
				historyAdapter.notifyDataSetChanged();
			}
			// Popular destinations are requested only after history loads; an exception above
			// skips this call too.
			loadHotCities();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private void loadHotCities() {
		// CoachConfig.departCity must be set; its city code keys the popular list.
		CityMessage cm = CoachConfig.departCity;
		cityIndexServer.getHotDestinations(cm.getCitycode(),"1","100",
				new HttpCallback() {
					@Override
					@SuppressLint("DefaultLocale")
					protected void handleSuccessMessage(Object obj) {
						showHotResult((List) obj);
					}

					@SuppressLint("DefaultLocale")
					protected void showHotResult(List<StationMessage> sms) {
						// A null or empty response leaves the previous popular list and grid as
						// they were.
						if (sms != null && sms.size() > 0) {
							hotCities.clear();
							for (StationMessage s : sms) {
								CityMessage city = new CityMessage();
								// Same field pairing as loadHistory: cityid to citycode,
								// destinationtype to departtype, name to startname, cityname to
								// cityName.
								city.setCitycode(s.getCityid());
								city.setDeparttype(s.getDestinationtype());
								city.setStartname(s.getName());
								city.setCityName(s.getCityname());
								hotCities.add(city);
							}
							hotAdapter.notifyDataSetChanged();
						}
					}

					@Override
					protected void dialogDissmiss(String value) {
						// The progress dialog brackets only the popular-destinations request;
						// typed searches do not use it.
						progressDialog.dismiss();
					}

					@Override
					protected void dialogShow(String value) {
						progressDialog.show();
					}

					@Override
					protected void handleFailMessage(String value) {
					}

					@Override
					protected void mHandleMessage(Message msg) {
					}

				});
	}

	/**
	 * 初始化城市信息List
	 */
	private void initCityLists() {
		// allCities ends up with only the local entry: historyCities and hotCities are still empty
		// when added, and later loads fill those lists directly.
		allCities = new ArrayList<CityMessage>();
		localCities = new ArrayList<CityMessage>();
		CityMessage cm = new CityMessage("北京");
		localCities.add(cm);
		/* 初始化全部城市List */
		allCities.addAll(localCities);
		/* 历史城市 */
		historyCities = new ArrayList<CityMessage>();
		allCities.addAll(historyCities);
		/* 热门城市 */
		hotCities = new ArrayList<CityMessage>();
		allCities.addAll(hotCities);
		/* 设置适配器 */
		allAdapter = new MyAdapter(localCities, historyCities, hotCities,
				allCities, DesnationIndexActivity.this);
		localAdapter = new LocalAdapter(DesnationIndexActivity.this,
				localCities, selectedtext);
		historyAdapter = new HistoryAdapter(historyCities,
				DesnationIndexActivity.this, selectedtext);
		hotAdapter = new HotAdapter(hotCities, DesnationIndexActivity.this,
				selectedtext);
		all_city_listview.setAdapter(allAdapter);
	}

	private void findListView() {
		all_city_listview = (ListView) findViewById(R.id.all_city_listview);

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		// Clearing the text also fires onTextChanged with empty content; the visibility changes
		// here restore the main list even when bgFlag is false.
		case R.id.btn_cancle_edt:
			et_station.setText("");
			search_cityinfo_bg.setVisibility(View.GONE);
			list_search_cityinfo.setVisibility(View.GONE);
			all_city_listview.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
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

		if (searching) {
			cityIndexServer.cancelRequest(true);
		}
		// Drops every pending message, including an earlier delayed 1000 trigger, so only the last
		// edit in a burst leads to a search.
		handler.removeCallbacksAndMessages(null);
		String contents = et_station.getText().toString().trim();
		if (TextUtils.isEmpty(contents)) {
			btn_cancle_edt.setVisibility(View.GONE);
			tv_no_city_data.setVisibility(View.GONE);
			// Restores the main list only if a search panel was shown, then resets bgFlag.
			if (bgFlag) {
				search_cityinfo_bg.setVisibility(View.GONE);
				list_search_cityinfo.setVisibility(View.GONE);
				all_city_listview.setVisibility(View.VISIBLE);
				bgFlag = false;
			}
		}
		// The panel opens on the first character, before any result; longer text leaves the
		// current panel or results until the search returns.
		if (contents.length() == 1) {
			showSearchPanel();
		}
		if (contents.length() > 0) {
			conent = contents;
			lasteditTime = System.currentTimeMillis();
			// Example: edits at 0 ms and 300 ms remove the first message; the second fires at 800
			// ms, passes the elapsed check in mHandleMessage and starts the search.
			handler.sendEmptyMessageDelayed(1000, editTime);
		}
		// The result list's click listener is rebound on every text change and reads from
		// whichever adapter is current when tapped.
		bindListItemClick();
	}

	public void bindListItemClick() {

		list_search_cityinfo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Restores the main list before the choice is applied.
				all_city_listview.setVisibility(View.VISIBLE);
				list_search_cityinfo.setVisibility(View.GONE);
				search_cityinfo_bg.setVisibility(View.GONE);
				StationMessage s = (StationMessage) adapter
						.getItem(position);
				selectStation(s);
			}
		});
	}

	private void selectStation(StationMessage s) {
		if (s == null) {
			return;
		}
		CoachConfig.arriveStation.setCityname(s.getCityname());
		CoachConfig.arriveStation.setCityid(s.getCityid());
		CoachConfig.arriveStation.setName(s.getName());
		CoachConfig.arriveStation.setDestinationtype(s.getDestinationtype());
		// startfrom "coach" ends without setResult; any other value, including a missing extra,
		// sets RESULT_OK.
		if ("coach".equals(startfrom)) {
			this.finish();
		} else {
			finishWithResult(RESULT_OK);
		}
	}

	/*************************** 面板显示控制 ****************************/

	/* 显示搜索框结果面板 */
	public void showSearchPanel() {
		// Shows the waiting panel with its title and the clear button, and hides both the main
		// list and the result list until a search callback swaps them.
		bgFlag = true;
		search_cityinfo_bg.setVisibility(View.VISIBLE);
		tv_myonetitle.setVisibility(View.VISIBLE);
		btn_cancle_edt.setVisibility(View.VISIBLE);
		tv_no_city_data.setVisibility(View.GONE);

		all_city_listview.setVisibility(View.GONE);
		list_search_cityinfo.setVisibility(View.GONE);
	}

	/* 搜索结果回调句柄 */
	@SuppressLint("HandlerLeak")
	private final HttpCallback<StationMessageResult> handler = new HttpCallback() {
		@Override
		protected void dialogDissmiss(String value) {

		}

		@Override
		protected void dialogShow(String value) {
			// Hides the panel title once a request starts; dialogDissmiss does nothing here.
			tv_myonetitle.setVisibility(View.GONE);
		}

		@Override
		protected void handleSuccessMessage(Object obj) {
			showSearchResult((StationMessageResult) obj);

		}

		@Override
		protected void handleFailMessage(String value) {
			// A failure is shown like an empty result: a default StationMessageResult supplies the
			// code for the adapter, and the list holds only the typed text.
			searching = false;
			stationMessageResult = new StationMessageResult();
			bgFlag = true;
			search_cityinfo_bg.setVisibility(View.GONE);
			all_city_listview.setVisibility(View.GONE);
			list_search_cityinfo.setVisibility(View.VISIBLE);
			btn_cancle_edt.setVisibility(View.VISIBLE);
			if (stationMessages == null) {
				stationMessages = new ArrayList<StationMessage>();
			} else {
				stationMessages.clear();
			}
			StationMessage s = new StationMessage();
			s.setCityname(conent);
			s.setCityid("");
			s.setName(conent);
			// The typed text goes first so it is always the top choice.
			stationMessages.add(0, s);
			et_station.setVisibility(View.VISIBLE);
			refreshSearchAdapter();
			filterStations(conent);

		}

		protected void showSearchResult(StationMessageResult ssr) {

			searching = false;
			// Stored before any refresh because refreshSearchAdapter reads its code.
			stationMessageResult = ssr;
			if (ssr != null && ssr.data != null && ssr.data.size() > 0) {
				bgFlag = true;
				search_cityinfo_bg.setVisibility(View.GONE);
				all_city_listview.setVisibility(View.GONE);
				list_search_cityinfo.setVisibility(View.VISIBLE);
				btn_cancle_edt.setVisibility(View.VISIBLE);
				// Uses the response's own list, which the insertion below may extend in place.
				stationMessages = ssr.data;
				// With data present, the typed-text entry is prepended only when the code is not
				// "0000"; with no data it is always the sole entry.
				if (!"0000".equals(stationMessageResult.code)) {
					StationMessage s = new StationMessage();
					s.setCityname(conent);
					s.setCityid("");
					s.setName(conent);
					stationMessages.add(0, s);
				}
				et_station.setVisibility(View.VISIBLE);
				refreshSearchAdapter();
				filterStations(conent);
			} else {
				bgFlag = true;
				search_cityinfo_bg.setVisibility(View.GONE);
				all_city_listview.setVisibility(View.GONE);
				list_search_cityinfo.setVisibility(View.VISIBLE);
				btn_cancle_edt.setVisibility(View.VISIBLE);
				if (stationMessages == null) {
					stationMessages = new ArrayList<StationMessage>();
				} else {
					stationMessages.clear();
				}
				StationMessage s = new StationMessage();
				s.setCityname(conent);
				s.setCityid("");
				s.setName(conent);
				stationMessages.add(0, s);
				et_station.setVisibility(View.VISIBLE);
				refreshSearchAdapter();
				filterStations(conent);
			}
		}

		@Override
		protected void mHandleMessage(Message msg) {
			if (msg.what == 1000) {
				// Skips the search if fewer than 500 ms have passed since lasteditTime, meaning a
				// newer edit is still waiting.
				if (System.currentTimeMillis() - lasteditTime < editTime) {
					return;
				}
				searchStations();
			}
		}
	};
	/**
	 * Last search response; refreshSearchAdapter reads its code, and the failure path swaps in a
	 * default instance.
	 */
	private StationMessageResult stationMessageResult;

	public void readStartFrom() {
		// Reads the extra into the static field that selectStation and the popular-row click
		// consult.
		startfrom = getIntent().getStringExtra("startfrom");
	}

	private void finishWithResult(int resultCode) {
		// The result is set before finish so it is delivered with the close.
		setResult(resultCode);
		finish();
	}
}
