/*
 * Shows a titled list of travel recommendations and opens the matching booking screen for a tapped
 * one. onFinishInflate inflates the container layout into this view and binds the title and group
 * views, so showtitle, initData and initNewData expect the view to have been inflated from XML.
 * initData and initNewData rebuild the group from a list of BusinessRecommend, one row per item
 * through addOneRecommend, with each row styled by its rebusinesscode. A tapped row's tag reaches
 * onClickOne, which first notifies the ItemClickListener and then starts an activity chosen by the
 * same code.
 */
package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.bean.BusinessRecommend;
import cn.ixmelia.phone.app.bean.RecommendResults;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.order.ui.CitycarApplyOrderActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarSchemeListActivity;
import cn.ixmelia.phone.coach.ticket.ui.SearchSchedulerActivity;
import cn.ixmelia.phone.specialline.ticket.server.LineInfoServer;
import cn.ixmelia.phone.specialline.ticket.ui.SpecialBusScheduleListActivity;
import cn.ixmelia.phone.specialline.ticket.ui.SpeciallineVehicleDetailActivity;
import cn.ixmelia.phone.train.ticket.ui.TrainListActivity;

import java.util.ArrayList;
import java.util.List;

public class CommonSchedulerRecommand extends LinearLayout
{

	/**
	 * Used both to inflate rows and to start the activities opened on click.
	 */
	private Context mContext = null; // 上下文
	private TextView recommendView_tv_title;
	private LinearLayout recommendView_ll_title;
	private LinearLayout recommendView_ll_group;
	// 关于数据获取
	private List<BusinessRecommend> businessrecommends;
	/**
	 * Optional observer told about a tap before navigation starts; null means none.
	 */
	private ItemClickListener itemClickListener;
	private LineInfoServer infoServer;
	
	/**
	 * 获取父类上下文
	 */
	public CommonSchedulerRecommand(Context context) {
		this(context, null);
		mContext = context;
	}

	public CommonSchedulerRecommand(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor preview the child layout is not inflated, so the bound views stay
		// null there.
		if (this.isInEditMode())
			return;
		// With attachToRoot true the layout's children are added under this LinearLayout and the
		// returned view is this view itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_coach_scheduler_recommend, this, true);
		recommendView_tv_title = (TextView) view.findViewById(R.id.recommendView_tv_title);
		recommendView_ll_title =(LinearLayout)view.findViewById(R.id.recommendView_ll_title);
		recommendView_ll_group = (LinearLayout)view.findViewById(R.id.recommendView_ll_group);
	}

	public void showtitle(String title)
	{
		// A title that StringUtils.isEmpty reports empty hides the whole title row instead of
		// showing blank text.
		if (StringUtils.isEmpty(title)){
			recommendView_ll_title.setVisibility(View.GONE);
		}else{
			recommendView_ll_title.setVisibility(View.VISIBLE);
			recommendView_tv_title.setText(title);
		}
	}
	
	public void removeViews(){
		// The null check makes a call before onFinishInflate do nothing.
		if(recommendView_ll_group!=null){
			recommendView_ll_group.removeAllViews();
		}
	}
	
	/**添加推荐商品
	 * */
	public void initData(List<BusinessRecommend> businessrecommends) {
		this.businessrecommends = businessrecommends;
		// Null or empty input clears and hides the group; otherwise the rows are rebuilt from
		// scratch, so repeated calls never stack rows.
		if (businessrecommends == null || businessrecommends.size() < 1) {
			recommendView_ll_group.removeAllViews();
			recommendView_ll_group.setVisibility(View.GONE);
			return;
		}
		recommendView_ll_group.setVisibility(View.VISIBLE);
		recommendView_ll_group.removeAllViews();
		for (BusinessRecommend businessRecommend : businessrecommends) {
			addOneRecommend(businessRecommend);
		}
	}
	
