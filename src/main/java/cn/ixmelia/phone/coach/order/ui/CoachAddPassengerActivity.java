/*
 * Collects a passenger's name, card number, phone and card type, validates them, and then adds a
 * new frequently used passenger or edits an existing one, depending on whether the "stautename"
 * extra is "add" or "update". When AppState.isFirstLaunch is true the record is sent to
 * PassengerServer and the reply arrives in addHandler or updataHandler. Otherwise the card number
 * is checked for duplicates against CoachConfig.oftenUses and the record is handled locally. In
 * both cases the screen patches the shared static lists CoachConfig.oftenUses and
 * CoachConfig.selectedPassengers and then closes. The card type and region pickers report back
 * through onActivityResult, which refreshes the type label and the region row.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.JsonUtils;
import cn.ixmelia.phone.app.util.ListHelper;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.ValidateUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.server.PassengerServer;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;
import cn.ixmelia.phone.user.bean.Passportcountry;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.ChoiceCardTypeActivity;
import cn.ixmelia.phone.user.ui.ChoiceRegionAcitivity;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加乘车人界面
 */
public class CoachAddPassengerActivity extends BaseTranslucentActivity {
    /**
     * These request codes let onActivityResult tell the region picker's result apart from the card
     * type picker's result.
     */
    private static final int CODE_REGION_CHOICE = 103;
    private static final int CODE_TYPE_CHOICE = 102;
    @TAInject
    private Button btn_ok;
    /**
     * validateInput fills card, name and phone from the text fields, and addPassenger and
     * updatePassenger read them only after validation has passed.
     */
    private String card;
    private PreferenceStore config;
    /**
     * This card type code is sent to ChoiceCardTypeActivity and returned by it; type "5" shows the
     * region row and makes the passport country part of the saved record.
     */
    private String currentType = "1";
    private EditText et_card_num, et_name, et_phone;
    @TAInject
    private View ll_changeregion, ll_changetype;
    private String name;
    private Passportcountry passportcountry = OftenUse.getDefaultPassportcountry();
    private String phone;
    private PassengerServer passengerServer;
    private TextView tv_cardtype, tv_namefront, tv_region;
    private View vline_changeregion;
    /**
     * initPassengerServer creates this dialog, and every request callback shows and dismisses it,
     * so no request may start before initPage has run.
     */
    ProgressDialog progressDialog = null;
    private OftenUse oftenUseUpdate;
    /**
     * Holds "OrderFill" or "PassengerEditor" from the "classname" extra; finishUpdate uses it to
     * pick which shared list to patch.
     */
    private String prevClassName = null;
    /**
     * The edited passenger's index in the caller's list comes from the "position" extra and is -1
     * when absent; finishUpdate removes and reinserts at this index, so it must be valid for that
     * list.
     */
    private int updatepositon;
    /**
     * Holds "add" or "update" from the intent; with any other value, submit does nothing.
     */
    private String stautename = "";
    /**
     * Receives the added record, either from the server or from the local path in addPassenger,
     * and shows the message as a toast on failure; an error while dismissing the dialog is only
     * printed.
     */
    private final HttpCallback<OftenUse> addHandler = new HttpCallback() {

        @Override
        protected void handleSuccessMessage(Object result) {
            onAddSuccess((OftenUse) result);
        }

        protected void onAddSuccess(OftenUse obj) {
            MyApplication.showToast("保存成功");
            // In add mode the new record goes into the shared lists before the screen closes; in
            // any other mode the screen just closes.
            if ("add".equals(stautename)) {
                addToList(obj);
            } else {
                finish();
            }
        }

        @Override
        protected void handleFailMessage(String message) {
            MyApplication.showToast(message);
        }

        @Override
        protected void mHandleMessage(Message msg) {
        }

        @Override
        protected void dialogDissmiss(String progressMsg) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void dialogShow(String progressMsg) {
            progressDialog.show();
        }
    };
    /**
     * Receives the server's reply to an edit; the returned string is ignored, and finishUpdate
     * patches the local lists with the already edited object.
     */
    private final HttpCallback<String> updataHandler = new HttpCallback() {
        @Override
        protected void handleSuccessMessage(Object result) {
            onUpdateSuccess((String) result);
        }

        protected void onUpdateSuccess(String message) {
            finishUpdate();
        }

        @Override
        protected void handleFailMessage(String message) {
            MyApplication.showToast(message);
        }

        @Override
        protected void mHandleMessage(Message msg) {
        }

        @Override
        protected void dialogDissmiss(String progressMsg) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void dialogShow(String progressMsg) {
            progressDialog.show();
        }
    };

