/*
 * Shows the intercity carpool routes between two cities for a chosen day and offers other ways to
 * travel beneath them. readIntent reads the cities and date, then initViews wires the list and
 * buttons and starts loadSchemes. The route result sets ishasdataquery and always leads to
 * loadRecommend, which fills two recommendation panels. Changing the day reruns only
 * loadRecommend, because the route query takes the cities alone. Route and recommendation prices
 * feed the shared lineMinPrice/lineMaxPrice range that every analytics event reports.
 */
package cn.ixmelia.phone.citycar.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.bean.BusinessRecommend;
import cn.ixmelia.phone.app.bean.RecommendResults;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.CommonSchedulerRecommand;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.order.ui.CitycarApplyOrderActivity;
import cn.ixmelia.phone.citycar.ticket.server.CitycarServer;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarSchemeListAdapter;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarOperationRoute;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarReturnRoute;
import cn.ixmelia.phone.server.RecommendServer;
import cn.ixmelia.phone.ui.CanlendarActivity2;

import com.ta.annotation.TAInject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**车次列表*/
public class CitycarSchemeListActivity extends BaseTranslucentActivity
{
	private List<CitycarOperationRoute> routelist;
	private String departcityname;
	private String reachcityname;
	private String departdate;
	private ListViewInScrollView lv_schemelist;
	private LinearLayout ll_nodataView;
	private CitycarSchemeListAdapter schemeListAdapter;
	private CommonSchedulerRecommand ll_recommend_one;
	private CommonSchedulerRecommand ll_recommend_two;
	@TAInject
	private TextView tv_daybefore,tv_dayafter,tv_daychoice;
	@TAInject
	private TextView tv_askopen;
	@TAInject
	private TextView tv_askopen_tip;
	private TextView tv_citycar_noopentip;
	private ProgressDialog pd;
	private CitycarServer carServer;
	/**
	 * Start values let the first price seen replace both bounds; prices 28 and 35 give min 28 and
	 * max 35. Both bounds only widen and are never reset, so they carry over across date changes;
	 * until a price arrives, events report Double.MAX_VALUE and 0.
	 */
	private double lineMinPrice=Double.MAX_VALUE;
	private double lineMaxPrice=0;
	/**
	 * Shared by both recommendation panels; it only records an analytics event for the tapped item
	 * and starts no screen itself.
	 */
	private CommonSchedulerRecommand.ItemClickListener recommandClickListener=new CommonSchedulerRecommand.ItemClickListener() {
		@Override
		public void onItemClick(BusinessRecommend data) {

			try {
				JSONObject ja=new JSONObject();
				ja.putOpt("出发城市",data.departcityname);
				ja.putOpt("到达城市",data.reachcityname);
				ja.putOpt("所有业务最高价",lineMaxPrice);
				ja.putOpt("所有业务最低价",lineMinPrice);
				ja.putOpt("日期",data.recommenddate);
				ja.putOpt("线路票价",data.getCurPrice());
				ja.putOpt("业务类型",data.getBusinessName());
				MyApplication.trackEvent("城际拼车_线路列表_选择其他出行方式",ja);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private RecommendServer recommendServer;

	/**
	 * Terms from products with position "1" fill the top panel and position "2" fill the bottom
	 * one; both lists are cleared and refilled on each non-empty recommendation result.
	 */
	private List<BusinessRecommend> topBusinessTerms=new ArrayList<BusinessRecommend>();
	private List<BusinessRecommend> bottomBusinessTerms=new ArrayList<BusinessRecommend>();
	private CitycarReturnRoute returnRoute; 

	/**
	 * "1" once the route query returned at least one route, "0" after a failure or an empty
	 * result; sent with every recommendation query, including those from date changes.
	 */
	private String ishasdataquery="0";
	@Override
	public void initPage(Bundle savedInstanceState)
	{
		readIntent();
		setContentView(R.layout.activity_citycar_schemelist);
		initViews();
	}

	private void readIntent()
	{
		Intent ittent=getIntent();
		// With no launching intent the activity is asked to finish.
		if(ittent==null) {finish();return;}
		// Each extra passes through StringUtils.emptyIfNull before it is stored.
		departcityname=StringUtils.emptyIfNull(ittent.getStringExtra("departcityname"));
		reachcityname=StringUtils.emptyIfNull(ittent.getStringExtra("reachcityname"));
		departdate=StringUtils.emptyIfNull(ittent.getStringExtra("departdate"));
		// The same list instance is kept for the activity's life; the route callback clears and
		// refills it and then notifies the adapter.
		routelist=new ArrayList<CitycarOperationRoute>();
	}

	private void initViews()
	{
		setTitleAndButtonIcons(departcityname+"──"+reachcityname,R.drawable.back,0);
		// The list starts visible and the empty view hidden; the route callback swaps them when
		// the query fails or returns no routes.
		lv_schemelist.setVisibility(View.VISIBLE);
		ll_nodataView.setVisibility(View.GONE);
		schemeListAdapter=new CitycarSchemeListAdapter(this,routelist);
		lv_schemelist.setAdapter(
				schemeListAdapter);
		lv_schemelist.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			  				// Ignores positions outside the current routes, such as a header or
			  				// footer row.
			  				if(position < 0 || position >= routelist.size()) return;
			  				final CitycarOperationRoute route=routelist.get(position);
							try {
								JSONObject ja=new JSONObject();
								ja.putOpt("线路名称",route.startname+"-"+route.reachname);
								ja.putOpt("线路票价",route.lineprice);
								ja.putOpt("日期",departdate);
								ja.putOpt("所有业务最高价",lineMaxPrice);
								ja.putOpt("所有业务最低价",lineMinPrice);
								MyApplication.trackEvent("城际拼车_线路列表_选择城际拼车线路",ja);
							} catch (Exception e) {
								e.printStackTrace();
							}
			  				// The order form gets the route's names, stations and coordinates plus
			  				// the current departdate, so a day picked with the arrows or calendar
			  				// carries into the order.
			  				Intent ittent=new Intent(mContext,CitycarApplyOrderActivity.class);
			  				ittent.putExtra("departcityname",route.startname);
			  				ittent.putExtra("showstartname",route.showstartname);
			  				ittent.putExtra("reachcityname",route.reachname);
			  				ittent.putExtra("showendname",route.showendname);
			  				ittent.putExtra("departstationname",route.startstationname);
			  				ittent.putExtra("startstationcoordinate",route.startstationcoordinate);
			  				ittent.putExtra("reachstationname",route.endstationname);
			  				ittent.putExtra("reachstationcoordinate",route.endstationcoordinate);
			  				ittent.putExtra("departdate",departdate);
			  				startActivity(ittent);
		  } });
		// Routes load once per screen; the query takes only the two cities, so later date changes
		// don't reload them.
		loadSchemes();
		tv_citycar_noopentip.setText(getResources().getString(R.string.citycar_noopentip,departcityname,reachcityname));
		refreshDateText();

		ll_recommend_one.setItemClickListener(recommandClickListener);
		ll_recommend_two.setItemClickListener(recommandClickListener);
	}

