/*
 * Lets the user choose a boarding point for a city-car route on a map, then continues the booking.
 * Each time the camera settles on a new spot, loadDepartArea asks CityCarApi for the service area
 * there. applyDepartArea stores the reply, redraws the map when needed and sets tempStataion to
 * either the nearest station or the searched point. refreshBottomBar shows that choice and offers
 * the confirm button only inside the fence. Marker taps and CityCarStartPointListActivity set the
 * same state. Confirm stores tempStataion in CitycarSelection.startStation, then either prepares
 * an order for the "callOut" step or opens the end-point page.
 */
package cn.ixmelia.phone.citycar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.bean.CreateOrderPrepare;
import cn.ixmelia.phone.citycar.bean.DepartInServiceResult;
import cn.ixmelia.phone.citycar.bean.DepartStation;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;

import com.amap.LocationHelper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ta.annotation.TAInject;

import java.io.Serializable;

public class CityCarStartPointActivity extends BaseTranslucentActivity implements AMap.InfoWindowAdapter{
	/**
	 * Request code for the station list page, matched in onActivityResult.
	 */
	private static final int CODE_START_PLACE=100;

	@TAInject
	private TextView tv_back;
	private TextView tv_city;
	@TAInject
	private EditText et_keyword;
	
	private View v_map;
	private TextView tv_bottom_name;
	private TextView tv_bottom_address;
	private TextView tv_bottom_tip;
	@TAInject
	private Button btn_confirm;
	private TextView tv_citycar_info;
	
	private AMap aMap;
	private CityCarMapHelper aMapHelper;
	
	private CityCarApi cityCarServer;
	private ProgressDialog progressDialog;
	
	/**
	 * Whether refreshStartMap reported success; until it does, every server reply redraws the map.
	 */
	private boolean mapSuccess;
	/**
	 * Whether the current point lies inside the service area; when false, confirm is hidden and
	 * the range tip is shown.
	 */
	private boolean inFence;
	/**
	 * Candidate start station; it is written to CitycarSelection only when confirm is pressed.
	 */
	private DepartStation tempStataion;
	private DepartInServiceResult openedDepartArea;
	/**
	 * Last coordinate string queried or moved to; a camera stop at the same point is not queried
	 * again.
	 */
	private String currentSearchLocation;
	