	/**添加推荐商品
	 * */
	public void initNewData(List<RecommendResults.Products> products) {
		if (products == null || products.size()<=0 ) {
			recommendView_ll_group.removeAllViews();
			recommendView_ll_group.setVisibility(View.GONE);
			return;
		} else {
			// Flattens all products into one list; each term gets its product's code, position and
			// date written onto it, which changes the passed objects. For example, a train product
			// with two terms plus a product with null terms yields two train rows.
			List<BusinessRecommend> businessrecommendss = new ArrayList<BusinessRecommend>();
			for (RecommendResults.Products product : products) {
				List<BusinessRecommend> businessterms = product.businessterms;
				String rebusinesscode = product.rebusinesscode;
				String position = product.position;
				String recommenddate = product.recommenddate;
				if (businessterms != null && businessterms.size() > 0) {
					for (BusinessRecommend businessRecommend : businessterms) {
						businessRecommend.rebusinesscode = rebusinesscode;
						businessRecommend.reposition = position;
						businessRecommend.recommenddate = recommenddate;
						businessrecommendss.add(businessRecommend);
					}
				}
			}
			// When no product had any terms, the group is hidden and businessrecommends keeps its
			// previous value.
			if (businessrecommendss != null && businessrecommendss.size() > 0) {
				this.businessrecommends = businessrecommendss;
			} else {
				recommendView_ll_group.removeAllViews();
				recommendView_ll_group.setVisibility(View.GONE);
				return;
			}
		}
		
		// From here rendering is the same as in initData.
		if (businessrecommends == null || businessrecommends.size() < 1) {
			recommendView_ll_group.removeAllViews();
			recommendView_ll_group.setVisibility(View.GONE);
			return;
		}
		recommendView_ll_group.setVisibility(View.VISIBLE);
		recommendView_ll_group.removeAllViews();
		for (BusinessRecommend businessRecommend : businessrecommends) {
			addOneRecommend(businessRecommend);
		}
	}
	
	/**添加一个商品
	 * */
	private void addOneRecommend(BusinessRecommend businessRecommend)
	{
		if (businessRecommend == null)
		{
			return;
		}
		// Each row is inflated without a parent and tagged with its item so the one shared click
		// listener can recover the item.
		View view = View.inflate(mContext, R.layout.item_common_recommend, null);
		TextView tvCountTime = (TextView) view.findViewById(R.id.tv_counttime); 
		TextView tvCarType = (TextView) view.findViewById(R.id.tv_cartype);
		view.setTag(businessRecommend);
		view.setOnClickListener(itemListener);
		TextView tv_businessname = (TextView) view.findViewById(R.id.tv_businessname);
		TextView tv_recommend_departcity = (TextView) view.findViewById(R.id.tv_recommend_departcity);
		TextView tv_recommend_reachcity = (TextView) view.findViewById(R.id.tv_recommend_reachcity);
		TextView tv_recommend_minprice = (TextView) view.findViewById(R.id.tv_recommend_minprice);
		TextView tv_slogan = (TextView) view.findViewById(R.id.tv_slogan);
		ImageView img_recommendicon = (ImageView) view.findViewById(R.id.img_recommendicon);
		ImageView img_recommend_tagicon = (ImageView) view.findViewById(R.id.img_recommend_tagicon);
		// A position of 1, copied from the product in initNewData, shows the tag icon.
		if ("1".equals(businessRecommend.reposition)) {
			img_recommend_tagicon.setVisibility(View.VISIBLE);
		}else{
			img_recommend_tagicon.setVisibility(View.GONE);
		}

		// Optional labels start hidden and only the branches below reveal them; a row with an
		// unknown code keeps the layout's default texts and icon.
		tv_slogan.setVisibility(View.GONE);
		tvCarType.setVisibility(View.GONE);
		tvCountTime.setVisibility(View.GONE);
		if ("cjyc".equals(businessRecommend.rebusinesscode)) {
			img_recommendicon.setImageResource(R.drawable.coach_recommend_yc);
			tv_businessname.setText("城际拼车");
			// The slogan shows stationlockval unless stationlock is 3 or the value is empty.
			if ("3".equals(businessRecommend.stationlock)||StringUtils.isEmpty(businessRecommend.stationlockval)){
				tv_slogan.setVisibility(View.GONE);
			}else{
			    tv_slogan.setVisibility(View.VISIBLE);
			    tv_slogan.setText(StringUtils.nullToEmpty(businessRecommend.stationlockval));
			}
			if(StringUtils.isNotEmpty(businessRecommend.vehicletypedescription)){
				tvCarType.setVisibility(View.VISIBLE);
				tvCarType.setText(businessRecommend.vehicletypedescription);
				
			}
			
			/**
			 * 显示成车时长的控件
			 * */
			if(StringUtils.isNotEmpty(businessRecommend.minhourval)){
				tvCountTime.setVisibility(View.VISIBLE);
				tvCountTime.setText(businessRecommend.minhourval);
			}
			
			// Intercity carpool and special line rows read lineprice and the showstartname and
			// showendname fields, while train and bus rows read minprice and their own place
			// fields.
			tv_recommend_minprice.setText(StringUtils.nullToEmpty(businessRecommend.lineprice));
			tv_recommend_departcity.setText(StringUtils.nullToEmpty(businessRecommend.showstartname));
			tv_recommend_reachcity.setText(StringUtils.nullToEmpty(businessRecommend.showendname));
        } else if ("zx".equals(businessRecommend.rebusinesscode)) {
        	img_recommendicon.setImageResource(R.drawable.coach_recommend_zxbs);
			tv_businessname.setText("专线巴士");
			if(StringUtils.isNotEmpty(businessRecommend.vttypenameval)){
				tvCarType.setVisibility(View.VISIBLE);
				tvCarType.setText(businessRecommend.vttypenameval);
			}
			tv_recommend_minprice.setText(StringUtils.nullToEmpty(businessRecommend.lineprice));
			tv_recommend_departcity.setText(StringUtils.nullToEmpty(businessRecommend.showstartname));
			tv_recommend_reachcity.setText(StringUtils.nullToEmpty(businessRecommend.showendname));
        } else if ("train".equals(businessRecommend.rebusinesscode))
		{
        	img_recommendicon.setImageResource(R.drawable.coach_recommend_hcp);
			tv_businessname.setText("火车票");
			tv_recommend_minprice.setText(StringUtils.nullToEmpty(businessRecommend.minprice));
			tv_recommend_departcity.setText(StringUtils.nullToEmpty(businessRecommend.departcityname));
			tv_recommend_reachcity.setText(StringUtils.nullToEmpty(businessRecommend.reachcityname));
		}
		else if ("bus".equals(businessRecommend.rebusinesscode))
		{
			img_recommendicon.setImageResource(R.drawable.coach_recommend_qcp);
			tv_businessname.setText("汽车票");
			tv_recommend_minprice.setText(StringUtils.nullToEmpty(businessRecommend.minprice));
			// Bus rows show departname and destination, the same fields later passed to
			// SearchSchedulerActivity.
			tv_recommend_departcity.setText(StringUtils.nullToEmpty(businessRecommend.departname));
			tv_recommend_reachcity.setText(StringUtils.nullToEmpty(businessRecommend.destination));
		}
		view.setTag(businessRecommend);
		recommendView_ll_group.addView(view);
	}

