/*
 * Lets the user pick coach-ticket passengers from their saved list and writes the choice back to
 * the shared CoachConfig state. initData reads the passenger limit and sets up the counters.
 * refreshList binds CoachConfig.allPassengers to the adapter, and loadPassengers refetches that
 * list from the server when CoachConfig.passengersChanged is set. The adapter reports taps through
 * iPassenger, which edits the local selection and refreshes the counters. On completion,
 * submitPassengers rebuilds CoachConfig.selectedPassengers as each chosen adult followed by that
 * adult's child entries, checks the limit and required fields, and opens the order page when the
 * caller was the order form.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.config.CoachPrefKeys;
import cn.ixmelia.phone.coach.order.adapter.CoachManagerPassengerInitAdapter;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoachManagerPassengerInitActivity extends
        BaseTranslucentActivity {

    @TAInject
    private TextView tv_complete;
    private TextView tv_passengernum; // 剩余乘车人
    private TextView tv_passengertotal; // 总乘车人
    /**
     * Read from preferences in initData. It caps the adults selected locally plus their attached
     * child entries.
     */
    private int maxPassenger; // 最多添乘车人
    private ListViewInScrollView lv_show_passenger; // 乘车人
    private CoachManagerPassengerInitAdapter managerpassengerinitAdapter;

    // 设置添加乘车人
    @TAInject
    private LinearLayout ll_add_passenger;
    private ImageView img_add;
    private TextView tv_add_passenger;
    private int childticket;
    private String announcement;

    // 跳转页
    private String from;
    private boolean isFirst; // 是否第一次进入
    public ProgressDialog progressDialog;

    private ScrollView sv_lvshow;

    private TextView tv_nodata;
    private TextView tv_selectedpassenger;//已选择的乘车人数

    // 选择的乘车人
    private List<OftenUse> oftenUsesDataSelectedCache;
    private PassengerServer passengerServer;

    // 儿童票配置地址
    private final String urlString = AppConfig.WEB_URL
            + "public/www/coach/ticket/coach-childticket.html";
    private PreferenceStore config;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonIcons("选择乘车人", R.drawable.back, 0);
        setContentView(R.layout.managerpassengerinit_coach);
        // Keeps an existing store if one is already set, so the lookup happens at most once.
        if (config == null) {
            config = MyApplication.getConfigStore();
        }

        from = getIntent().getStringExtra("from");

        // Must run before refreshList: initData creates the selection list and counters that
        // refreshList and the adapter use.
        isFirst = true;
        initData();
        refreshList();
        sv_lvshow.smoothScrollTo(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Copies adults already chosen elsewhere (flag "0") into the local selection, skipping
            // any id already present, so repeated resumes do not add duplicates.
            if (CoachConfig.selectedPassengers != null && CoachConfig.selectedPassengers.size() > 0) {
                for (OftenUse p : CoachConfig.selectedPassengers) {
                    if ("0".equalsIgnoreCase(p.getChildrenFlag()) && !isSelected(p.getId())) { // 儿童票不添加进去
                        oftenUsesDataSelectedCache.add(p);
                    }
                }
            }

            // A changed passenger list is fetched again, and refreshList runs from the success
            // callback. Otherwise the cached list is rebound at once.
            if (CoachConfig.passengersChanged) {
                loadPassengers(MyApplication.getConfigStore());
            } else {
                refreshList();
            }
            // Any exception here, including a parse failure or a null list, is printed and
            // swallowed so the screen still resumes.
            updateCountText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // The limit defaults to 5 when the key is missing. A stored value that is not an integer
        // makes parseInt throw NumberFormatException.
        maxPassenger = Integer.parseInt(MyApplication.getConfigStore().getString(CoachPrefKeys.MAX_PASSENGER, "5"));

        childticket = Integer.parseInt(MyApplication.getConfigStore().getString("childticket", "0"));
        announcement = MyApplication.getConfigStore().getString("announcement", "");

        tv_passengertotal.setText(String.valueOf(maxPassenger));
        tv_passengernum.setText(String.valueOf(maxPassenger));
        tv_selectedpassenger.setText("(0/" + maxPassenger + ")");
        if (passengerServer == null) {
            passengerServer = new PassengerServer();
        }

        // The dialog is tied to passengerServer, while loadPassengers issues its query on a
        // separate PassengerServer instance.
        progressDialog = new ProgressDialog(this, passengerServer);
        // Starts each page with an empty selection; onResume later refills it from
        // CoachConfig.selectedPassengers.
        oftenUsesDataSelectedCache = new ArrayList<>();
    }

    @Override
    public void setListenerAction(View v) { // 关于选择乘车人
        switch (v.getId()) {
            case R.id.ll_add_passenger: // 添加乘车人
                MyApplication.trackEvent("汽车票_填写订单_选择乘车人_新增乘车人",
                        new JSONObject());
                openAddPassenger();
                break;
            case R.id.tv_complete: // 完成按钮
                submitPassengers();
                break;
        }
    }

    // 重新加载乘车人
    public void loadPassengers(TAIConfig config) {
        // Queries saved passengers for the user id held in the given config, not in the activity's
        // own config field. A failure response leaves the current list and screen unchanged.
        new PassengerServer().queryOftenUses(config.getConfig(VipUser.class)
                .getUserid(), "1", "100", new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object resultObj) {
                onPassengersLoaded((OftenUseChange) resultObj);
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogShow(String msg) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            protected void dialogDissmiss(String msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            protected void onPassengersLoaded(OftenUseChange result) {
                List<OftenUse> oftenUsesDataCache = new ArrayList<>();
                oftenUsesDataCache.clear();
                // Replaces the shared list wholesale, so adapter positions from before the reload
                // no longer apply.
                CoachConfig.allPassengers = result.getOftenUses();
                refreshList();
            }
        });

    }

    // 刷新数据CoachConfig.allPassengers[全部乘车人]
    private void refreshList() {
        // Creates the adapter only once, so supportList is read only on the first refresh.
        if (managerpassengerinitAdapter == null) {
            managerpassengerinitAdapter = new CoachManagerPassengerInitAdapter(this);
            managerpassengerinitAdapter.setSupportList(CoachConfig.supportList);
        }

        // When allPassengers is null, the styling and adapter data are left as they were; only the
        // listener and selection are rebound.
        if (CoachConfig.allPassengers != null) {
            // An empty list highlights the add button, hides the list and shows the no-data text.
            // A non-empty list swaps the green highlight to the complete button.
            if (CoachConfig.allPassengers.size() == 0) {
                tv_nodata.setVisibility(View.VISIBLE);
                ll_add_passenger.setBackgroundResource(R.color.green_title);
                tv_add_passenger.setTextColor(getResources().getColor(R.color.white));
                img_add.setImageResource(R.drawable.add_white);
                tv_complete.setBackgroundResource(R.color.white);
                tv_complete.setTextColor(getResources().getColor(R.color.black_text_title));
                lv_show_passenger.setVisibility(View.GONE);
            } else {
                ll_add_passenger.setBackgroundResource(R.color.white);
                tv_add_passenger.setTextColor(getResources().getColor(R.color.black_text_title));
                img_add.setImageResource(R.drawable.add_black);
                tv_complete.setBackgroundResource(R.color.green_title);
                tv_complete.setTextColor(getResources().getColor(R.color.white));
                tv_nodata.setVisibility(View.GONE);
                lv_show_passenger.setVisibility(View.VISIBLE);
            }
            managerpassengerinitAdapter.setOftenUserData(CoachConfig.allPassengers);
        }

        managerpassengerinitAdapter.setIPassenger(iPassenger);
        managerpassengerinitAdapter.setIsSelectOrderCompare(true);
        managerpassengerinitAdapter.setSelectPassenger(oftenUsesDataSelectedCache);

        // Reattaching the adapter on each refresh makes the list view redraw with the current
        // shared list.
        lv_show_passenger.setAdapter(managerpassengerinitAdapter);
        managerpassengerinitAdapter.notifyDataSetChanged();

    }

    // 该乘车人是否已被选择
    private boolean isSelected(String id) {
        boolean containsId = false;
        // Lazily creates the list so callers can run before initData without a null list.
        if (oftenUsesDataSelectedCache == null) {
            oftenUsesDataSelectedCache = new ArrayList<>();
        }
        for (int i = 0; i < oftenUsesDataSelectedCache.size(); i++) {
            if (id.equals(oftenUsesDataSelectedCache.get(i).getId())) {
                containsId = true;
                break;
            }
        }
        return containsId;
    }

    private void submitPassengers() {
        List<OftenUse> oftenUses = new ArrayList<>();
        // Collects child entries ("1" or "2") already in the shared selection whose id belongs to
        // an adult chosen here. Entries with flag "0" are skipped because their adults are counted
        // from the local list.
        for (int i = 0; i < CoachConfig.selectedPassengers.size(); i++) {
            if (!"0".equals(CoachConfig.selectedPassengers.get(i).getChildrenFlag())) {
                if (isSelected(CoachConfig.selectedPassengers.get(i).getId())) {
                    oftenUses.add(CoachConfig.selectedPassengers.get(i));
                }
            }
        }

        // 验证乘车人的数量
        if (oftenUsesDataSelectedCache == null) {
            oftenUsesDataSelectedCache = new ArrayList<>();
        }
        // Example: local selection [A, B] plus A's child entry gives total 3. With maxPassenger 5
        // this passes; with 2 it toasts and returns before anything is changed.
        int total = oftenUsesDataSelectedCache.size() + oftenUses.size();

        if (total > maxPassenger) {
            MyApplication.showToast("一个订单最多可购" + maxPassenger + "人");
            return;
        }
        if (total == 0) {
            MyApplication.showToast("请先选择至少一位乘车人");
            return;
        }

        // Rebuilds the shared list in a fixed order: each adult, then its "1" entries, then its
        // "2" entries. For local [A, B] and child entries [A2, A1] the result is [A, A1, A2, B].
        CoachConfig.selectedPassengers.clear();
        for (int i = 0; i < oftenUsesDataSelectedCache.size(); i++) {
            OftenUse oftenUses_one = oftenUsesDataSelectedCache
                    .get(i);

            CoachConfig.selectedPassengers.add(oftenUses_one);
            for (int j = 0; j < oftenUses.size(); j++) {
                OftenUse oftenUse_children = oftenUses
                        .get(j);
                if (oftenUse_children.getId().equals(oftenUses_one.getId())) {
                    if ("1".equals(oftenUse_children.getChildrenFlag())) {
                        CoachConfig.selectedPassengers.add(oftenUse_children);
                    }
                }
            }
            for (int j = 0; j < oftenUses.size(); j++) {
                OftenUse oftenUse_children = oftenUses
                        .get(j);
                if (oftenUse_children.getId().equals(oftenUses_one.getId())) {
                    if ("2".equals(oftenUse_children.getChildrenFlag())) {
                        CoachConfig.selectedPassengers.add(oftenUse_children);
                    }
                }
            }
        }

        // 判断乘车人各选项信息是否正确
        for (int i = 0; i < oftenUsesDataSelectedCache.size(); i++) { // 循环乘车人信息
            if (oftenUsesDataSelectedCache.get(i).getCardid() == null) {
                MyApplication.showToast("身份证号不能为空");
                return;
            } else if (oftenUsesDataSelectedCache.get(i).getName() == null) {
                MyApplication.showToast("姓名不能为空");
                return;
            } else if (oftenUsesDataSelectedCache.get(i).getMobile() == null) {
                MyApplication.showToast("手机号码不能为空");
                return;
            } else if (oftenUsesDataSelectedCache.get(i).getCardtype() == null) {
                MyApplication.showToast("身份证件类型不能为空");
                return;
            }
        }

        Intent intent = new Intent();
        // 根据跳转页设置跳转目的地址
        if ("OrderFill".equals(from)) {
            intent.setClass(this,OrderActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 打开添加乘车人界面
     */
    private void openAddPassenger() {
        // Clears the local selection before leaving; onResume then restores the adults held in
        // CoachConfig.selectedPassengers.
        if (oftenUsesDataSelectedCache != null) {
            oftenUsesDataSelectedCache.clear();
        }
        Intent intent = new Intent(this, CoachAddPassengerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("classname", "jumpManagerpassengerinitActivity");
        bundle.putString("stautename", "add");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private final IPassenger iPassenger = new IPassenger() {
        @Override
        public void editorPassenger(int position) {
            // Editing drops the whole local selection, as opening the add screen does.
            if (oftenUsesDataSelectedCache != null) {
                oftenUsesDataSelectedCache.clear();
            }
        }

        @Override
        public void removePassenger(int position) {
            if (oftenUsesDataSelectedCache == null) {
                oftenUsesDataSelectedCache = new ArrayList<>();
            }
            // Removal uses OftenUse equality against the entry at that position in the shared
            // list, so a passenger not in the selection leaves it unchanged.
            oftenUsesDataSelectedCache.remove(CoachConfig.allPassengers.get(position));
            updateCountText();
        }


        @Override
        public void selectPassenger(int position) {
            if (oftenUsesDataSelectedCache == null) {
                oftenUsesDataSelectedCache = new ArrayList<>();
            }
            // An already selected passenger is removed and appended again. This moves it to the
            // end, which sets where it is placed in the list that submitPassengers rebuilds, and
            // it is never held twice.
            if (oftenUsesDataSelectedCache.contains(CoachConfig.allPassengers.get(position))) {
                oftenUsesDataSelectedCache.remove(CoachConfig.allPassengers
                        .get(position));
                oftenUsesDataSelectedCache.add(CoachConfig.allPassengers
                        .get(position));
            } else {
                oftenUsesDataSelectedCache.add(CoachConfig.allPassengers
                        .get(position));
            }
            updateCountText();
        }

        @Override
        public void selectcartype(int position) {
        }

        @Override
        public void setDataFromUI() {

        }
    };

    @Override
    protected void onRightButtonClick(TextView btn) {

    }


    private void updateCountText() {
        List<OftenUse> oftenUses = new ArrayList<>();
        // Counts the same way as submitPassengers, so the labels match the check made on
        // completion.
        for (int i = 0; i < CoachConfig.selectedPassengers.size(); i++) {
            if (!"0".equals(CoachConfig.selectedPassengers.get(i).getChildrenFlag())) {
                if (isSelected(CoachConfig.selectedPassengers.get(i).getId())) {
                    oftenUses.add(CoachConfig.selectedPassengers.get(i));
                }
            }
        }
        if (oftenUsesDataSelectedCache == null) {
            oftenUsesDataSelectedCache = new ArrayList<>();
        }
        int type = oftenUsesDataSelectedCache.size() + oftenUses.size();
        // When over the limit, shows the toast and leaves both labels at their previous values.
        if (type > maxPassenger) {
            MyApplication.showToast("一个订单最多可购" + maxPassenger + "人");
            return;
        }
        // Example: maxPassenger 5 with two adults and one attached child entry gives type 3, so
        // the labels read 2 remaining and "(3/5)".
        tv_passengernum.setText(String.valueOf(maxPassenger - type));
        tv_selectedpassenger.setText("(" + type + "/" + maxPassenger + ")");
    }
}