	private String startCity;
	private String endCity;
	
	
	/**
	 * 下一步流程：为 callOut 时直接提交叫车，否则进入终点选择页面
	 */
	private String nextStep;
	private final String endPoint="endPoint",callOut="callOut";
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitle(null);
		readIntentExtras();
		setupPage();
	}
	
	@Override
	public void setListenerAction(View which_view) {
		switch (which_view.getId()) {
		case R.id.tv_back:
			onLeftButtonClick(btn_left);
			break;
		case R.id.et_keyword:
			Intent intent = new Intent(this, CityCarStartPointListActivity.class);
			// The list page gets the current point and isOpenCity=true.
			intent.putExtra("location", currentSearchLocation);
			intent.putExtra("isOpenCity", true);
			startActivityForResult(intent, CODE_START_PLACE);
			break;
		case R.id.btn_confirm:
			// Confirm does nothing until a station has been chosen.
			if (tempStataion == null) {
				return;
			}
			CitycarSelection.startStation = tempStataion;
			// Only callOut is checked; any other value, including null, opens the end-point page.
			if(callOut.equals(nextStep)){
				submitStation();
			}else{
				startTargetActivity(CityCarEndPointActivity.class);
			}
			break;
		default:
			break;
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, missing data or a missing "station" extra leave the state unchanged.
		if (RESULT_OK != resultCode) {
			return;
		}
		if (requestCode == CODE_START_PLACE) {
			if(data==null){return;}
			Serializable startstation= data.getSerializableExtra("station");
			if(startstation==null){return;}
			DepartStation station = (DepartStation) startstation;
			tempStataion=station;
			currentSearchLocation=station.origin;
			aMapHelper.animateCameraWithLocation(currentSearchLocation);
			// A station picked from the list is treated as inside the fence without asking the
			// server.
			inFence=true;
			refreshBottomBar();
		}
		
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Builds a new window on each call and keeps its text view in tv_citycar_info, so
		// refreshBottomBar can change the tip later.
		LinearLayout view = (LinearLayout) View.inflate(this, R.layout.citycar_index_mapinfowindow, null);
		view.setBackgroundResource(R.drawable.map_netcar);
		view.setGravity(Gravity.CENTER);
		view.setPadding(25, 0, 25, 10);
		tv_citycar_info = (TextView)view.findViewById(R.id.tv_citycar_info);
		tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_start));
		if(!inFence){
			tv_citycar_info.setText(getResources().getString(R.string.citycar_point_bottom_tip_range));
		}
		return view;
	}

	private void readIntentExtras() {
		startCity=getIntent().getStringExtra("startCity");
		endCity=getIntent().getStringExtra("endCity");
		nextStep=getIntent().getStringExtra("intent_key_nest_step");
	}
	
	private void setupPage() {
		setContentView(R.layout.activity_citycar_startpoint);
		// Reads CitycarSelection.startCity directly, so it must be set before this page opens.
		tv_city.setText(StringUtils.emptyIfNull(CitycarSelection.startCity.cityname));
		initViews();
		// First query with no location and refreshMap=true, so the map is drawn from this reply.
		loadDepartArea(null, true);
	}

	protected void initViews() {
		aMapHelper = new CityCarMapHelper(mContext);
		aMap=aMapHelper.initMap(R.id.map);
		// If the map fails to initialise, no listeners are attached, and neither camera moves nor
		// marker taps take effect.
		if(aMap == null) {
			return;
		}

		aMapHelper.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
				LatLng target = arg0.target;
				// 与当前搜索位置相同则不重复查询
				String location = LocationHelper.joinCoordinates(LocationHelper.roundToSixDecimals(target.latitude), LocationHelper.roundToSixDecimals(target.longitude));
				if(location.equals(currentSearchLocation)){
					return;
				}
				// refreshMap=false: the map is redrawn only while mapSuccess is still false.
				loadDepartArea(LocationHelper.joinCoordinates(target.latitude, target.longitude), false);
			}
			
			@Override
			public void onCameraChange(CameraPosition arg0) {
			}
		});
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes the tap, so AMap's default marker handling does not run.
				// Markers without an attached object change nothing.
				if (marker == null || marker.getObject() == null) {
					return true;
				}
				DepartStation departStation = null;
				if(marker.getObject() instanceof DepartStation){
					departStation = (DepartStation)(marker.getObject()); 
				}
				tempStataion = departStation;
				currentSearchLocation=departStation.origin;
				aMapHelper.animateCameraWithLocation(currentSearchLocation);
				inFence=true;
				refreshBottomBar();
				return true;
			}
		});
		
	}

	private void loadDepartArea(String location, final boolean refreshMap) {
		// Both cities are required; without them the method returns and no request is sent.
		if (CitycarSelection.startCity == null) {
			return;
		}
		if (CitycarSelection.endCity == null){
			return;
		}
		if (cityCarServer == null) {
			cityCarServer = new CityCarApi();
		}
		// Set before the request, so the repeat-query check and the fallback station both use this
		// point.
		this.currentSearchLocation=location;
		
		// Names from the intent extras take priority; CitycarSelection fills in only the missing
		// ones.
		if (StringUtils.isEmpty(startCity)) {
			startCity=CitycarSelection.startCity.cityname;
		}
		if (StringUtils.isEmpty(endCity)) {
			endCity=CitycarSelection.endCity.cityname;
		}
		cityCarServer.getDepartInService(startCity, endCity, CitycarSelection.startCity.routeName, CitycarSelection.endCity.routeName, location,
				new ResultHandler() {
					@Override
					protected void handleSuccessMessage(Object object) {
						handleResult((DepartInServiceResult) object);
					}

					protected void handleResult(DepartInServiceResult departArea) {
						// A null reply keeps the previous area and station.
						if (departArea == null) {
							return;
						}
						openedDepartArea = departArea;
						applyDepartArea(refreshMap);
					}

					@Override
					protected void handleFailMessage(String message) {
						MyApplication.showToast(message);
					}
				});
	}
	private void applyDepartArea(boolean refreshMap){
		if(openedDepartArea == null){
			return ;
		}
		inFence = openedDepartArea.inFence;
		if (refreshMap || !mapSuccess) {
			mapSuccess = aMapHelper.refreshStartMap(openedDepartArea, currentSearchLocation, this);
		}
		// The server's nearest station wins and the camera moves to it. Otherwise a station is
		// built at the searched point from the server's name and address text, blank when absent.
		if (openedDepartArea.nearStation != null) {
			tempStataion = openedDepartArea.nearStation;
			currentSearchLocation=openedDepartArea.nearStation.origin;
			aMapHelper.animateCameraWithLocation(currentSearchLocation);
		} else {
			
			tempStataion = new DepartStation(currentSearchLocation, StringUtils.emptyIfNull(openedDepartArea.currentLocationNameText), 
					StringUtils.emptyIfNull(openedDepartArea.currentLocationAdressText));
		}
		refreshBottomBar();
	}

	private void refreshBottomBar() {
		// The info window text is updated only once getInfoWindow has built it.
		if( tv_citycar_info != null ){
			tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_start));
			if(!inFence){
				tv_citycar_info.setText(getResources().getString(R.string.citycar_point_bottom_tip_range));
			}
		}
		if(!inFence){
			btn_confirm.setVisibility(View.GONE);
			tv_bottom_tip.setText(getResources().getString(R.string.citycar_point_bottom_tip_range));
		}else{
			tv_bottom_tip.setText(null);
			btn_confirm.setVisibility(View.VISIBLE);
		}
		if (tempStataion != null) {
			tv_bottom_name.setText(tempStataion.stationname);
			tv_bottom_address.setText(tempStataion.address);
		}
	}
	
	private void submitStation() {
		if (CitycarSelection.startCity == null) {
			return;
		}
		if (CitycarSelection.endCity == null) {
			return;
		}
		if (cityCarServer == null) {
			cityCarServer = new CityCarApi();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		// Missing stations send null names and codes to the server.
		String fromname=null,fromcode=null,toname=null,tocode=null;
		if (CitycarSelection.startStation != null) {
			fromcode = CitycarSelection.startStation.origin;
			fromname = CitycarSelection.startStation.stationname;
		}
		if (CitycarSelection.endStation != null) {
			tocode = CitycarSelection.endStation.origin;
			toname = CitycarSelection.endStation.stationname;
		}
		cityCarServer.prepareCreateOrder(startCity, endCity, fromname, toname, fromcode, tocode,
				new ResultHandler() {
					@Override
					protected void handleSuccessMessage(Object object) {
						handlePrepare((CreateOrderPrepare) object);
					}

					protected void handlePrepare(CreateOrderPrepare prepare) {
						handleOrderPrepare(prepare);
					}

					@Override
					protected void handleFailMessage(String message) {
						MyApplication.showToast(message);
					}

					// The progress dialog follows the handler's show and dismiss callbacks around
					// the request.
					@Override
					protected void dialogShow(String message) {
						super.dialogShow(message);
						if (progressDialog != null) {
							progressDialog.show();
						}
					}

					@Override
					protected void dialogDissmiss(String message) {
						super.dialogDissmiss(message);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * On success it opens CityCarCallOutActivity with the prepare object. Otherwise a two-button
	 * dialog says the start point is outside the route's pickup range. Both buttons only dismiss
	 * it, leaving the user on this page.
	 */
	private void handleOrderPrepare(CreateOrderPrepare prepare) {
		if (prepare == null) {
			return;
		}
		if (prepare.success) {
			Intent intent = new Intent(mContext, CityCarCallOutActivity.class);
			intent.putExtra("orderPrepare", prepare);
			launchIntent(intent);
			return;
		}
		tipDialog = new TipDialog(mContext, "","起点不在线路的接送范围内,\n您需要修改起点!",
				new String[] { "取消", "前去修改" }, new View.OnClickListener[] { new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (tipDialog != null) {
							tipDialog.dismiss();
						}
						
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (tipDialog != null) {
							tipDialog.dismiss();
						}
					}
				} });
		tipDialog.show();
	}
	/**
	 * Kept as a field so the dialog's button listeners can dismiss it.
	 */
	TipDialog tipDialog;
}