	@Override
	public void setListenerAction(View view)
	{
		switch(view.getId()){
		case R.id.tv_dayafter:
			// Moves one day forward and refreshes recommendations with the last known
			// ishasdataquery.
			shiftDate(1);
			loadRecommend(ishasdataquery);
			break;
		case R.id.tv_daybefore:
			// Going back is refused while departdate parses to a moment before now; the check
			// compares with the current instant, not the start of today. A parse failure leaves
			// the date unchanged.
			try
			{
				Date tvDate=DateUtils.getDateFormat().parse(departdate);
				Date nowDate=new Date();
				boolean isBefore=tvDate.before(nowDate);
				String date=DateUtils.getDateFormat().format(nowDate);
				if(isBefore){
					MyApplication.showToast("查询日期不可小于最小可售日期:"+date);
					return;
				}
			} catch (ParseException e)
			{
				e.printStackTrace();
				break;
			}

			shiftDate(-1);
			loadRecommend(ishasdataquery);
			break;
		case R.id.tv_daychoice:
            // Request code 5 is the one onActivityResult handles; the current date is sent so the
            // calendar can open on it.
            startActivityForResult(new Intent(this, CanlendarActivity2.class).putExtra("choicedate",departdate), 5);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.tv_askopen:
			// The button switches to the applied state at once; applyOpen passes no callback, so
			// this state does not depend on the server's reply.
			tv_askopen.setEnabled(false);
			tv_askopen.setBackgroundResource(R.drawable.btn_circle_gray);
			tv_askopen.setText("已申请");
			applyOpen();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// Canceled results and results without data are ignored.
		if(RESULT_OK!=resultCode) return;
		if(data==null) return;
		switch(requestCode){
		case 5:
			// Only the first entry of the returned "date" array is used; routes are not reloaded,
			// only the date text and recommendations.
			String[] stime=data.getStringArrayExtra("date");
			if(stime!=null){
				departdate=stime[0];
				refreshDateText();
				loadRecommend(ishasdataquery);
			}

			break;
		}
	}

	/**
	 * Parses departdate, adds i days (negative goes back) and formats it back. If parsing fails,
	 * departdate and the date text stay as they were.
	 */
	private void shiftDate(int i) {

		try
		{
			Date tvDate=DateUtils.getDateFormat().parse(departdate);
			tvDate=DateUtils.addDays(tvDate, i);
			departdate=DateUtils.getDateFormat().format(tvDate);
			refreshDateText();
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak") private void loadSchemes() {
		// The server and the progress dialog are created once and reused; the dialog is built with
		// carServer and shown or dismissed through the callback's dialogShow and dialogDissmiss.
		if(carServer==null) carServer=new CitycarServer();
		if(pd==null) pd=new ProgressDialog(this, carServer);
		carServer.queryRoutes(departcityname, reachcityname, new HttpCallback()
		{
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(Object retobj) {
				applyReturnRoute((CitycarReturnRoute) retobj);
			}

			@Override
			protected void handleFailMessage(String retinfo) {
				MyApplication.showToast(retinfo);
				lv_schemelist.setVisibility(View.GONE);
				ll_nodataView.setVisibility(View.VISIBLE);

				pd.dismiss();

				ishasdataquery="0";
				loadRecommend(ishasdataquery);
			}

			@Override
			protected void dialogShow(String progressMsg) {
				pd.show();
			}

			@Override
			protected void dialogDissmiss(String progressMsg) {
				pd.dismiss();
			}

			// An empty or null result shows the empty view, sets the flag to "0" and still loads
			// recommendations. The ask-open button depends on buttonstart: "1" shows it with its
			// tip, "2" shows it greyed as already applied, and any other value leaves it as laid
			// out.
			protected void applyReturnRoute(CitycarReturnRoute retobj) {
				returnRoute=retobj;
				if(returnRoute==null||returnRoute.routelist==null||returnRoute.routelist.size()<=0) {

					ishasdataquery="0";
					loadRecommend(ishasdataquery);

					lv_schemelist.setVisibility(View.GONE);
					ll_nodataView.setVisibility(View.VISIBLE);
					if(returnRoute==null) {return;}
					if("1".equals(returnRoute.buttonstart)){//显示可申请
						tv_askopen.setVisibility(View.VISIBLE);
						tv_askopen_tip.setVisibility(View.VISIBLE);
					}else if("2".equals(returnRoute.buttonstart)){//显示已申请
						tv_askopen.setVisibility(View.VISIBLE);
						tv_askopen.setBackgroundResource(R.drawable.btn_circle_gray);
						tv_askopen.setText("已申请");
					}
					return;
				}

				// Refills the shared list in place, then the flag becomes "1" before
				// recommendations load and the route prices widen the range.
				routelist.clear(); routelist.addAll(returnRoute.routelist);
				schemeListAdapter.notifyDataSetChanged();

				ishasdataquery="1";
				loadRecommend(ishasdataquery);

				calcPriceRange();

			}

			});
	}

	/**
	 * Widens the shared range with each route's lineprice converted by Double.valueOf; it never
	 * narrows it, so earlier prices still count.
	 */
	private void calcPriceRange()
	{
		if(routelist==null||routelist.size()<=0) return;
		for(CitycarOperationRoute o:routelist){
			double price=Double.valueOf(o.lineprice);
			if(price>lineMaxPrice) lineMaxPrice=price;
			if(price<lineMinPrice) lineMinPrice=price;
		}
	}

	private void refreshDateText()
	{
		Calendar c=DateUtils.parseCalendar(departdate);
		String datechoice=DateUtils.formatDate(c);
		String datetip=DateUtils.getDateTip(c);
		// Shows the formatted date followed by the tip DateUtils.getDateTip gives for that day.
		tv_daychoice.setText(datechoice+"  "+datetip);

		try
		{
			Date tvDate=c.getTime();
			// The back button is re-enabled and recoloured first so that moving to a later day
			// undoes an earlier disable; updateBeforeButton then disables it again if needed.
			tv_daybefore.setEnabled(true);
			tv_daybefore.setTextColor(getResources().getColor(R.color.white_text));
			updateBeforeButton(tvDate);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Greys out and disables the back button when the shown date lies before the current instant;
	 * it never enables it.
	 */
	private void updateBeforeButton(Date tvDate)
	{
		boolean before = tvDate.before(new Date());
		if(before){
			tv_daybefore.setEnabled(false);
			tv_daybefore.setTextColor(Color.parseColor("#88ffffff"));
		}
	}
	private void applyOpen() {
		if(carServer==null) carServer=new CitycarServer();

		// Coordinates are joined from the current location when AppState has one; otherwise null,
		// which passes through StringUtils.emptyIfNull before the request.
		final String latlng = AppState.currentLocation != null
				? com.amap.LocationHelper.joinCoordinates(Double.valueOf(AppState.currentLocation.getLatitude()),
				Double.valueOf(AppState.currentLocation.getLongitude())) : null;
		carServer.applyOpen(departcityname, reachcityname, StringUtils.emptyIfNull(latlng));
		try {
			JSONObject ja=new JSONObject();
			ja.putOpt("出发城市",departcityname);
			ja.putOpt("到达城市",reachcityname);
			MyApplication.trackEvent("城际拼车_线路列表_申请开通",ja);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries recommendations for business code "cjyc" on the current cities and departdate with
	 * the given flag; no progress dialog is shown for this call.
	 */
	private void loadRecommend(String ishasdataquery) {
		if(recommendServer==null) recommendServer=new RecommendServer();
		recommendServer.queryRecommend("cjyc",departcityname,reachcityname,departdate,ishasdataquery,new HttpCallback()
		{
			@Override
			protected void mHandleMessage(Message msg) {}

			@Override
			protected void handleSuccessMessage(Object retobj) {
				applyRecommend((RecommendResults) retobj);
			}

			@Override
			protected void handleFailMessage(String retinfo) {
				// On failure both panels are hidden and the page-entry event records that nothing
				// was recommended.
				ll_recommend_one.setVisibility(View.GONE);
				ll_recommend_two.setVisibility(View.GONE);

				try {
					JSONObject ja=new JSONObject();
					ja.putOpt("城际拼车线路数量",routelist==null?0:routelist.size());
					ja.putOpt("是否推荐专线巴士","否");
					ja.putOpt("是否推荐汽车票","否");
					ja.putOpt("是否推荐火车票","否");
					MyApplication.trackEvent("城际拼车_进入线路列表页",ja);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void dialogShow(String progressMsg) {}

			@Override
			protected void dialogDissmiss(String progressMsg) {}

			protected void applyRecommend(RecommendResults retobj) {

				try {
					// Scans products first, only to mark which of the codes "zx", "bus" and
					// "train" appear for the page-entry event; null products are skipped.
					boolean isZX=false,isBUS=false,isTRAIN=false;
					if(retobj!=null&&retobj.products!=null&&retobj.products.size()>0){
						for(RecommendResults.Products rp:retobj.products){
							if(rp==null) continue;
							if("zx".equals(rp.rebusinesscode)) isZX=true;
							else if("bus".equals(rp.rebusinesscode)) isBUS=true;
							else if("train".equals(rp.rebusinesscode)) isTRAIN=true;
						}
					}
					JSONObject ja=new JSONObject();
					ja.putOpt("城际拼车线路数量",routelist==null?0:routelist.size());
					ja.putOpt("是否推荐专线巴士",isZX?"是":"否");
					ja.putOpt("是否推荐汽车票",isBUS?"是":"否");
					ja.putOpt("是否推荐火车票",isTRAIN?"是":"否");
					MyApplication.trackEvent("城际拼车_进入线路列表页",ja);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Both panels are hidden before any early return, so a null or empty result leaves
				// nothing shown.
				ll_recommend_one.setVisibility(View.GONE);
				ll_recommend_two.setVisibility(View.GONE);
				if(retobj==null) return;
				List<RecommendResults.Products> products=retobj.products;
				if(products==null) return;
				if(products.size()<=0) return;
				topBusinessTerms.clear();
				bottomBusinessTerms.clear();
				for(RecommendResults.Products pro:products){
					List<BusinessRecommend> businessterms = pro.businessterms;
					String rebusinesscode = pro.rebusinesscode;
					String reposition=pro.position;
					String recommenddate=pro.recommenddate;
					if(businessterms==null||businessterms.size()<=0) continue;
					for(BusinessRecommend br:businessterms){
						// Each term is stamped with its product's code, position and date, which
						// the click listener later reads from the tapped item.
						br.rebusinesscode=rebusinesscode;
						br.reposition=reposition;
						br.recommenddate= recommenddate;
						if("1".equals(pro.position)){
							topBusinessTerms.add(br);
						}else if("2".equals(pro.position)){
							bottomBusinessTerms.add(br);
						}

						// Every term's price widens the range, including terms whose position is
						// neither "1" nor "2" and so appear in no panel.
						double curPrice=br.getCurPrice();
						if(curPrice>lineMaxPrice) lineMaxPrice=curPrice;
						if(curPrice<lineMinPrice) lineMinPrice=curPrice;

					}
				}

				// A panel is shown only when at least one term landed in it.
				if(topBusinessTerms.size()>0) {

					ll_recommend_one.setVisibility(View.VISIBLE);
					ll_recommend_one.showtitle(null);
					ll_recommend_one.initData(topBusinessTerms);
				}else{
					ll_recommend_one.setVisibility(View.GONE);
				}
				if(bottomBusinessTerms.size()>0) {

					ll_recommend_two.setVisibility(View.VISIBLE);
		    		ll_recommend_two.initData(bottomBusinessTerms);
				}else{
					ll_recommend_two.setVisibility(View.GONE);
				}
			}

		});
	}
}
