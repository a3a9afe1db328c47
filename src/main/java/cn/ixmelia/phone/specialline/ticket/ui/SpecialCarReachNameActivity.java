/*
 * Lets the user pick an arrival place and returns it to the caller as a Suggestion in the result
 * Intent under "suggestionresponse". initPage wires the lists and a TextWatcher: typed text runs a
 * keyword place search, and clearing the text reloads places in the displayed city. A "current
 * location" row appears only when the displayed city equals the located city. Choosing a city in
 * SpecialBusStartActivity or from the opened-city list changes the displayed city, which later
 * searches use. Search responses are matched against searchSeq, so only the most recent keyword
 * search fills the shared suggestions list.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.server.GlobalServer;
import cn.ixmelia.phone.bean.Suggestion;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.bean.BaiDuPlace;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.specialline.ticket.bean.AllCityResults;
import cn.ixmelia.phone.usecar.bean.PlaceVO;
import cn.ixmelia.phone.user.bean.OpenedCity;

import com.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 类介绍：选择到达地点
 */
public class SpecialCarReachNameActivity extends BaseLocationActivity {

	private EditText et_word; // 录入文本框
	private ListView listview;
	private RelativeLayout rv_havenoresult; // 没有搜索结果提示
	private TextView tv_result_tip; // 没有搜索结果提示
	@TAInject
	private LinearLayout ll_local_city; // 本地城市
	@TAInject
	private TextView local_city_name; // 本地城市名字
	@TAInject
	private TextView tv_cancel;

	private BaiDuPlace swPlace;
	private List<Suggestion> suggestions;
	private MyAdapter mAdapter;

	private TextView tv_local_city; // 本地城市
	private TextView tv_local_address; // 本地地址
	private TextView tv_recommand_header;
	private ListView newlistview;
	/**
	 * Request code that onActivityResult uses to recognise the city picked in
	 * SpecialBusStartActivity.
	 */
	private final int STARTCITY_CODE = 400;
	private TextView tv_haveopen;
	private List<OpenedCity> openedCities = new ArrayList<OpenedCity>();
	private OpenedCityAdapter newAdapter;

	private AllCityResults.City start_city;// 当前所选城市

	/**
	 * Intent extra "index": 1 makes selectOpenedCity write the second city fields of CoachConfig,
	 * and any other value writes the first.
	 */
	private int index;
	/**
	 * Intent extra "isselectcity": 1 hides tv_haveopen and stops local_city_name from opening the
	 * city picker.
	 */
	private int isselectcity;

	private boolean fuzhi;// 是否赋值
	private ProgressDialog progressDialog;
	private CitycarServer cityCarNewServer;
	GlobalServer placeSearchService;
	/**
	 * Incremented for each loadSuggestions call; a response whose captured number no longer equals
	 * this field is ignored.
	 */
	private int searchSeq;// 最近一次地点请求的序号

