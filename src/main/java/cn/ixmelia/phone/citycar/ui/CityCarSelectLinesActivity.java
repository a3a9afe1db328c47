/*
 * Lets the user choose a start and end city for an intercity route, either through two city
 * pickers or by tapping one of the suggested routes loaded for the start city. The choice is
 * edited in startCity and endCity, taken from CitycarSelection when the screen opens. It is
 * written back, and the screen finished with RESULT_OK, only after checkRouteAvailable confirms
 * the pair. refreshCityViews keeps the labels and confirm button in step with the pair, and
 * reloads the suggestions when asked.
 */
package cn.ixmelia.phone.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.adapter.NearLinesAdapter;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.OperatRoute;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CityCarSelectLinesActivity extends BaseTranslucentActivity{

    @TAInject
    private ImageView image_switch;
    @TAInject
    private LinearLayout ll_start_cityname;
    @TAInject
    private LinearLayout ll_reach_cityname;
    @TAInject
    private Button btn_sure;

    private TextView tv_start_cityname;
    private TextView tv_reach_cityname;
    private TextView tv_lines_title;

    private CityCarApi cityCarServer;
    private ProgressDialog progressDialog;

    /**
     * The pair being edited; CitycarSelection receives it only after a successful route check.
     */
    private CityVO startCity;
    private CityVO endCity;

    /**
     * Request codes for the start and end city pickers, matched in onActivityResult.
     */
    private final int CODE_REAUEST_CITY_START = 100;
    private final int CODE_REAUEST_CITY_END = 101;

    private RecyclerView rlv_near_line;
    private NearLinesAdapter nearLinesAdapter;
    /**
     * The route handlers clear and refill this same list, which was handed to the adapter, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<OperatRoute> mList = new ArrayList<>();

    @Override
    public void initPage(Bundle savedInstanceState) {

        setTitleAndButtonIcons("选择线路",R.drawable.back,0);
        setContentView(R.layout.activity_citycar_select_lines);
        
        initViews();
        // Runs after initViews because it uses the adapter and may start loading suggestions.
        loadSelection();
    }

    private void initViews() {
        
        nearLinesAdapter = new NearLinesAdapter(CityCarSelectLinesActivity.this,mList);
        FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(this);
        mFlexboxLayoutManager.setFlexDirection(FlexDirection.ROW);// 主轴水平
        mFlexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);// 左对齐
        mFlexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);// 多余项目换到第二行
        mFlexboxLayoutManager.setAlignItems(AlignItems.STRETCH);// 子项拉伸
        rlv_near_line.setLayoutManager(mFlexboxLayoutManager);
        rlv_near_line.setAdapter(nearLinesAdapter);
        nearLinesAdapter.setOnItemClickListener(new NearLinesAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int pos) {
                // A tap both fills the pair and submits it at once. The end city gets an empty
                // code, and suggestions are not reloaded since the start city's routes are still
                // shown.
                if(mList != null && mList.size() > pos){
                    OperatRoute operatRoute =  mList.get(pos);
                    // startCity and endCity may be the objects of CitycarSelection, taken by
                    // reference in loadSelection, so new ones are made rather than written into.
                    startCity = new CityVO(operatRoute.startname, operatRoute.startcode);
                    startCity.routeName = operatRoute.startRouteName;
                    endCity = new CityVO(operatRoute.reachname,"");
                    endCity.routeName = operatRoute.endRouteName;

                    refreshCityViews(false);
                    submitRoute();
                }
            }
        });
    }

    private void loadSelection() {
        nearLinesAdapter.notifyDataSetChanged();
        // These are references to the shared objects, not copies.
        startCity = CitycarSelection.startCity;
        endCity = CitycarSelection.endCity;
        refreshCityViews(true);
    }

    /**
     * The start label is empty when the start has no route name. The confirm button is enabled
     * only with both cities set. Picking only the end passes false, because suggestions depend on
     * the start alone.
     */
    private void refreshCityViews(boolean refreshRoutes) {
        String startCityName = startCity == null||TextUtils.isEmpty(startCity.routeName) ? "" : startCity.routeName;
        tv_start_cityname.setText(startCityName);
        String endCityName = endCity == null ? "" : endCity.routeName;
        tv_reach_cityname.setText(endCityName);

        if (startCity != null && endCity != null) {
            btn_sure.setEnabled(true);
        } else {
            btn_sure.setEnabled(false);
        }
        if (refreshRoutes) {
            loadNearLines();
        }
    }

    @Override
    protected void onActivityResult(int arg0, int resultCode, Intent arg2) {
        super.onActivityResult(arg0, resultCode, arg2);
        // Cancelled pickers and results without data change nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (null == arg2) {
            return;
        }
        CityVO cityvo;
        switch (arg0) {
            case CODE_REAUEST_CITY_START:
               cityvo = (CityVO) arg2.getSerializableExtra("city");
                if (null == cityvo) {
                    return;
                }
                // A new start keeps the current end and reloads suggestions for the new start.
                startCity = cityvo;
                refreshCityViews(true);
                break;
            case CODE_REAUEST_CITY_END:
                cityvo = (CityVO) arg2.getSerializableExtra("city");
                if (null == cityvo) {
                    return;
                }
                endCity = cityvo;
                refreshCityViews(false);
                break;
            default:
                break;
        }

    }
    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.ll_start_cityname:
                launchActivityForResult(CityCarStartCityActivity.class, CODE_REAUEST_CITY_START);
                break;
            case R.id.ll_reach_cityname:
                // The end picker needs a start with a route name and receives that start as the
                // "startCity" extra.
                if(startCity == null || TextUtils.isEmpty(startCity.routeName)){
                    MyApplication.showToast("请选择起点");
                    return;
                }
                Intent intent = new Intent(mContext,CityCarEndCityActivity.class);
                intent.putExtra("elevation",false);
                intent.putExtra("startCity",startCity);
                launchIntentForResult(intent, CODE_REAUEST_CITY_END);
                break;
            case R.id.image_switch:
                // Swapping needs both cities; after the swap, suggestions are reloaded for the new
                // start.
                if (endCity == null) {
                    return;
                }
                if (startCity == null) {
                    return;
                }
                CityVO cityvo = endCity;
                endCity = startCity;
                startCity = cityvo;
                refreshCityViews(true);
                break;
            case R.id.btn_sure:
                submitRoute();
                break;
            default:
                break;
        }
    }

    /**
     * Commits only when the JSON status is "0000" and hasRoute is true. hasRoute false shows the
     * server's text; any other status, a parse error or a failed request leaves the screen open
     * with nothing shown.
     */
    private void checkRoute(){
        if(cityCarServer == null){
            cityCarServer = new CityCarApi();
        }
        cityCarServer.checkRouteAvailable(startCity,endCity,new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object content) {
                String body = (String)content;
                handleRouteResult(body);

            }
            protected void handleRouteResult (String body) {
                try {
                    JSONObject result = new JSONObject(body);
                    String status = result.optString("status");
                    if("0000".equals(status)){
                        boolean hasRoute = result.optBoolean("hasRoute");
                        if(hasRoute){
                            Log.e("<<<<<<<<<22<<<<<<<<<",startCity.cityname+":::::"+endCity.cityname);
                            CitycarSelection.startCity = startCity;
                            CitycarSelection.endCity = endCity;
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }else{
                            String text = result.optString("text");
                            MyApplication.showToast(text);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleFailMessage(String msg) {

            }
        });

    }

    /**
     * Without a start city nothing is requested and the current suggestions stay. Otherwise,
     * routes are fetched by the start's city name and route name.
     */
    private void loadNearLines() {
        if(cityCarServer == null){
            cityCarServer = new CityCarApi();
        }
        if (startCity == null) {
            return;
        }
        cityCarServer.getOperatRoutes(startCity.cityname, startCity.routeName,
                new ResultHandler() {
                    @Override
                    protected void handleSuccessMessage(Object obj) {
                        List<OperatRoute> mList = (List<OperatRoute>) obj;
                        handleRoutes(mList);
                    }

                    protected void handleRoutes(List<OperatRoute> result) {
                        if(mList == null){
                            mList = new ArrayList<>();
                        }else{
                            mList.clear();
                        }
                        if(result != null) {
                            mList.addAll(result);
                        }

                        // The "nearby lines" title hides when the reply is null or empty; on
                        // failure the list is emptied but the title keeps its visibility.
                        tv_lines_title.setVisibility(result==null|| result.size()==0?View.GONE:View.VISIBLE);
                        nearLinesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        if(mList == null){
                            mList = new ArrayList<>();
                        }else{
                            mList.clear();
                        }
                        nearLinesAdapter.notifyDataSetChanged();
                    }
                });
    }
    /**
     * Shared by the confirm button and route taps; closing the screen depends on checkRoute's
     * reply.
     */
    private void submitRoute(){

        checkRoute();

    }
}