    @Override
    public void initPage(Bundle savedInstanceState) {
        // The layout must be set before initData, which fills and focuses the text views.
        setContentView(R.layout.addpassenger_coach);

        setTitleAndButtonTexts("新增乘车人", "返回", "", R.drawable.back, 0);

        initPassengerServer();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result leaves the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // 设置证件类型实时界面跟新
        if (CODE_TYPE_CHOICE == requestCode) {
            String cardtype = data.getStringExtra("currentType");
            // Choosing a different type clears the typed number, for example moving from "1" to
            // "5" empties it, while picking the same type keeps it. The region row is refreshed
            // too, because only type "5" shows it.
            if (!currentType.equals(cardtype)) {
                et_card_num.setText(null);
            }
            currentType = cardtype;
            updateCardTypeView();
            updateRegionView();
        }
        if (CODE_REGION_CHOICE == requestCode) {
            String regionJson = data.getStringExtra("setjsdata");
            // A missing extra becomes an empty string before parsing; the parsed country replaces
            // the current one and the region label is redrawn.
            regionJson = StringUtils.nullToEmpty(regionJson);
            passportcountry = JsonUtils.fromJson(regionJson, Passportcountry.class);
            updateRegionView();
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.ll_changetype:
                Intent intentchoice = new Intent(mContext, ChoiceCardTypeActivity.class).putExtra("currentType",
                        currentType);
                startActivityForResult(intentchoice, CODE_TYPE_CHOICE);
                overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
                break;
            case R.id.ll_changeregion:
                Intent intentRegion = new Intent(mContext, ChoiceRegionAcitivity.class);
                // The current country is passed as JSON so the picker can show it; when it is null
                // the picker gets no "countryname" extra.
                if (passportcountry != null) {
                    intentRegion.putExtra("countryname", JsonUtils.toJson(passportcountry));
                }
                startActivityForResult(intentRegion, CODE_REGION_CHOICE);
                break;
            case R.id.btn_ok:
                submit();
                break;
            default:
                break;
        }
    }

    // 获取服务器对象
    private void initPassengerServer() {
        passengerServer = new PassengerServer();
        progressDialog = new ProgressDialog(this, passengerServer);
    }