	@Override
	public void initPage(Bundle savedInstanceState) {

		setContentView(R.layout.specialbus_reachcity_line);

		setTitleAndButtonIcons("选择到达地点", R.drawable.back, 0);

		// An optional caller-supplied "region" replaces the displayed city, and this must happen
		// before the visibility check below compares it with the located city.
		if (getIntent().getStringExtra("from") != null)
			local_city_name.setText(getIntent().getStringExtra("region"));

		// With a known location the reverse lookup fills the local row asynchronously; otherwise
		// the row stays hidden.
		if (AppState.currentLocation != null)
			loadCityByLocation(AppState.currentLocation);
		else {
			initViews();
			ll_local_city.setVisibility(View.GONE);
		}
		// The local row is shown only when the displayed city text exactly equals the located
		// city, for example "region" = "Suzhou" while the device is located in "Wuxi" hides it.
		String displayedCity = local_city_name.getText().toString();
		if (AppState.currentLocation != null) {
			if (!displayedCity.equals(AppState.currentLocation.getCity())) {
				ll_local_city.setVisibility(View.GONE);
			} else {
				ll_local_city.setVisibility(View.VISIBLE);
			}
		} else {
			ll_local_city.setVisibility(View.GONE);
		}

		index = getIntent().getIntExtra("index", 0);
		isselectcity = getIntent().getIntExtra("isselectcity", 0);
		if (isselectcity == 1) {
			tv_haveopen.setVisibility(View.GONE);
		}
		if (index == 0) {
			tv_title.setText("选择到达地点");
		} else {
			tv_title.setText("选择到达地点");
		}
		placeSearchService = new GlobalServer();
		progressDialog = new ProgressDialog(this);
		suggestions = new ArrayList<Suggestion>();
		// mAdapter wraps the same suggestions list that both search callbacks clear and refill, so
		// they only need to call notifyDataSetChanged.
		mAdapter = new MyAdapter(suggestions);
		newlistview.setAdapter(newAdapter = new OpenedCityAdapter(openedCities));
		newlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectOpenedCity(position);
			}
		});
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				try {
					JSONObject object = new JSONObject();
					object.putOpt("到达地点所属城市",
							suggestions.get(position).city);
					object.putOpt("到达地点位置",
							suggestions.get(position).address);
					MyApplication.trackEvent("专线巴士_首页_我要出发_选择到达地点",
							object);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The chosen suggestion is handed back to the caller, and this screen closes.
				Intent intent = new Intent();
				intent.putExtra("suggestionresponse", suggestions.get(position));
				intent.putExtra("from", "SpecialCarStartNameActivity");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// TextWatcher
		et_word.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text searches by keyword with no city; empty text (including the
				// setText(null) from the cancel button) resets the highlight and lists places in
				// the displayed city.
				String keyword = s.toString();
				if (keyword != null && !"".equals(keyword)) {
					rv_havenoresult.setVisibility(View.GONE);
					loadSuggestions(null, keyword);
					tv_cancel.setVisibility(View.VISIBLE);
				} else {
					tv_cancel.setVisibility(View.GONE);
					suggestions.clear();
					mAdapter.setHighlight("");
					mAdapter.notifyDataSetChanged();
					loadPlacesInCity(local_city_name.getText().toString(), null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Initial request with neither city nor keyword, so the recommendation header and local
		// row are left as set above.
		loadSuggestions((String) null, (String) null);
	}

	/**
	 * 选择已开通城市
	 * 
	 * @param position
	 *            已开通城市索引
	 */
	private void selectOpenedCity(int position) {
		OpenedCity city = null;
		// Guards against a position beyond the list size, in which case nothing changes.
		if (openedCities != null && openedCities.size() > position)
			city = openedCities.get(position);
		if (city == null)
			return;
		// Only the displayed city and the CoachConfig fields change here; no new search is
		// started.
		local_city_name.setText(city.cityname);
		// 保存用户选定的目的地
		if (index == 1) {
			CoachConfig.secondCityName = city.cityname;
			CoachConfig.secondCityCode = city.citycode;
		} else {
			CoachConfig.firstCityName = city.cityname;
			CoachConfig.firstCityCode = city.citycode;
		}
	}

	@Override
	protected void onLocationReceived(AMapLocation location) {
		// The location is stored globally first because loadCityByLocation reads
		// AppState.currentLocation rather than its argument; the lookup runs only while no keyword
		// is typed.
		AppState.currentLocation = location;
		if (TextUtils.isEmpty(et_word.getText()))
			loadCityByLocation(location);
	}

	@SuppressLint("HandlerLeak")
	protected void loadSuggestions(final String city, final String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			ll_local_city.setVisibility(View.GONE);
			tv_recommand_header.setVisibility(View.GONE);
		}
		String coordinate = null;
		if (AppState.currentLocation != null)
			coordinate = AppState.currentLocation.getLatitude() + ","
					+ AppState.currentLocation.getLongitude();
		// The sequence number is captured per request, for example typing "a" then "ab" gives seq
		// 1 and 2, and a late reply for seq 1 is dropped because searchSeq is already 2.
		final int seq = ++searchSeq;
		placeSearchService.searchPlaces(keyword, city, coordinate,
				new HttpCallback() {

					@Override
					protected void handleSuccessMessage(Object object) {
						if (seq != searchSeq) return;
						handlePlaces((List<PlaceVO>) object);
					}

					protected void handlePlaces(List<PlaceVO> places) {
						// The list is emptied and redrawn first, so a search with no results
						// leaves it empty rather than showing the previous matches.
						suggestions.clear();
						mAdapter.notifyDataSetChanged();
						if (places != null && places.size() > 0) {
							for (PlaceVO place : places) {
								Suggestion sug = new Suggestion();
								sug.name = place.getName();
								sug.city = place.getCity();
								sug.location = place.getSwLocation();
								sug.coordinate = place.getCoordinate();
								sug.address = place.getAddress();
								sug.district = "";
								suggestions.add(sug);
							}
							// Highlighting and the result-list visibility change only for keyword
							// searches; an empty-keyword search just refills the list.
							if (!TextUtils.isEmpty(keyword)) {
								rv_havenoresult.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								mAdapter.setHighlight(keyword);
							}
							mAdapter.notifyDataSetChanged();
						} else if (!TextUtils.isEmpty(keyword)) {
							rv_havenoresult.setVisibility(View.VISIBLE);
							tv_result_tip.setText("没有匹配到输入的出发地点信息");
							listview.setVisibility(View.GONE);
						}
					}

					@Override
					protected void dialogDissmiss(String RequestTag) {

					}

					@Override
					protected void dialogShow(String RequestTag) {

					}

					@Override
					protected void handleFailMessage(String errKey) {

					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_local_city: // 点击本地联想地址
			// Builds the returned place from the live location, or falls back to the
			// reverse-geocoded swPlace; when neither exists the Suggestion is returned with its
			// fields unset.
			Intent intent = new Intent();
			Suggestion sug = new Suggestion();
			if (AppState.currentLocation != null) {
				sug.city = LocationHelper.getCity();
				sug.name = AppState.currentLocation.getPoiName();// 位置名称
				sug.location = new SwLocation(AppState.currentLocation.getLatitude() + "",
						AppState.currentLocation.getLongitude() + "");
				sug.coordinate = AppState.currentLocation.getLatitude() + ","
						+ AppState.currentLocation.getLongitude();
			} else {
				if (swPlace != null) {
					sug.city = swPlace.city;
					sug.name = swPlace.name;
					sug.location = swPlace.location;
					sug.coordinate = swPlace.location.lat + ","
							+ swPlace.location.lng;
				}
			}
			try {
				JSONObject object = new JSONObject();
				object.putOpt("到达地点所属城市", sug.city);
				// sug.address is never set on this path, so putOpt, which skips null values,
				// leaves this key out of the event.
				object.putOpt("到达地点位置", sug.address);
				MyApplication.trackEvent("专线巴士_首页_我要出发_选择到达地点",
						object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("suggestionresponse", sug);
			// "islocation" tells the caller the place came from the device location rather than
			// from a search.
			intent.putExtra("islocation", "1");
			intent.putExtra("from", "SpecialCarStartNameActivity");
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		case R.id.tv_cancel: // 取消
			// Clearing the text fires onTextChanged with an empty string, which reloads places for
			// the displayed city.
			et_word.setText(null);
			tv_cancel.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			rv_havenoresult.setVisibility(View.GONE);
			ll_local_city.setVisibility(AppState.currentLocation != null
					&& local_city_name.getText().toString().equals(AppState.currentLocation.getCity())
					? View.VISIBLE : View.GONE);
			tv_local_city.setVisibility(View.VISIBLE);
			tv_recommand_header.setVisibility(View.VISIBLE);

			break;

		case R.id.local_city_name: // 本地城市
			fuzhi = true;
			// When the city is locked (isselectcity == 1) the picker is not opened.
			if (isselectcity == 1) {
				return;
			}
			startActivityForResult(new Intent(mContext,
					SpecialBusStartActivity.class), STARTCITY_CODE);
			break;
		default:
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
			case STARTCITY_CODE:
				start_city = (AllCityResults.City) data
						.getSerializableExtra("cityresponse");
				if (start_city != null) {
					local_city_name.setText(start_city.getCityname());

				}
				// With a keyword present, the search is rerun for the newly chosen city; otherwise
				// the local row is re-evaluated against the new city and the default request is
				// repeated.
				if (!TextUtils.isEmpty(et_word.getText())) {
					ll_local_city.setVisibility(View.GONE);
					tv_recommand_header.setVisibility(View.GONE);
					loadSuggestions(local_city_name.getText().toString(), et_word.getText().toString());

				} else {
					String displayedCity = local_city_name.getText().toString();
					tv_recommand_header.setVisibility(View.VISIBLE);

					if (AppState.currentLocation == null
							|| !displayedCity.equals(AppState.currentLocation.getCity())) {
						ll_local_city.setVisibility(View.GONE);
					} else {
						ll_local_city.setVisibility(View.VISIBLE);
					}

					loadSuggestions((String) null, (String) null);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Renders place suggestions: the name on the first line and the address on the second, with
	 * occurrences of the current keyword coloured.
	 */
	class MyAdapter extends BaseAdapter {
		List<Suggestion> suggestions;
		private String highlight = "";

		public MyAdapter(List<Suggestion> suggestions) {
			this.suggestions = suggestions;
		}

		/**
		 * An empty string turns highlighting off; getView checks for "" rather than null.
		 */
		public void setHighlight(String text) {
			this.highlight = text;
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestions.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(SpecialCarReachNameActivity.this,
						R.layout.specialbus_select_line_item, null);
				holder = new ViewHolder();
				holder.city_word = (TextView) view.findViewById(R.id.city_word);
				holder.city_des = (TextView) view.findViewById(R.id.city_des);

				holder.city_des_next = (TextView) view
						.findViewById(R.id.city_des_next);

				holder.city_des_last = (TextView) view
						.findViewById(R.id.city_des_last);
				holder.city_des_comma = (TextView) view
						.findViewById(R.id.city_des_comma);

				holder.city_des_next_comma = (TextView) view
						.findViewById(R.id.city_des_next_comma);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// 设置相关text格式

			// 显示地点名称
			String s_city = suggestions.get(position).name;
			// A null address becomes "" so the matcher and SpannableString below get a non-null
			// text.
			String address = suggestions.get(position).address == null ? ""
					: suggestions.get(position).address;

			if (!highlight.equals("")) {
				// Pattern.quote makes the keyword match literally, so characters such as "." or
				// "(" typed by the user are not treated as regex syntax. With highlight "站" and
				// name "火车站南站", both matches get a span, at [2,3) and [4,5).
				Matcher m = Pattern.compile(Pattern.quote(highlight + ""))
						.matcher(s_city);

				SpannableString spannableString = new SpannableString(s_city);
				while (m.find()) {
					if (s_city.contains(m.group())) {
						spannableString.setSpan(
								new ForegroundColorSpan(0xFF1FCC9E),
								m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				holder.city_word.setText(spannableString);
			} else {
				// Without a keyword the whole name is drawn in the darker grey.
				SpannableString sp = new SpannableString(s_city);
				sp.setSpan(new ForegroundColorSpan(0xFF5B5B5B), 0,
						s_city.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.city_word.setText(sp);
			}

			if (!highlight.equals("")) {
				Matcher m = Pattern.compile(Pattern.quote(highlight + ""))
						.matcher(address);
				SpannableString spannableString = new SpannableString(address);
				while (m.find()) {
					if (address.contains(m.group())) {
						spannableString.setSpan(
								new ForegroundColorSpan(0xFF1FCC9E),
								m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				holder.city_des.setText(spannableString);
			} else {
				// When there is no address and no keyword, the name is repeated on the second line
				// in a lighter grey so that line is not blank.
				if (TextUtils.isEmpty(suggestions.get(position).address)) {
					SpannableString sp = new SpannableString(s_city);
					sp.setSpan(new ForegroundColorSpan(0xFF999999), 0,
							s_city.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.city_des.setText(sp);
				} else {
					holder.city_des.setText(suggestions.get(position).address);
				}

			}
			// The four extra description views in the row layout are always hidden for this list.
			holder.city_des_next.setVisibility(View.GONE);
			holder.city_des_last.setVisibility(View.GONE);
			holder.city_des_comma.setVisibility(View.GONE);
			holder.city_des_next_comma.setVisibility(View.GONE);
			return view;
		}

		class ViewHolder {
			TextView city_word;// 地点名称
			TextView city_des;// 地址
			TextView city_des_next;
			TextView city_des_next_comma;
			TextView city_des_comma;
			TextView city_des_last;
		}

	}

	/**
	 * 目的地开城资料
	 */
	class OpenedCityAdapter extends BaseAdapter {

		List<OpenedCity> cities;

		public OpenedCityAdapter(List<OpenedCity> cities) {
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = View.inflate(SpecialCarReachNameActivity.this,
						R.layout.trip_search_result, null);
			}
			TextView tv_word_trip = (TextView) view
					.findViewById(R.id.tv_word_trip);
			tv_word_trip.setText(cities.get(position).cityname);
			return view;
		}
	}

	@SuppressLint("HandlerLeak")
	public void loadPlacesInCity(final String city, final String word) {
		String displayedCity = local_city_name.getText().toString();
		tv_recommand_header.setVisibility(View.VISIBLE);
		// Clearing the highlight keeps keyword colouring from being applied to the city listing.
		mAdapter.setHighlight("");
		if (AppState.currentLocation != null) {
			if (!displayedCity.equals(AppState.currentLocation.getCity())) {
				ll_local_city.setVisibility(View.GONE);
			} else {
				ll_local_city.setVisibility(View.VISIBLE);
			}
		} else {
			ll_local_city.setVisibility(View.GONE);
		}

		placeSearchService.getPlacesInCity(city, word, new HttpCallback() {

			@Override
			protected void handleSuccessMessage(Object object) {
				handlePlaces((List<PlaceVO>) object);
			}

			protected void handlePlaces(List<PlaceVO> places) {
				suggestions.clear();
				if (places != null && places.size() > 0) {
					for (PlaceVO place : places) {
						Suggestion sug = new Suggestion();
						sug.name = place.getName();
						// Each place is tagged with the displayed city name, not with a city read
						// from the place itself.
						sug.city = local_city_name.getText().toString();
						sug.location = place.getSwLocation();
						sug.coordinate = place.getCoordinate();
						sug.address = place.getAddress();
						sug.district = "";
						suggestions.add(sug);
					}
					// The adapter is notified only when places were returned; with an empty result
					// the list has been cleared but not redrawn here.
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void handleFailMessage(String errKey) {
				MyApplication.showMessage(errKey);
			}

			@Override
			protected void dialogDissmiss(String RequestTag) {
				progressDialog.dismiss();
			}

			@Override
			protected void dialogShow(String RequestTag) {
				progressDialog.show();
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	/**
	 * 根据坐标信息获得城市基本信息
	 * 
	 * @param location
	 */
	@SuppressLint("HandlerLeak")
	private void loadCityByLocation(AMapLocation location) {
		// The server object is created lazily on first use and reused for later lookups.
		if (cityCarNewServer == null)
			cityCarNewServer = new CitycarServer();
		// The coordinate comes from AppState.currentLocation, not from the location parameter, so
		// callers set that field first.
		if (AppState.currentLocation != null) {
			String coordinate = LocationHelper.joinCoordinates(
					AppState.currentLocation.getLatitude(),
							AppState.currentLocation.getLongitude() ) ;
			cityCarNewServer.getPlaceByLocation(coordinate, new HttpCallback() {
				@Override
				protected void handleSuccessMessage(Object object) {
					handlePlace((BaiDuPlace) object);
				}

				protected void handlePlace(BaiDuPlace place) {
					// A null place is ignored, keeping any earlier swPlace and row text.
					if (place == null) {
						return;
					}
					// swPlace is kept as the fallback for the local-row click when no live
					// location is available; a successful lookup also makes the local row visible.
					swPlace = place;
					ll_local_city.setVisibility(View.VISIBLE);
					tv_local_city.setText(StringUtils.toDisplayText(place.name));
					tv_local_address.setText(StringUtils.toDisplayText(place.address));
				}

				@Override
				protected void dialogDissmiss(String RequestTag) {

				}

				@Override
				protected void dialogShow(String RequestTag) {

				}

				@Override
				protected void handleFailMessage(String errKey) {

				}

				@Override
				protected void mHandleMessage(Message msg) {

				}
			});
		}
	}
}
