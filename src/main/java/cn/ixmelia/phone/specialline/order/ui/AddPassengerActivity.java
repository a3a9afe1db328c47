/*
 * Lets the user add or edit a passenger with a name, document number, phone and, for passports, a
 * country. initData reads the mode ("add" or "update") from the launching Intent and, in update
 * mode, fills the fields from the passed OftenUse. submit validates the input, builds or changes
 * an OftenUse and hands it to PassengerServer or straight to a callback; the callbacks then update
 * the PassengerCache lists and finish. Card type and country are picked in child activities whose
 * results arrive in onActivityResult and refresh the labels. validateInputs fills the name, card
 * and phone fields that the add and update methods read.
 */
package cn.ixmelia.phone.specialline.order.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.JsonUtils;
import cn.ixmelia.phone.app.util.ListHelper;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ClearEditText;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.order.server.PassengerServer;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.specialline.common.PassengerCache;
import cn.ixmelia.phone.user.bean.Passportcountry;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.ChoiceCardTypeActivity;
import cn.ixmelia.phone.user.ui.ChoiceRegionAcitivity;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

public class AddPassengerActivity extends BaseTranslucentActivity {


    //请求code
    private static final int CODE_TYPE_CHOICE = 102;//类型选择
    /**
     * The two request codes must differ so onActivityResult can tell the card-type result from the
     * region result.
     */
    private static final int CODE_REGION_CHOICE = 103;//地区选择


    /**
     * Fetched lazily from MyApplication before the logged-in VipUser id is read.
     */
    private PreferenceStore config;


    @TAInject
    private View ll_changeregion;

    @TAInject
    private LinearLayout ll_changetype;

    @TAInject
    private Button btn_commint_passenger;

    private TextView tv_namefront, tv_cardtype, tv_region;

    private View vline_changeregion;


    private PassengerServer passengerServer;

    // 标志start context
    private String prevClassName = null;
    /**
     * Mode string from the Intent; only "add" and "update" cause any action in initData and
     * submit.
     */
    private String stautename = "";
    /**
     * Created in initServer; all three HttpCallbacks show and dismiss it.
     */
    ProgressDialog progressDialog = null;


    /**
     * Card-type code: "5" selects the passport strings and shows the region row, "6" the
     * user_cardtype_gatcard label, and any other value the ID-card label.
     */
    private String currentType = "1";
    private ClearEditText et_card_num, et_name, et_phone;

    /**
     * Starts as OftenUse's default country; update mode overwrites its code and name in place,
     * while a region choice replaces the whole object.
     */
    private Passportcountry passportcountry = OftenUse.getDefaultPassportcountry();

