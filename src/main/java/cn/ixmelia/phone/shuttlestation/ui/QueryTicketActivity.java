/*
 * Looks up tickets for the stored phone number at the station and service type given by the
 * launching intent, then returns the ones the user picks. initViews reads the extras, prepares the
 * list and TicketListAdapter, shows the phone through CommonUtils.maskString and calls
 * queryTickets. The query handler either fills the list or shows the no-query layout. Confirm
 * sends the selected tickets back as the "ticketList" extra with RESULT_OK. The other handled
 * button launches an external app by package name.
 */
package cn.ixmelia.phone.shuttlestation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.adapter.TicketListAdapter;
import cn.ixmelia.phone.shuttlestation.bean.TicketListBean;
import cn.ixmelia.phone.user.bean.UserInfo;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//验证车票界面
public class QueryTicketActivity extends BaseTranslucentActivity {

    private RelativeLayout rl_havedata;
    private LinearLayout ll_queryticket;
    @TAInject
    private TextView tv_verifycode;
    private LinearLayout ll_result;
    private LinearLayout ll_have;
    private TextView tv_phone;
    @TAInject
    private TextView tv_query;
    private LinearLayout ll_noquery;
    @TAInject
    private TextView tv_confirm;
    private RecyclerView rv_ticketlist;
    @TAInject
    private TextView tv_skip365;

    private EditText et_verifycode;
    private EditText et_phone;

    private TicketListAdapter ticketListAdapter;
    private List<TicketListBean.TicketsBean> list;
    private ShuttleApi shuttleStationServer;
    /**
     * Package name that openTicket365App checks for and launches.
     */
    private String PACKAGE_NAME = "cn.nova.phone";

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_query_ticket);
        setTitleAndButtonIcons("验证车票", R.drawable.back, 0);
        initViews();
    }

    /**
     * Stays empty when no UserInfo is stored, so the mask and the request still get a non-null
     * string.
     */
    private String phone = "";
    private String stationname = "";
    private String servicetype = "";

    private void initViews() {

        // Either extra may be absent, and null is then passed on to getTicketList unchanged.
        servicetype = getIntent().getStringExtra("servicetype");
        stationname = getIntent().getStringExtra("stationname");

        // Null checks keep an existing list, client or adapter instead of creating new ones.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        if (ticketListAdapter == null) {
            ticketListAdapter = new TicketListAdapter(this, list);
        }
        rv_ticketlist.setLayoutManager(new LinearLayoutManager(this));
        rv_ticketlist.setAdapter(ticketListAdapter);

        UserInfo userInfo = MyApplication.getConfigManager().getConfig(UserInfo.class);
        if (userInfo != null)
        {
            phone = userInfo.phonenum;
        }
        // Runs after the UserInfo lookup, so the masked text shows the stored phone or the empty
        // default.
        tv_phone.setText(CommonUtils.maskString(phone, 3, 3));

        // The query starts as soon as the views are ready, with no user action needed.
        queryTickets();
    }

    private void queryTickets() {
        shuttleStationServer.getTicketList(phone, stationname, servicetype, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object resultObj) {
                showTickets((TicketListBean) resultObj);
            }


            protected void showTickets(TicketListBean ticketListBean) {
                // Tickets are shown only when the bean and its ticket list are non-null and
                // non-empty. Every other result gets the same layout as a failure.
                if (ticketListBean != null && ticketListBean.getTickets() != null && ticketListBean.getTickets().size() != 0) {
                    ll_noquery.setVisibility(View.GONE);
                    ll_queryticket.setVisibility(View.VISIBLE);
                    rl_havedata.setVisibility(View.VISIBLE);

                    // The list given to the adapter's constructor is cleared and refilled in
                    // place, then notifyDataSetChanged redraws. A repeat query replaces the old
                    // tickets instead of adding to them.
                    list.clear();
                    list.addAll(ticketListBean.getTickets());
                    ticketListAdapter.notifyDataSetChanged();
                } else {
                    ll_queryticket.setVisibility(View.GONE);
                    rl_havedata.setVisibility(View.GONE);
                    ll_noquery.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void handleFailMessage(String errMessage) {
                ll_queryticket.setVisibility(View.GONE);
                rl_havedata.setVisibility(View.GONE);
                ll_noquery.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.tv_skip365:
                openTicket365App();
                break;
            case R.id.tv_confirm:
                // The cast needs getSelectedList to return a Serializable List, otherwise it
                // throws ClassCastException. The selection is returned with RESULT_OK whatever its
                // size.
                List<TicketListBean.TicketsBean> data = ticketListAdapter.getSelectedList();
                Intent intent = new Intent();
                intent.putExtra("ticketList", (Serializable) data);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 跳转到出行365应用
     */
    private void openTicket365App() {
        // When the package is missing only a toast appears. When it is present, this screen stays
        // open behind the launched app.
        if (CommonUtils.hasInstalledPackage(this, PACKAGE_NAME)) {
            mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME));
        } else {
            MyApplication.showToast("您未安装出行365！");
        }
    }

}
