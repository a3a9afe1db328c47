/*
 * Lists around-trip goods found for the intent's search word and city. A tapped item opens
 * AroundProductDetailActivity with that item's goodsid. initPage sets up the list over the goods
 * field, then sends one search that also carries the device's latitude and longitude. The callback
 * parses the JSON text, replaces the contents of goods and tells the adapter to redraw. The
 * adapter and the click handler share one list, so a tapped position always names the row that was
 * shown.
 */
package cn.ixmelia.phone.around.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.trip.adapter.FilterCommonAdapter;
import cn.ixmelia.phone.trip.bean.GoodsVo;
import cn.ixmelia.phone.trip.bean.SearchGoodsVo;
import cn.ixmelia.phone.trip.server.TripServer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Around-trip goods matching a search word in a city (extras "search", "city"); a tap opens the
 * product.
 */
public class AroundSearchResultActivity extends BaseTranslucentActivity {
	private ListView lv_around_result;
	private TextView tv_around_empty;
	/**
	 * The adapter holds this list by reference. It is only changed in place, by clear and addAll,
	 * so the adapter always sees the current contents.
	 */
	private final List<GoodsVo> goods = new ArrayList<GoodsVo>();
	private FilterCommonAdapter adapter;
	private TripServer tripServer;
	private ProgressDialog progressDialog;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_around_search_result);
		// A missing extra becomes an empty string here, so the title and the request never get
		// null.
		String search = StringUtils.nullToEmpty(getIntent().getStringExtra("search"));
		String city = StringUtils.nullToEmpty(getIntent().getStringExtra("city"));
		setTitleAndButtonIcons(search, R.drawable.back, 0);
		adapter = new FilterCommonAdapter(this, goods);
		lv_around_result.setAdapter(adapter);
		// The empty view shows while goods is empty, both before the reply comes and when the
		// reply has no rows.
		lv_around_result.setEmptyView(tv_around_empty);
		lv_around_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AroundSearchResultActivity.this, AroundProductDetailActivity.class);
				// This reads from goods, the list the adapter draws, so the position matches the
				// tapped row.
				intent.putExtra("goodsid", goods.get(position).getGoodsId());
				startActivity(intent);
			}
		});
		tripServer = new TripServer();
		progressDialog = new ProgressDialog(this, tripServer);
		tripServer.searchZbyGoods(null, null, null, search, city, com.amap.LocationHelper.getLatitudeString(),
				com.amap.LocationHelper.getLongitudeString(), "app", "1", "50", "", "", "", "", "DESC", "", new HttpCallback() {
					@Override
					protected void handleSuccessMessage(Object data) {
						// The reply arrives as a JSON string. A null result or null rows leaves
						// the list empty, because it is cleared first.
						SearchGoodsVo result = new Gson().fromJson((String) data, SearchGoodsVo.class);
						// Clearing first makes a repeated reply replace the items rather than add
						// to them.
						goods.clear();
						if (result != null && result.getRows() != null) goods.addAll(result.getRows());
						// The list was changed in place, so the adapter must be told. Without this
						// the ListView keeps its old count.
						adapter.notifyDataSetChanged();
					}

					@Override
					protected void handleFailMessage(String msg) {
						// A failure only shows its text. The list keeps whatever it already held.
						MyApplication.showToast(msg);
					}

					@Override
					protected void dialogShow(String msg) {
						// The progress dialog opens and closes with the request's own show and
						// dismiss calls.
						progressDialog.show();
					}

					@Override
					protected void dialogDissmiss(String msg) {
						progressDialog.dismiss();
					}
				});
	}

	@Override
	public void setListenerAction(View v) {
	}
}