    @Override
    public void initPage(Bundle bundle) {
        setContentView(R.layout.addpassenger);
        setTitleAndButtonIcons("添加乘车人", R.drawable.back, 0);
        // initServer runs first because the callbacks used later depend on progressDialog.
        initServer();
        initData();
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.btn_commint_passenger: {
                submit();
                break;
            }
            case R.id.ll_changeregion: {
                Intent intent = new Intent(mContext, ChoiceRegionAcitivity.class);
                // The current country is passed as JSON for the chooser; with a null country no
                // extra is sent.
                if (passportcountry != null) {
                    intent.putExtra("countryname", JsonUtils.toJson(passportcountry));
                }
                startActivityForResult(intent, CODE_REGION_CHOICE);
                break;
            }
            case R.id.ll_changetype: {
                Intent intent = new Intent(this, ChoiceCardTypeActivity.class);
                intent.putExtra("currentType", currentType);
                startActivityForResult(intent, CODE_TYPE_CHOICE);
                overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //初始化服务
    private void initServer() {
        passengerServer = new PassengerServer();
        progressDialog = new ProgressDialog(this, passengerServer);
    }


    //请求传输的参数
    private void initData() {
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the caller must supply extras; classname later
        // decides which PassengerCache list the update callback patches.
        prevClassName = intent.getExtras().getString("classname");
        stautename = intent.getExtras().getString("stautename");

        if ("add".equals(stautename)) {
            tv_title.setText("添加乘车人");
        }

        if ("update".equals(stautename)) {
            tv_title.setText("修改乘车人");
            // Index into a PassengerCache list, used by onUpdateSuccess; -1 when the extra is
            // absent.
            updatepositon = intent.getIntExtra("position", -1);
            oftenUseUpdate = (OftenUse) intent.getSerializableExtra("oftenuse");
            et_card_num.setText(StringUtils.emptyIfNull(oftenUseUpdate.getCardid()));
            et_card_num.requestFocus();
            et_phone.setText(StringUtils.emptyIfNull(oftenUseUpdate.getMobile()));
            et_phone.requestFocus();
            et_name.setText(StringUtils.emptyIfNull(oftenUseUpdate.getName()));
            // The three requestFocus calls run in order, so focus ends on the name field.
            et_name.requestFocus();


            // The stored type and country are copied in so refreshCardType and refreshRegion below
            // display them.
            currentType = oftenUseUpdate.getCardtype();
            passportcountry.code = oftenUseUpdate.getPassportcountry();
            passportcountry.name = oftenUseUpdate.getPassportcountryname();
        }

        if ("add".equals(stautename)) {
            tv_title.setText("添加乘车人");
            if (config == null) {
                // config is also null-checked again in addPassenger and loadPassengerList, so
                // either path can fetch it.
                config = MyApplication.getPreferenceStore();
            }
        }
        // Runs after the mode handling so the labels reflect either the default type "1" or the
        // edited passenger's type.
        refreshCardType();
        refreshRegion();
        tv_cardtype.requestFocus();
    }

    @SuppressLint("HandlerLeak")
    private final HttpCallback<OftenUse> addHandler = new HttpCallback<OftenUse>() {


        @Override
        protected void handleSuccessMessage(OftenUse result) {
            onAddSuccess(result);
        }

        protected void onAddSuccess(OftenUse oftenUse) {
            MyApplication.showToast("保存成功");
            // In add mode the page finishes only after loadPassengerList has reloaded the saved
            // list; in any other mode it finishes right away.
            if ("add".equals(stautename)) {
                //需要重新获取服务器乘车人
                loadPassengerList();
            } else {
                //不需要重新获取服务器乘车人
                finish();
            }

        }

        @Override
        protected void handleFailMessage(String resultMsg) {
            MyApplication.showToast(resultMsg);
        }

        @Override
        protected void dialogDissmiss(String m) {
            // A failure while closing the dialog is only logged so it cannot break the callback.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void dialogShow(String m) {
            progressDialog.show();
        }

        @Override
        protected void mHandleMessage(Message msg) {

        }
    };

    private void submit() {
        hideKeyboard();

        // Two independent checks; a mode other than add or update makes submit do nothing beyond
        // hiding the keyboard.
        if ("add".equals(stautename)) {
            addPassenger();
        }


        if ("update".equals(stautename)) {
            updatePassenger();
        }

    }

    private void addPassenger() {
        // Besides checking, validateInputs stores the field text into name, card and phone, which
        // the lines below read.
        if (!validateInputs()) return;
        OftenUse oftenUse = new OftenUse();
        oftenUse.setCardid(card);
        oftenUse.setName(name);
        oftenUse.setMobile(phone);
        //当前类型
        oftenUse.setCardtype(currentType);
        //当类型为护照
        if ("5".equals(currentType)) {
            // The country is attached only for type "5"; other types leave it unset on the new
            // object.
            oftenUse.setPassportcountry(passportcountry.code);
            oftenUse.setPassportcountryname(passportcountry.name);
        }
        // When AppState.isFirstLaunch is true the passenger goes to the server under the logged-in
        // user's id; otherwise it is kept local with vipid "0" and a millisecond timestamp as id.
        if (AppState.isFirstLaunch) {
            if (config == null) {
                config = MyApplication.getPreferenceStore();
            }
            String userid = config.getConfig(VipUser.class).getUserid();
            oftenUse.setVipid(userid);
            passengerServer.addOftenUse(oftenUse, addHandler);

        } else {
            oftenUse.setVipid("0");
            oftenUse.setId(System.currentTimeMillis() + "");
            //Send message to add
            Message msg = Message.obtain();
            // Instead of calling the server, a message with ResultHandler.success as its code and
            // the new passenger as payload is handed to addHandler.
            msg.what = ResultHandler.success;
            msg.obj = oftenUse;
            addHandler.sendMessage(msg);
        }
    }

    /**
     * Set by validateInputs, so they hold the text from the latest validation attempt.
     */
    private String name;
    private String card;
    private String phone;


    /**
     * Checks run in order and stop at the first failure, showing a toast and returning false.
     * Example: if isEnglish accepts "Tom", it passes the space and digit checks, then its length 3
     * is below 4, so the 4~30 message is shown.
     */
    private boolean validateInputs() {
        name = et_name.getText().toString();
        card = et_card_num.getText().toString();
        phone = et_phone.getText().toString();

        if (TextUtils.isEmpty(name)) {
            MyApplication.showToast("请输入姓名");
            et_phone.requestFocus();
            return false;
        }

        if (ValidateUtils.containsSpace(name)) {
            MyApplication.showToast("姓名不可以包含空格,请重新填写");
            et_phone.setFocusable(true);
            return false;
        }

        if (ValidateUtils.containsDigit(name)) {
            MyApplication.showToast("姓名不可以包含数字,请重新填写");
            et_phone.setFocusable(true);
            return false;
        }

        // Length limits apply only when isEnglish or isChinese returns true; a name for which both
        // return false skips the length checks.
        if (ValidateUtils.isEnglish(name) && (name.length() < 4 || name.length() > 30)) {
            MyApplication.showToast("英文姓名4~30个英文");
            et_phone.requestFocus();
            return false;
        }
        if (ValidateUtils.isChinese(name) && (name.length() < 2 || name.length() > 15)) {
            MyApplication.showToast("中文姓名2~15个汉字");
            et_phone.requestFocus();
            return false;
        }

        // The card number is checked only for presence and spaces; its format is not compared with
        // the card type.
        if (TextUtils.isEmpty(card)) {
            MyApplication.showToast("请输入证件号码");
            et_card_num.requestFocus();
            return false;
        }

        if (ValidateUtils.containsSpace(card)) {
            MyApplication.showToast("证件号码不可以包含空格,请重新填写");
            et_card_num.setFocusable(true);
            return false;
        }


        if (TextUtils.isEmpty(phone)) {
            MyApplication.showToast("请输入手机号");
            et_name.requestFocus();
            return false;
        }

        if (ValidateUtils.containsSpace(phone)) {
            MyApplication.showToast("手机号不可以包含空格,请重新填写");
            et_name.setFocusable(true);
            return false;
        }

        // Runs after the empty and space checks, so it sees a non-empty phone without spaces.
        if (!ValidateUtils.isMobile(phone)) {
            MyApplication.showToast("手机格式不正确");
            et_name.requestFocus();
            return false;
        }


        return true;
    }

    /**
     * Set in initData from the Intent, only in update mode.
     */
    private int updatepositon;
    private OftenUse oftenUseUpdate;


    /**
     * Changes the OftenUse from the Intent in place; on success that same object is stored into
     * PassengerCache.
     */
    private void updatePassenger() {
        if (!validateInputs()) return;


        oftenUseUpdate.setCardid(card);
        oftenUseUpdate.setName(name);
        oftenUseUpdate.setMobile(phone);
        //当前类型
        oftenUseUpdate.setCardtype(currentType);
        //当类型为护照
        if ("5".equals(currentType)) {
            oftenUseUpdate.setPassportcountry(passportcountry.code);
            oftenUseUpdate.setPassportcountryname(passportcountry.name);
        }

        // The change is sent only when AppState.isFirstLaunch is true; otherwise nothing is sent
        // and the page stays open.
        if (AppState.isFirstLaunch) {
            String userid = MyApplication.getPreferenceStore().getConfig(VipUser.class).getUserid();
            oftenUseUpdate.setVipid(userid);
            passengerServer.updateOftenUse(oftenUseUpdate, updataHandler);

        }

    }

    //隐藏掉键盘
    private void hideKeyboard() {
        // Hides the soft keyboard for each input field's window.
        InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(et_card_num.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
    }


    @SuppressLint("HandlerLeak")
    private final HttpCallback<String> updataHandler = new HttpCallback<String>() {

        @Override
        protected void handleSuccessMessage(String result) {
            onUpdateSuccess(result);
        }

        protected void onUpdateSuccess(String obj) {
            MyApplication.showToast("修改成功");

            // For OrderFill and CityCar callers the position indexes the selected list; remove
            // then add at the same index replaces the entry. Example: position 2 in [A, B, C]
            // gives [A, B, C'].
            if ("OrderFill".equals(prevClassName)) {
                PassengerCache.selectedPassengers.remove(updatepositon);
                PassengerCache.selectedPassengers.add(updatepositon, oftenUseUpdate);
            }
            if ("CityCar".equals(prevClassName)) {
                PassengerCache.selectedPassengers.remove(updatepositon);
                PassengerCache.selectedPassengers.add(updatepositon, oftenUseUpdate);
            }
            // For PassengerEditor the position indexes the saved list; the selected list is then
            // scanned, and the first entry with the same id is replaced as well.
            if ("PassengerEditor".equals(prevClassName)) {
                //当前页面来自常旅客
                //变更常旅人数据
                PassengerCache.oftenUses.remove(updatepositon);
                PassengerCache.oftenUses.add(updatepositon, oftenUseUpdate);
                //变更当前选中人数据
                for (int i = 0; i < PassengerCache.selectedPassengers.size(); i++) {
                    // emptyIfNull guards the selected entry's id; the id it is compared with is
                    // read from the just-replaced entry, which is oftenUseUpdate.
                    if (StringUtils.emptyIfNull(PassengerCache.selectedPassengers.get(i).getId()).equals(PassengerCache.oftenUses.get(updatepositon).getId())) {
                        PassengerCache.selectedPassengers.remove(i);
                        PassengerCache.selectedPassengers.add(i, oftenUseUpdate);
                        break;
                    }
                }
            }
            finish();
        }

        @Override
        protected void handleFailMessage(String resultMsg) {
            MyApplication.showToast(resultMsg);
        }

        @Override
        protected void dialogDissmiss(String m) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void dialogShow(String m) {
            progressDialog.show();
        }

        @Override
        protected void mHandleMessage(Message msg) {

        }
    };

    @SuppressLint("HandlerLeak")
    private void loadPassengerList() {
        if (config == null) {
            config = MyApplication.getPreferenceStore();
        }
        String userid = config.getConfig(VipUser.class).getUserid();
        HttpCallback<OftenUseChange> callback = new HttpCallback<OftenUseChange>() {

            ArrayList<OftenUse> oftenUses = new ArrayList<>();

            @Override
            protected void dialogShow(String m) {
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String m) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            protected void onListLoaded(OftenUseChange data) {

                oftenUses.clear();

                // A new list replaces PassengerCache.oftenUses, filled with ListHelper's
                // conversion of the response, before the page finishes.
                PassengerCache.oftenUses = new ArrayList<>();
                oftenUses = data.getOftenUses();
                PassengerCache.oftenUses.addAll(ListHelper.convert(oftenUses));
                finish();
            }

            @Override
            protected void handleSuccessMessage(OftenUseChange result) {
                onListLoaded(result);
            }


            @Override
            protected void handleFailMessage(String resultMsg) {
                // On failure only the dialog is closed; no toast is shown and the page stays open.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }
        };
        passengerServer.queryOftenUses(userid, "1", "100", callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave the state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        if (CODE_TYPE_CHOICE == requestCode) {
            String stringExtra = data.getStringExtra("currentType");
            // Choosing a different type clears the number field; choosing the same type keeps it.
            if (!currentType.equals(stringExtra)) {
                et_card_num.setText(null);
            }
            currentType = stringExtra;
            refreshCardType();
            // The region row depends on the type, so both labels are refreshed.
            refreshRegion();
        }
        if (CODE_REGION_CHOICE == requestCode) {
            // The chosen country arrives as JSON under setjsdata; emptyIfNull keeps a missing
            // extra from passing null to fromJson.
            passportcountry = JsonUtils.fromJson(StringUtils.emptyIfNull(data.getStringExtra("setjsdata")), Passportcountry.class);
            refreshRegion();
        }
    }

    /**
     * Picks the card-type label and the name caption from currentType: "5" uses the passport label
     * and the front4 caption, "6" the gatcard label, any other value the ID-card label.
     */
    private void refreshCardType() {
        String name = getResources().getString(R.string.user_cardtype_sfzcard);
        if ("5".equals(currentType)) {
            name = getResources().getString(R.string.user_cardtype_hzcard);
            tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front4));
        } else if ("6".equals(currentType)) {
            name = getResources().getString(R.string.user_cardtype_gatcard);
            tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front));
        } else {
            tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front));
        }
        tv_cardtype.setText(name);
    }

    private void refreshRegion() {
        // The region row and its divider line are shown only for type "5".
        if ("5".equals(currentType)) {
            tv_region.setText(passportcountry.getShowName());
            ll_changeregion.setVisibility(View.VISIBLE);
            vline_changeregion.setVisibility(View.VISIBLE);
        } else {
            ll_changeregion.setVisibility(View.GONE);
            vline_changeregion.setVisibility(View.GONE);
        }
    }
}
