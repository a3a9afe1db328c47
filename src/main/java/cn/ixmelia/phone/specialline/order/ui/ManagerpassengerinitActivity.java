/*
 * Lets the user pick the passengers for one order from the shared list in PassengerCache, capped
 * at PassengerCache.maxPassengerCount. Picks are held in a working list,
 * oftenUsesDataSelectedCache. That list is a deep copy of PassengerCache.selectedPassengers, taken
 * in initData and again on every resume. The adapter reports ticks and unticks through iPassenger,
 * and each one recounts the selection and updates the labels. Pressing complete checks the
 * selection and stores a fresh deep copy back into PassengerCache.selectedPassengers. It then
 * finishes or opens the order fill screen, depending on the "from" extra. The passenger list comes
 * from the cache, or from the server when AppState.isFirstLaunch is set.
 */
package cn.ixmelia.phone.specialline.order.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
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
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.ListHelper;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.order.server.PassengerServer;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.specialline.common.PassengerCache;
import cn.ixmelia.phone.coach.order.adapter.CoachManagerPassengerInitAdapter;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘车人列表界面
 */
public class ManagerpassengerinitActivity extends BaseTranslucentActivity {
    /**
     * The cap is read once from PassengerCache.maxPassengerCount in initPage. It drives the
     * remaining count, the "(selected/max)" label and the over-limit toast in
     * updatePassengerCount.
     */
    private int maxPassenger;//总人数
    private TextView tv_passengernum, tv_passengertotal, tv_selectedpassenger;
    @TAInject
    private LinearLayout ll_add_passenger;
    private ScrollView sv_lvshow;
    private ListViewInScrollView lv_show_passenger;
    private TextView tv_add_passenger, tv_nodata;
    private ImageView img_add;//添加乘车人图标
    @TAInject
    private TextView tv_complete;//完成
    private String from;
    /**
     * The second list is rebuilt from scratch on each submit, and only a deep copy of it reaches
     * PassengerCache. Later changes to the working list therefore do not alter the stored
     * selection.
     */
    private List<OftenUse> oftenUsesDataSelectedCache, oftenUsesDataSelectedCache_temproary;//当前页面选中的乘车人保存/点击完成时保存到全局的乘车人信息
    private PassengerServer passengerServer;
    private CoachManagerPassengerInitAdapter managerpassengerinitAdapter;
    /**
     * The default "1" lasts only until initPage overwrites it with the supportTypeList extra. The
     * value is handed to the adapter once, when the adapter is created.
     */
    private String supportTypeList = "1";
    public ProgressDialog progressDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.managerpassengerinit);
        setTitleAndButtonIcons("选择乘车人", R.drawable.back, 0);
        // The value of "from" decides what submitSelection does after saving: "CityCar" finishes,
        // "OrderFill" opens SpeciallineOrderFillActivity.
        from = getIntent().getStringExtra("from");
        this.supportTypeList = getIntent().getStringExtra("supportTypeList");
        maxPassenger = PassengerCache.maxPassengerCount;
        initData();
        refreshPassengerList();
        sv_lvshow.smoothScrollTo(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-copies the stored selection on every resume. Picks that were not submitted are
        // discarded, which also undoes the clears done before opening the add or edit screen.
        oftenUsesDataSelectedCache = ListHelper.deepCopy(PassengerCache.selectedPassengers);
        //更新乘车人列表
        if (AppState.isFirstLaunch) {
            // On first launch the list is fetched from the server, and refreshPassengerList runs
            // when the response arrives. Otherwise the cached list is shown straight away.
            loadPassengers(MyApplication.getTAConfig());
        } else {
            refreshPassengerList();
        }
        updatePassengerCount();
    }

    /**
     * 对各个视图组件实现监听
     */
    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.ll_add_passenger:
                openAddPassenger();
                break;
            case R.id.tv_complete:
                submitSelection();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (passengerServer == null)
            passengerServer = new PassengerServer();
        // The dialog is shown and hidden by loadPassengers' callback, so it must exist before that
        // method is called.
        progressDialog = new ProgressDialog(this, passengerServer);
        oftenUsesDataSelectedCache = ListHelper.deepCopy(PassengerCache.selectedPassengers);
        tv_passengertotal.setText(String.valueOf(maxPassenger));
        tv_passengernum.setText(String.valueOf(maxPassenger));
        // Starts with zero selected, e.g. "(0/5)" for a cap of 5. updatePassengerCount overwrites
        // it once the selection is counted.
        tv_selectedpassenger.setText("(" + 0 + "/" + maxPassenger + ")");
    }

    /**
     * 刷新乘车人列表
     */
    private void refreshPassengerList() {
        // A null list and an empty list both take the else branch. That branch hides the list,
        // shows the no-data text and swaps colours so the add row is green and complete is white.
        // With data the colours are reversed.
        if (PassengerCache.passengers != null && PassengerCache.passengers.size() > 0) {
            ll_add_passenger.setBackgroundResource(R.color.white);
            tv_add_passenger.setTextColor(getResources().getColor(R.color.black_text_title));
            img_add.setImageResource(R.drawable.add_black);
            tv_complete.setBackgroundResource(R.color.green_title);
            tv_complete.setTextColor(getResources().getColor(R.color.white));
            tv_nodata.setVisibility(View.GONE);
            lv_show_passenger.setVisibility(View.VISIBLE);

            // The adapter is built only once. Later calls just swap its data, pass the current
            // selection and notify it. The first build does not receive the selection; it gets it
            // on the next refresh.
            if (managerpassengerinitAdapter == null) {
                managerpassengerinitAdapter = new CoachManagerPassengerInitAdapter(this);
                managerpassengerinitAdapter.setSupportList(supportTypeList);
                if (PassengerCache.passengers != null)
                    managerpassengerinitAdapter.setOftenUserData(PassengerCache.passengers);
                managerpassengerinitAdapter.setIPassenger(iPassenger);
                managerpassengerinitAdapter.setIsSelectOrderCompare(true);
                lv_show_passenger.setAdapter(managerpassengerinitAdapter);
            } else {
                managerpassengerinitAdapter.setOftenUserData(PassengerCache.passengers);
                managerpassengerinitAdapter.setSelectPassenger(oftenUsesDataSelectedCache);
                managerpassengerinitAdapter.notifyDataSetChanged();
            }
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
            ll_add_passenger.setBackgroundResource(R.color.green_title);
            tv_add_passenger.setTextColor(getResources().getColor(R.color.white));
            img_add.setImageResource(R.drawable.add_white);
            tv_complete.setBackgroundResource(R.color.white);
            tv_complete.setTextColor(getResources().getColor(R.color.black_text_title));
            lv_show_passenger.setVisibility(View.GONE);
        }
    }

    /**
     * 接口方法
     */
    private final IPassenger iPassenger = new IPassenger() {

        @Override
        public void selectcartype(int position) {
        }

        //选中某一位乘车人
        @Override
        public void selectPassenger(int position) {
            //没有选中列表时新建
            if (oftenUsesDataSelectedCache == null) {
                oftenUsesDataSelectedCache = new ArrayList<OftenUse>();
            }
            // Picking an already selected passenger removes and re-adds it, which moves it to the
            // end instead of dropping it; unticking goes through removePassenger. Both rely on
            // OftenUse equality in contains and remove. The position indexes
            // PassengerCache.passengers, so the adapter must show that same list.
            if(oftenUsesDataSelectedCache.contains(PassengerCache.passengers.get(position))) {
                oftenUsesDataSelectedCache.remove(PassengerCache.passengers.get(position));
                oftenUsesDataSelectedCache.add(PassengerCache.passengers.get(position));
            }else{
                oftenUsesDataSelectedCache.add(PassengerCache.passengers.get(position));
            }
            updatePassengerCount();
        }

        @Override
        public void editorPassenger(int position) {
            // Editing drops the whole working selection. onResume restores it from the stored
            // selection when this screen comes back.
            if (oftenUsesDataSelectedCache != null) {
                oftenUsesDataSelectedCache.clear();
            }
            OftenUse out = PassengerCache.passengers.get(position);
            Intent toIntent = new Intent(mContext, AddPassengerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("classname", "PassengerEditor");
            bundle.putString("stautename", "update");
            // The position, the "update" mode and the passenger itself tell AddPassengerActivity
            // which entry to edit.
            bundle.putInt("position", position);
            toIntent.putExtras(bundle);
            toIntent.putExtra("oftenuse", out);
            startActivity(toIntent);
        }

        @Override
        public void setDataFromUI() {
        }

        @Override
        public void removePassenger(int position) {
            if (oftenUsesDataSelectedCache == null) {
                oftenUsesDataSelectedCache = new ArrayList<OftenUse>();
            }
            // Removing a passenger that was never selected changes nothing, but the labels are
            // still refreshed.
            oftenUsesDataSelectedCache.remove(PassengerCache.passengers.get(position));
            updatePassengerCount();
        }
    };

    /**
     * 完成乘车人选择
     */
    private void submitSelection() {
        // Deep copies make the list that gets stored independent of the working list.
        oftenUsesDataSelectedCache_temproary = new ArrayList<OftenUse>();
        for (int i = 0; i < oftenUsesDataSelectedCache.size(); i++) {
            OftenUse select = ListHelper
                    .deepCopy(oftenUsesDataSelectedCache.get(i));
            oftenUsesDataSelectedCache_temproary.add(select);
        }
        // When over the cap, a toast is shown and the copies are thrown away. The stored selection
        // is not touched and the screen stays open; e.g. a cap of 3 with 4 picked shows "最多可购3人".
        if (oftenUsesDataSelectedCache_temproary.size() > PassengerCache.maxPassengerCount) {
            MyApplication.showToast("一个订单最多可购"+PassengerCache.maxPassengerCount+"人");
            oftenUsesDataSelectedCache_temproary.clear();
        } else {
            Intent toIntent;
            String cardID = null, truename = null, phoneNumber = null, cardType = null;
            PassengerCache.selectedPassengers.clear();
            // Every selected passenger needs a card number, name, mobile and card type. The first
            // null field stops the submit with a toast naming it. Empty strings pass these checks.
            for (int i = 0; i < oftenUsesDataSelectedCache.size(); i++) {
                cardID = oftenUsesDataSelectedCache.get(i).getCardid();
                truename = oftenUsesDataSelectedCache.get(i).getName();
                phoneNumber = oftenUsesDataSelectedCache.get(i).getMobile();
                cardType = oftenUsesDataSelectedCache.get(i).getCardtype();
                if (cardID == null) {
                    MyApplication.showToast("身份证号不能为空");
                    return;
                }
                if (truename == null) {
                    MyApplication.showToast("姓名不能为空");
                    return;
                }
                if (phoneNumber == null) {
                    MyApplication.showToast("手机号码不能为空");
                    return;
                }
                if(cardType == null){
                    MyApplication.showToast("身份证件类型不能为空");
                    return;
                }
            }
            // Reached only when every passenger passed. The stored selection becomes yet another
            // deep copy of the temporary list.
            PassengerCache.selectedPassengers = ListHelper.deepCopy(oftenUsesDataSelectedCache_temproary);
            // Any other "from" value, null included, saves the selection and leaves this screen
            // open.
            if ("CityCar".equals(from)) {
                finish();
            } else if ("OrderFill".equals(from)) {
                toIntent = new Intent();
                toIntent.setClass(this, SpeciallineOrderFillActivity.class);
                startActivity(toIntent);
            }
        }
    }

    /**
     * 添加乘车人
     */
    private void openAddPassenger() {
        // 清空当前选中的乘车人
        if (oftenUsesDataSelectedCache != null) {
            // The working selection is cleared before opening the add screen. onResume rebuilds it
            // from the stored selection on return.
            oftenUsesDataSelectedCache.clear();
        }
        Intent toIntent = new Intent(this, AddPassengerActivity.class);
        Bundle bundle = new Bundle();
        // These extras tell AddPassengerActivity which screen called it and that it should open in
        // add mode.
        bundle.putString("classname", "jumpManagerpassengerinitActivity");
        bundle.putString("stautename", "add");
        toIntent.putExtras(bundle);
        startActivity(toIntent);
    }

    /**
     * 从服务器获取乘车人列表
     */
    @SuppressLint("HandlerLeak")
    public void loadPassengers(TAIConfig config) {
        PassengerServer passengerHelper = new PassengerServer();
        // The user id comes from the stored VipUser config, so a VipUser must already be saved.
        String userid = config.getConfig(VipUser.class).getUserid();
        // 获取乘车人信息
        passengerHelper.queryPassengers(userid, "1", "100", new HttpCallback() {
            @Override
            protected void handleSuccessMessage(Object bean) {
                onPassengersLoaded((OftenUseChange) bean);
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String msg) {
                // Any exception from dismiss is caught and printed, so the callback returns
                // normally.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            protected void onPassengersLoaded(OftenUseChange rs) {
                new ArrayList<OftenUse>().clear();
                // Replaces the shared passenger list wholesale with the server's list, then
                // redraws the screen from it.
                PassengerCache.passengers = rs.getOftenUses();
                refreshPassengerList();
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    /**
     * 更新乘车人数
     */
    private void updatePassengerCount() {
        if (oftenUsesDataSelectedCache == null) {
            oftenUsesDataSelectedCache = new ArrayList<OftenUse>();
        }
        int selected = oftenUsesDataSelectedCache.size();
        // With a cap of 5 and 2 picked, the labels read 3 and "(2/5)". With 6 picked a toast is
        // shown and the labels keep their last values.
        if (selected > maxPassenger){
            MyApplication.showToast("一个订单最多可购"+maxPassenger+"人");
            return ;
        }
        else {
            tv_passengernum.setText(String.valueOf(maxPassenger - selected));
            tv_selectedpassenger.setText("(" + selected + "/" + maxPassenger + ")");
        }
    }
}
