/*
 * Shows a list of trips and opens the invoice page from the right title button. initPage sets the
 * layout and title, then initViews creates the ShuttleApi client and requests the order list.
 * initList then attaches a vertical RecyclerView with a MytripListAdapter. The request handler
 * either fills the adapter or swaps the list for the no-data view.
 */
package cn.ixmelia.phone.shuttlestation.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.adapter.MytripListAdapter;
import cn.ixmelia.phone.shuttlestation.bean.MyTripsBean;
import cn.ixmelia.phone.user.ui.InvoiceWebBrowserActivity;

/**
 * 我的行程
 */
public class MytripsActivity extends BaseTranslucentActivity {

    RecyclerView mytrips_rv;//行程列表
    RelativeLayout v_hasno_data;
    private ShuttleApi shuttleStationServer;
    private MytripListAdapter mytripListAdapter;//行程列表适配器

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mytrips);
        //设置标题与左右按钮
        setTitleAndButtonTexts("我的行程", null, "开发票", R.drawable.back, 0);
        // initViews starts the request before initList creates the adapter, and showTrips
        // dereferences mytripListAdapter. The result must therefore arrive after initList has run.
        initViews();
        initList();
    }


    private void initViews() {
        shuttleStationServer = new ShuttleApi();
        loadTrips();
    }

    /**
     * 设置右边按钮实现
     *
     * @param btn_right
     */
    @Override
    protected void onRightButtonClick(TextView btn_right) {
        startTargetActivity(InvoiceWebBrowserActivity.class);//进入开发票过程
    }

    private void initList() {
        //设置行程列表
        mytrips_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mytripListAdapter = new MytripListAdapter(mContext);
        mytrips_rv.setAdapter(mytripListAdapter);
    }

    @Override
    public void setListenerAction(View v) {

    }

    private void loadTrips() {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.getOrderList(0, new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object resultObj) {
                showTrips((MyTripsBean) resultObj);
            }

            protected void showTrips(MyTripsBean myTripsentity) {
                // A null bean, a null list and an empty list all count as no trips. The success
                // branch only hands the list to the adapter and changes no visibility.
                if (myTripsentity != null && myTripsentity.getDateOrderVOList() != null && myTripsentity.getDateOrderVOList().size() >= 1) {
                    mytripListAdapter.setData(myTripsentity.getDateOrderVOList());
                } else {
                    v_hasno_data.setVisibility(View.VISIBLE);
                    mytrips_rv.setVisibility(View.GONE);
                }
            }

            // On failure the no-data view is shown and the list is hidden.
            @Override
            protected void handleFailMessage(String errMessage) {
                v_hasno_data.setVisibility(View.VISIBLE);
                mytrips_rv.setVisibility(View.GONE);
            }

            // These three ResultHandler hooks do nothing for this request.
            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }
}