	/**
	 * 点击事件监听
	 */
	private android.view.View.OnClickListener itemListener = new android.view.View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Only a click on a view whose id is R.id.item_common_recommend is handled; its tag
			// must be the BusinessRecommend set in addOneRecommend, and any exception, such as a
			// failed cast or activity start, is printed and dropped.
			int id = v.getId();
			switch (id)
			{
			case R.id.item_common_recommend:
				try
				{
					BusinessRecommend recommend = (BusinessRecommend) v.getTag();
					onClickOne(recommend);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Callback for a tapped recommendation, invoked before the built-in navigation.
	 */
	public interface ItemClickListener
	{
		public void onItemClick(BusinessRecommend recommend);
	}
	
	/**
	 * 点击一个商品
	 * */
	private void onClickOne(BusinessRecommend recommend)
	{
		if (recommend == null)
		{
			return;
		}
		// The listener runs first and cannot stop the navigation below; an item with an unknown
		// code triggers only the listener.
		onClickOneItemListener(recommend);
		if ("train".equals(recommend.rebusinesscode))
		{
			Intent trainListIntent = new Intent(mContext, TrainListActivity.class);
			trainListIntent.putExtra("departcityname", recommend.departcityname);
			trainListIntent.putExtra("reachcityname", recommend.reachcityname);
			trainListIntent.putExtra("departdate", recommend.recommenddate);
			// month is always passed as the fixed text 3, and the date comes from recommenddate.
			trainListIntent.putExtra("month", "3");
			mContext.startActivity(trainListIntent);
		}
		else if ("bus".equals(recommend.rebusinesscode))
		{
			Intent lineIntent = new Intent(mContext, SearchSchedulerActivity.class);
			lineIntent.putExtra("departid", recommend.departid);
			lineIntent.putExtra("netname", recommend.netname);
			lineIntent.putExtra("netaddress", recommend.netaddress);
			lineIntent.putExtra("departcity", recommend.departcityname);
			lineIntent.putExtra("reachcity", recommend.reachcityname);
			lineIntent.putExtra("departtype", recommend.departtype);
			// destinationtype is always sent empty, while the city extras come from departcityname
			// and reachcityname.
			lineIntent.putExtra("destinationtype", "");
			lineIntent.putExtra("destinationid", recommend.destinationid);
			lineIntent.putExtra("departdate", recommend.departdate);
			lineIntent.putExtra("departname", recommend.departname);
			lineIntent.putExtra("destination", recommend.destination);
			mContext.startActivity(lineIntent);
		}
		else if ("cjyc".equals(recommend.rebusinesscode))
		{
			// iscollection of 1 opens the carpool list for the two cities; any other value, null
			// included, opens the apply-order screen with station names and coordinates.
			if("1".equals(recommend.iscollection)){
				// 城际拼车列表
				Intent ecitySchemeIntent = new Intent(mContext, CitycarSchemeListActivity.class);
				ecitySchemeIntent.putExtra("departcityname", recommend.startname);
				ecitySchemeIntent.putExtra("reachcityname", recommend.reachname);
				ecitySchemeIntent.putExtra("departdate", recommend.recommenddate);
				mContext.startActivity(ecitySchemeIntent);
			}else{
				// 城际拼车申请
				Intent ecityApplyOrderIntent = new Intent(mContext, CitycarApplyOrderActivity.class);
				ecityApplyOrderIntent.putExtra("departcityname", recommend.startname);
				ecityApplyOrderIntent.putExtra("reachcityname", recommend.reachname);
				ecityApplyOrderIntent.putExtra("departstationname", recommend.startstationname);
				ecityApplyOrderIntent.putExtra("startstationcoordinate", recommend.startstationcoordinate);
				ecityApplyOrderIntent.putExtra("reachstationname", recommend.endstationname);
				ecityApplyOrderIntent.putExtra("reachstationcoordinate", recommend.endstationcoordinate);
				ecityApplyOrderIntent.putExtra("departdate", recommend.recommenddate);
				mContext.startActivity(ecityApplyOrderIntent);
			}
		}
		else if ("zx".equals(recommend.rebusinesscode))
		{
			// For special lines iscollection of 1 opens the schedule list, with the city names
			// used for both the station and city extras and querytype 1; otherwise the vehicle
			// detail screen opens for routecode and orgcode.
			if("1".equals(recommend.iscollection)){
				// 专线列表
				Intent speciallineScheduleListIntent = new Intent(mContext,
						SpecialBusScheduleListActivity.class);
				speciallineScheduleListIntent.putExtra("departstationname",
						recommend.departcityname);
				speciallineScheduleListIntent.putExtra("reachstationname",
						recommend.reachcityname);
				speciallineScheduleListIntent.putExtra("departcityname",
						recommend.departcityname);
				speciallineScheduleListIntent.putExtra("reachcityname",
						recommend.reachcityname);
				speciallineScheduleListIntent.putExtra("businesscode",
						recommend.businesscode);
				speciallineScheduleListIntent.putExtra("departdate",
						recommend.recommenddate);
				speciallineScheduleListIntent.putExtra("querytype", "1");
				mContext.startActivity(speciallineScheduleListIntent);
			}else{
				// 专线巴士直接详情
				Intent speciallineVehicleDetailIntent = new Intent(mContext,
						SpeciallineVehicleDetailActivity.class);
				speciallineVehicleDetailIntent.putExtra("routecode",
						recommend.routecode);
				speciallineVehicleDetailIntent.putExtra("orgcode",
						recommend.orgcode);
				speciallineVehicleDetailIntent.putExtra("departstationname",
						recommend.departname);
				speciallineVehicleDetailIntent.putExtra("reachstationname",
						recommend.reachname);
				speciallineVehicleDetailIntent.putExtra("departdate",
						recommend.recommenddate);
				speciallineVehicleDetailIntent.putExtra("businesscode",
						recommend.businesscode);
				mContext.startActivity(speciallineVehicleDetailIntent);
			}
		}
	}
	
	/**点击一个商品时回调监听
	 * */
	private void onClickOneItemListener(BusinessRecommend recommend)
	{
		if (recommend == null)
		{
			return;
		}
		if (itemClickListener == null)
		{
			return;
		}
		// Exceptions from the listener are printed and swallowed so the navigation in onClickOne
		// still runs.
		try
		{
			itemClickListener.onItemClick(recommend);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**设置商品点击监听
	 * */
	public void setItemClickListener(ItemClickListener listener)
	{
		// Passing null removes the listener.
		itemClickListener = listener;
	}
}