    /**
     * 获取常旅客
     */
    private void loadOftenUses() {
        // The store is fetched lazily, because several paths use config and only some of them set
        // it first.
        if (config == null) {
            config = MyApplication.getPreferenceStore();
        }
        // Queries with the user id from the stored VipUser and the fixed arguments "1" and "100".
        passengerServer.queryOftenUses(config.getConfig(VipUser.class).getUserid(), "1", "100",
                new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object result) {
                        handleChanges((OftenUseChange) result);
                    }

                    @Override
                    protected void dialogShow(String progressMsg) {
                        progressDialog.show();
                    }

                    @Override
                    protected void dialogDissmiss(String progressMsg) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    protected void handleChanges(OftenUseChange oftenUseChange) {
                        List<OftenUse> oftenUses = new ArrayList<>();
                        oftenUses.clear();
                        // The fetched list is copied and appended, not merged, to
                        // CoachConfig.oftenUses, which is created first if still null; the screen
                        // then closes.
                        oftenUses = oftenUseChange.getOftenUses();
                        if (CoachConfig.oftenUses == null) {
                            CoachConfig.oftenUses = new ArrayList<OftenUse>();
                        }
                        CoachConfig.oftenUses.addAll(ListHelper.copyList(oftenUses));
                        finish();
                    }

                    @Override
                    protected void handleFailMessage(String message) {
                        // On failure only the dialog is dismissed, so the screen stays open and no
                        // message is shown.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }
                });
    }

    private void initData() {
        Intent intent = getIntent();
        // getExtras() must not return null, so the caller has to pass at least "classname" and
        // "stautename".
        prevClassName = intent.getExtras().getString("classname");
        stautename = intent.getExtras().getString("stautename");
        if ("add".equals(stautename)) {
            tv_title.setText("新增乘车人");
        }
        if ("update".equals(stautename)) {
            tv_title.setText("修改乘车人");
            // Update mode prefills all three fields from the serialized OftenUse and copies its
            // card type and passport country into the form state, so the labels drawn at the end
            // of this method show the edited record.
            updatepositon = intent.getIntExtra("position", -1);
            oftenUseUpdate = (OftenUse) intent.getSerializableExtra("oftenuse");
            et_card_num.setText(StringUtils.nullToEmpty(oftenUseUpdate.getCardid()));
            et_card_num.requestFocus();
            et_name.setText(StringUtils.nullToEmpty(oftenUseUpdate.getName()));
            et_name.requestFocus();
            et_phone.setText(StringUtils.nullToEmpty(oftenUseUpdate.getMobile()));
            et_phone.requestFocus();
            currentType = oftenUseUpdate.getCardtype();
            passportcountry.code = oftenUseUpdate.getPassportcountry();
            passportcountry.name = oftenUseUpdate.getPassportcountryname();
        }
        if ("add".equals(stautename)) {
            tv_title.setText("新增乘车人");
            if (config == null) {
                config = MyApplication.getPreferenceStore();
            }
        }
        // Both views are drawn in every mode, so a new passenger with the default type "1" starts
        // with the region row hidden.
        updateCardTypeView();
        updateRegionView();
        tv_cardtype.requestFocus();
    }

    // 添加乘机人验证
    private void submit() {
        hideKeyboard();
        // The mode decides the path, and each path runs validateInput itself.
        if ("add".equals(stautename)) {
            addPassenger();
        }
        if ("update".equals(stautename)) {
            updatePassenger();
        }
    }

    private void addPassenger() {
        if (!validateInput()) {
            return;
        }
        // A new OftenUse is built from the validated fields; the passport country is attached only
        // for type "5".
        OftenUse oftenUse = new OftenUse();
        oftenUse.setCardid(card);
        oftenUse.setName(name);
        oftenUse.setMobile(phone);
        oftenUse.setCardtype(currentType);
        if ("5".equals(currentType)) {
            oftenUse.setPassportcountry(passportcountry.code);
            oftenUse.setPassportcountryname(passportcountry.name);
        }
        // When isFirstLaunch is true, the record carries the stored user id as vipid and is sent
        // to the server.
        if (AppState.isFirstLaunch) {
            if (config == null) {
                config = MyApplication.getPreferenceStore();
            }
            oftenUse.setVipid(config.getConfig(VipUser.class).getUserid());
            passengerServer.addOftenUse(oftenUse, addHandler);
        } else {
            // A locally held record gets vipid "0" and the current time in milliseconds as its id.
            oftenUse.setVipid("0");
            oftenUse.setId("" + System.currentTimeMillis());
            // The card number must not match any existing passenger's number after both are
            // upper-cased, so "a123" and "A123" clash; entries with a null or empty card number
            // are skipped.
            for (int i = 0; i < CoachConfig.oftenUses.size(); i++) {
                OftenUse of = CoachConfig.oftenUses.get(i);
                if ((of.getCardid() != null) && (of.getCardid().length() > 0)) {
                    if (StringUtils.isEqual(of.getCardid().toUpperCase(), card.toUpperCase())
                            && !StringUtils.isEqual(of.getId(), oftenUse.getId())) {
                        MyApplication.showToast("乘车人证件号码不能重复!");
                        return;
                    }
                }
            }
            // Posts the new record to addHandler as a message tagged HttpCallback.success, so the
            // local path ends in the same handler as a server add.
            Message obtain = Message.obtain();
            obtain.what = HttpCallback.success;
            obtain.obj = oftenUse;
            addHandler.sendMessage(obtain);
        }
    }

    private boolean validateInput() {
        // The three fields are read into name, card and phone first and then checked in that
        // order; the first failure shows a single toast and returns false.
        name = et_name.getText().toString();
        card = et_card_num.getText().toString();
        phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(name)) {
            MyApplication.showToast("请输入姓名");
            et_name.requestFocus();
            return false;
        }
        if (ValidateUtils.hasSpace(name)) {
            MyApplication.showToast("姓名不可以包含空格,请重新填写");
            et_name.setFocusable(true);
            return false;
        }
        if (ValidateUtils.hasDigit(name)) {
            MyApplication.showToast("姓名不可以包含数字,请重新填写");
            et_name.setFocusable(true);
            return false;
        }
        // 对英文姓名正则表达式格式进行验证
        if (ValidateUtils.isEnglish(name)) {
            if ((name.length() < 4) || (name.length() > 30)) {
                MyApplication.showToast("英文姓名4~30个英文");
                et_name.requestFocus();
                return false;
            }
        }
        // 对汉字姓名正则表达式格式进行验证
        if (ValidateUtils.isChinese(name)) {
            if ((name.length() < 2) || (name.length() > 15)) {
                MyApplication.showToast("中文姓名2~15个汉字");
                et_name.requestFocus();
                return false;
            }
        }
        if (TextUtils.isEmpty(card)) {
            MyApplication.showToast("请输入证件号码");
            et_card_num.requestFocus();
            return false;
        }
        // Here the card number is only checked for emptiness and spaces; the duplicate check comes
        // later, in the local path of addPassenger or updatePassenger.
        if (ValidateUtils.hasSpace(card)) {
            MyApplication.showToast("证件号码不可以包含空格,请重新填写");
            et_card_num.setFocusable(true);
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            MyApplication.showToast("请输入手机号");
            et_phone.requestFocus();
            return false;
        }
        if (ValidateUtils.hasSpace(phone)) {
            MyApplication.showToast("手机号不可以包含空格,请重新填写");
            et_phone.setFocusable(true);
            return false;
        }
        if (!ValidateUtils.isMobile(phone)) {
            MyApplication.showToast("手机格式不正确");
            et_phone.requestFocus();
            return false;
        }
        return true;
    }

    private void updatePassenger() {
        if (!validateInput()) {
            return;
        }
        // The edited object is changed in place after validation and before the server or local
        // path runs, so the same instance later goes into the shared lists.
        oftenUseUpdate.setCardid(card);
        oftenUseUpdate.setName(name);
        oftenUseUpdate.setMobile(phone);
        oftenUseUpdate.setCardtype(currentType);
        if ("5".equals(currentType)) {
            oftenUseUpdate.setPassportcountry(passportcountry.code);
            oftenUseUpdate.setPassportcountryname(passportcountry.name);
        }

        if (AppState.isFirstLaunch) {
            String vipid = MyApplication.getPreferenceStore().getConfig(VipUser.class).getUserid();
            oftenUseUpdate.setVipid(vipid);
            passengerServer.updateOftenUse(oftenUseUpdate, updataHandler);
        } else {
            // Runs the same case-insensitive duplicate check as addPassenger, but skips the record
            // being edited by its id, so keeping the record's own card number passes.
            for (int i = 0; i < CoachConfig.oftenUses.size(); i++) {
                OftenUse of = CoachConfig.oftenUses.get(i);
                if ((of.getCardid() != null) && (of.getCardid().length() > 0)) {
                    if (StringUtils.isEqual(of.getCardid().toUpperCase(), card.toUpperCase())
                            && !StringUtils.isEqual(of.getId(), oftenUseUpdate.getId())) {
                        MyApplication.showToast("乘车人证件号码不能重复!");
                        return;
                    }
                }
            }
            finishUpdate();
        }
    }

    // 隐藏软键盘
    private void hideKeyboard() {
        // Hides the soft keyboard once for each field's window token, before any validation toast
        // appears.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_card_num.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
    }

    // 添加到乘机人列表
    private void addToList(OftenUse obj) {
        // When isFirstLaunch is true the list is reloaded from the server, which also closes the
        // screen. Otherwise a copy of the record is appended to both shared lists, so the new
        // passenger is also selected.
        if (AppState.isFirstLaunch) {
            loadOftenUses();
        } else {
            List<OftenUse> oftenUses = new ArrayList<>();
            oftenUses.clear();
            oftenUses.add(obj);
            CoachConfig.oftenUses.addAll(ListHelper.copyList(oftenUses));
            CoachConfig.selectedPassengers.addAll(ListHelper.copyList(oftenUses));
            finish();
        }
    }

    private void finishUpdate() {
        MyApplication.showToast("修改成功");
        // Coming from "OrderFill", the edited record replaces the selected passenger at
        // updatepositon and its later entries with the same id. Coming from "PassengerEditor", it
        // replaces the frequent-use entry at updatepositon and the first selected passenger with
        // the same id.
        if ("OrderFill".equals(prevClassName)) {
            CoachConfig.selectedPassengers.remove(updatepositon);
            CoachConfig.selectedPassengers.add(updatepositon, oftenUseUpdate);
            replaceChildren(updatepositon, oftenUseUpdate);
        }
        if ("PassengerEditor".equals(prevClassName)) {
            CoachConfig.oftenUses.remove(updatepositon);
            CoachConfig.oftenUses.add(updatepositon, oftenUseUpdate);

            for (int index = 0; index < CoachConfig.selectedPassengers.size(); index++) {
                OftenUse obj = CoachConfig.selectedPassengers.get(index);
                // The match runs after the replacement at updatepositon, so it compares against
                // the edited record's id; a null id on a selected passenger is treated as an empty
                // string.
                if (StringUtils.nullToEmpty(obj.getId()).equals(CoachConfig.oftenUses.get(updatepositon).getId())) {
                    CoachConfig.selectedPassengers.remove(index);
                    CoachConfig.selectedPassengers.add(index, oftenUseUpdate);
                    break;
                }
            }
        }
        finish();
    }

    private void replaceChildren(int index, OftenUse oftenUse) {
        // Runs only when the entry at index, which finishUpdate has already replaced, has
        // childrenFlag "0". Walking from the end of the list down, each entry at or after index
        // with the same id gets a clone of the edited record that keeps that entry's own
        // childrenFlag. For example, in [A flag "0", B, A flag "1"] with index 0, position 2 gets
        // the clone with "1", B is left alone, and position 0 gets the clone with "0".
        if ("0".equals(CoachConfig.selectedPassengers.get(index).getChildrenFlag())) {
            for (int counter = CoachConfig.selectedPassengers.size() - 1; counter >= 0; counter--) {
                OftenUse existing = CoachConfig.selectedPassengers.get(counter);
                if (counter >= index && CoachConfig.selectedPassengers.get(index).getId().equals(existing.getId())) {
                    try {
                        OftenUse obj = (OftenUse) oftenUse.clone();
                        obj.setChildrenFlag(existing.getChildrenFlag());
                        CoachConfig.selectedPassengers.remove(counter);
                        CoachConfig.selectedPassengers.add(counter, obj);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 实时改变信息UI
     */
    private void updateCardTypeView() {
        // Types "5" and "6" each get their own card type label, and "5" also uses a different name
        // prompt; every other code shows the default label and prompt.
        String cardtype = getResources().getString(R.string.user_cardtype_sfzcard);
        if ("5".equals(currentType)) {
            cardtype = getResources().getString(R.string.user_cardtype_hzcard);
            tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front4));
        } else if ("6".equals(currentType)) {
            cardtype = getResources().getString(R.string.user_cardtype_gatcard);
            tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front));
        } else {
            tv_namefront.setText(getResources().getString(R.string.user_passengeradd_name_front));
        }

        tv_cardtype.setText(cardtype);
    }

    /**
     * 刷新地区
     */
    private void updateRegionView() {
        // The region row and its divider show only for type "5", and every other type hides both.
        if ("5".equals(currentType)) {
            tv_region.setText(passportcountry.getShowName());
            ll_changeregion.setVisibility(View.VISIBLE);
            vline_changeregion.setVisibility(View.VISIBLE);
        } else {
            ll_changeregion.setVisibility(View.GONE);
            vline_changeregion.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRightButtonClick(TextView title) {
    }

}
