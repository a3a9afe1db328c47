/*
 * Lets the user manage emergency contacts for ride sharing and choose which contacts, and which
 * hour window, get the trip shared automatically. loadContacts fetches the contacts from NetcarApi
 * and rebuilds two index-aligned lists: list holds the contacts shown by the adapter, and
 * shareRouteParamsList holds one id plus auto-share flag per contact. Row checkboxes, the master
 * switch and the hour picker update those lists and the time strings. Leaving the page by the back
 * key or the left title button serialises shareRouteParamsList with Gson and sends it through
 * shareTrip in mode "2". Adding, editing or deleting a contact goes to the server and then reloads
 * the whole list.
 */
package cn.ixmelia.phone.netcar.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.bean.AgreementMessageCode;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ListViewInScrollView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.app.view.pickerview.NumericWheelAdapter;
import cn.ixmelia.phone.app.view.pickerview.OnItemSelectedListener;
import cn.ixmelia.phone.app.view.pickerview.WheelView;
import cn.ixmelia.phone.netcar.adapter.NetcarContactItemAdapter;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.BatchShareRouteParam;
import cn.ixmelia.phone.netcar.bean.ContactRealutBean;
import cn.ixmelia.phone.user.bean.VipUser;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import java.util.ArrayList;
import java.util.List;

public class NetCarAddEmergencyActivity extends BaseTranslucentActivity {

    @TAInject
    private LinearLayout emergency_li_TimeSegment;
    @TAInject
    private TextView emergency_TimeSegment;
    @TAInject
    private Switch switch1;
    @TAInject
    private TextView emergency_AddContacts;
    @TAInject
    private LinearLayout ll_address_book;
    private ListView emergency_ContactsList;
    /**
     * Contacts as returned by the server, in display order. Position i here matches position i in
     * shareRouteParamsList, so both lists are always cleared, filled, and have items removed
     * together.
     */
    private List<ContactRealutBean.Contact> list;
    private NetcarContactItemAdapter adapter;
    /**
     * Row index of the contact last opened for editing.
     */
    private int setPosition;
    @TAInject
    private LinearLayout ll_effective_time;
    private TextView tv_conact_tip;
    private ListViewInScrollView listview_contact;
    private LinearLayout ll_listview_addcontact;
    @TAInject
    private TextView tv_new_add;
    private EditText et_contactName;
    private EditText et_contactPhone;
    private LinearLayout ll_contacts;
    private TipDialog deleteDialog;

    /**
     * One entry per contact, holding its id and "1" or "0" for auto-share. This list is sent as
     * JSON when the page is left.
     */
    private List<BatchShareRouteParam> shareRouteParamsList;
    private ProgressDialog progressDialog;
    private NetcarApi netcarServer;

    /**
     * Mirrors the master switch: true while it is on. initViews reads it before saving.
     */
    private boolean isCheckedShare = false;
    /**
     * One-shot flag read by the switch listener. Code sets it to false just before it calls
     * setChecked(true) itself, so that the listener skips refreshing the adapter. The listener
     * then sets it back to true.
     */
    private boolean isCheckeds=true;

    /**
     * Number of contacts currently marked for auto-share. It moves 0→1 and 1→0 to drive the master
     * switch.
     */
    private int shareNum = 0;

    private LinearLayout ll_havenocontact_initial;

    /**
     * Hours used as wheel indexes, 0 to 23 for the start and 0 to 24 for the end (24:00 ends the
     * day). The strings below are the "HH:mm" values sent to the server.
     */
    private int firstTime = 0;//起始时
    private int twoTime = 0;//结束时

    private String firstTimeString = "00:00";//起始时
    private String twoTimeString = "00:00";//结束时

    private String[] split;
    private String time;


    @Override
    public void initPage(Bundle savedInstanceState) {
        // The layout must be set before initData, which touches ll_contacts and starts the first
        // load. The switch listener is attached after that.
        setContentView(R.layout.activity_netcar_emergency);
        setTitleAndButtonIcons("紧急联系人", R.drawable.back, 0);
        initData();
        setupSwitchListener();
    }

    /**
     * Prepares shareRouteParamsList for saving. When the master switch is off, every non-null
     * entry is forced to "0" whatever its row checkbox says, so two contacts marked "1" and "0"
     * are both sent as "0". When the switch is on, entries are left as they are.
     */
    private void initViews() {
        if (shareRouteParamsList == null) {
            return;
        }
        for (BatchShareRouteParam batchShareRouteParam : shareRouteParamsList) {
            if (!isCheckedShare) {
                if (batchShareRouteParam != null) {
                    batchShareRouteParam.setIsautoshare("0");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The flags are normalised first so the JSON sent matches the switch state.
        initViews();
        String result = new Gson().toJson(shareRouteParamsList);
        // Mode "2" sends the per-contact list with the current hour window. super.onBackPressed
        // runs straight after the request is issued and does not wait for these callbacks.
        netcarServer.shareTrip(firstTimeString, twoTimeString, result, "2", new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object msg) {
                String result = (String) msg;
                onSaveSuccess(result);
            }

            protected void onSaveSuccess(String result) {
                finish();
            }


            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogDissmiss(String what) {
                // progressDialog was built in initData around the same netcarServer.
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String what) {
                progressDialog.show();
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.showToast(errorMsg);
            }
        });
        super.onBackPressed();
    }

    @Override
    protected void onLeftButtonClick(TextView negativeButton) {
        super.onLeftButtonClick(negativeButton);
        // Same normalisation as the back key, so the saved flags reflect the master switch.
        initViews();
        String result = new Gson().toJson(shareRouteParamsList);
        // Same save as the back key. Here this method itself calls finish() only from the success
        // callback, and a failed save shows its error message.
        netcarServer.shareTrip(firstTimeString, twoTimeString, result, "2", new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object msg) {
                String result = (String) msg;
                onSaveSuccess(result);
            }

            protected void onSaveSuccess(String result) {
                finish();
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogDissmiss(String what) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String what) {
                progressDialog.show();
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.showToast(errorMsg);
            }
        });
    }

    /**
     * Pushes the switch state into the adapter. Type 1 is used when on and type 2 when off,
     * followed by a redraw. The adapter is created by loadContacts and must exist before the
     * switch changes.
     */
    private void setupSwitchListener() {
        //Switch监听
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isCheckedShare = true;
                    // isCheckeds is false only when code flipped the switch itself. In that case
                    // the adapter refresh is skipped once, and the flag is restored either way.
                    if (isCheckeds) {
                        adapter.setIsStitchType(1);
                        adapter.notifyDataSetChanged();

                        isCheckeds = true;
                    } else {
                        isCheckeds = true;
                    }

                } else {
                    isCheckedShare = false;
                    // Turning the switch off always refreshes, whatever isCheckeds says.
                    adapter.setIsStitchType(2);
                    adapter.notifyDataSetChanged();
                    isCheckeds = true;
                }
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        // Dispatches clicks by view id. The four handled ids open the hour picker, the phone's
        // address book, save the typed contact, or open the add-contact page.
        switch (v.getId()) {
            case R.id.emergency_TimeSegment:
                showTimePicker();
                break;
            case R.id.ll_address_book:
                // 读取通讯录
                String title = mContext.getString(R.string.permission_alert_title_read_address_book);
                String message = mContext.getString(
                        R.string.permission_alert_message_read_address_book);
                // Request code 1113 is for the permission prompt only. After access is granted,
                // the system contact picker is started with request code 1, and onActivityResult
                // copies the chosen name and number into the two input fields.
                EasyPermission.build()
                        .mRequestCode(1113)
                        .mAlertInfo(AgreementMessageCode.REQUEST_CODE_READ_CONTACTS
                                .getPermissionAlertInfo())
                        .mPerms(new String[]{"android.permission.READ_CONTACTS"})
                        .mAutoOpenAppDetails(true)
                        .mResult(new EasyPermissionResult() {
                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intent, 1);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, List<String> permissionsDenied) {
                                // A refusal does nothing beyond the library default.
                                // mAutoOpenAppDetails(true) lets the library send the user to the
                                // app settings.
                                super.onPermissionsDismiss(requestCode, permissionsDenied);
                            }
                        })
                        .requestPermission();

                break;
            case R.id.tv_new_add:
                addContact();
                break;
            case R.id.emergency_AddContacts:
                Intent intentTwo = new Intent(mContext, NetCarAddContactActivity.class);
                // isSetAdd 1 opens the page in add mode. Result code 20 on request 10 makes
                // onActivityResult reload the list.
                intentTwo.putExtra("isSetAdd", 1);
                startActivityForResult(intentTwo, 10);
                break;
            default:
                break;
        }
    }

    private void initData() {
        // Both lists start empty, so later code can clear and fill them without null checks.
        list = new ArrayList<>();
        shareRouteParamsList = new ArrayList<>();
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // The progress dialog is tied to this API instance, so the request and the dialog share
        // one object.
        progressDialog = new ProgressDialog(this, netcarServer);

        // The contact section stays hidden until a load returns at least one contact.
        ll_contacts.setVisibility(View.GONE);
        loadContacts();
    }

    /**
     * Saves the contact typed into the two fields. Both must be non-empty, otherwise a toast is
     * shown and nothing is sent. The user id and name come from the VipUser stored in the config
     * store. On success the whole list is reloaded rather than patched in place.
     */
    private void addContact() {
        String contactName = et_contactName.getText().toString();
        String contactPhone = et_contactPhone.getText().toString();
        if (StringUtils.isEmpty(contactName)) {
            MyApplication.showToast("请填写联系人名称");
            return;
        }
        if (StringUtils.isEmpty(contactPhone)) {
            MyApplication.showToast("请填写联系人手机号");
            return;
        }
        VipUser vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
        netcarServer.addContact(null, contactName, contactPhone, vipUser.getUserid(), vipUser.getUsername(),
                new ResultHandler() {
                    @Override
                    protected void handleSuccessMessage(Object msg) {
                        String result = (String) msg;
                        onAddSuccess(result);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    protected void onAddSuccess(String result) {
                        MyApplication.showToast("添加成功");
                        loadContacts();
                    }

                    @Override
                    protected void dialogDissmiss(String what) {

                    }

                    @Override
                    protected void dialogShow(String what) {

                    }

                    @Override
                    protected void handleFailMessage(String errorMsg) {
                        MyApplication.showToast(errorMsg);
                    }
                });
    }

    /**
     * Fetches the contacts and, when there is at least one, rebuilds every piece of state that
     * depends on them. An empty result or a failure changes nothing, so on the first load the
     * contact section stays hidden.
     */
    private void loadContacts() {
        netcarServer.getContacts(new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object msg) {
                ContactRealutBean result = (ContactRealutBean) msg;
                onContactsLoaded(result);
            }

            protected void onContactsLoaded(ContactRealutBean result) {
                if (result.contactList.size() != 0) {

                    // Clearing both lists and the counter together keeps them index-aligned and
                    // stops shareNum from counting the same contacts twice across reloads.
                    list.clear();
                    shareRouteParamsList.clear();
                    shareNum = 0;
                    ll_havenocontact_initial.setVisibility(View.GONE);//无紧急联系人
                    ll_contacts.setVisibility(View.VISIBLE);//有紧急联系人
                    ll_effective_time.setVisibility(View.VISIBLE);//有紧急联系人
                    list.addAll(result.contactList);
                    // A new adapter is made on each load, which is why the row listeners are
                    // attached again at the end.
                    adapter = new NetcarContactItemAdapter(mContext, list);
                    emergency_ContactsList.setAdapter(adapter);
                    // Gives the list a fixed height equal to all its rows, so it shows fully
                    // inside a scrolling parent. Each row is measured unconstrained and the
                    // dividers are added between rows. For example, 3 rows of 120 px with a 2 px
                    // divider give 360 + 2 × 2 = 364 px.
                    int totalHeight = 0;
                    for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                        View listItem = adapter.getView(i, null, emergency_ContactsList);
                        listItem.measure(0, 0); // 计算子项View 的宽高
                        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                    }

                    ViewGroup.LayoutParams params = emergency_ContactsList.getLayoutParams();
                    params.height = totalHeight + (emergency_ContactsList.getDividerHeight() * (adapter.getCount() - 1));
                    emergency_ContactsList.setLayoutParams(params);
                    // When the adapter reports auto-share on, the switch is turned on with
                    // isCheckeds set to false. The listener then records the state but skips the
                    // redraw for the new adapter.
                    if (adapter.isStitchChecked()) {
                        isCheckeds = false;
                        switch1.setChecked(true);
                        isCheckeds = true;
                    }
                    // Fills shareRouteParamsList in the same order as list and counts the
                    // auto-shared contacts. Each auto-shared contact overwrites the hour window,
                    // so the last one in the list sets the label and the wheel positions.
                    for (int i = 0; i < list.size(); i++) {
                        //判断是否自动发送
                        if ("1".equals(list.get(i).isautoshare)) {

                            shareRouteParamsList.add(new BatchShareRouteParam(list.get(i).id, "1"));
                            time = list.get(i).autosharestarttime + "-" + list.get(i).autoshareendtime;

                            firstTimeString = list.get(i).autosharestarttime;//起始时
                            twoTimeString = list.get(i).autoshareendtime;//结束时
                            emergency_TimeSegment.setText(firstTimeString + "-" + twoTimeString);

                            try {
                                // The hour is the part before the colon, so "08:00" gives 8. On a
                                // parse failure the exception is printed and the hours keep their
                                // previous values, while the strings already hold the server text.
                                firstTime = Integer.valueOf(firstTimeString.split(":")[0]);//起始时
                                twoTime = Integer.valueOf(twoTimeString.split(":")[0]);//结束时
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            shareNum++;
                        } else {
                            shareRouteParamsList.add(new BatchShareRouteParam(list.get(i).id, "0"));
                        }
                    }
                    setAdapterListener();
                }

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogDissmiss(String what) {

            }

            @Override
            protected void dialogShow(String what) {

            }

            @Override
            protected void handleFailMessage(String errorMsg) {
            }
        });
    }


    private void setAdapterListener() {
        // The listeners take row positions, which index both list and shareRouteParamsList.
        adapter.setOnOutClickListener(new NetcarContactItemAdapter.OnOutClickListener() {
            @Override
            public void editClickListener(int position) {
                setPosition = position;
                ContactRealutBean.Contact contact = list.get(position);
                Intent intent = new Intent(mContext, NetCarAddContactActivity.class);
                // isSetAdd 2 opens the page in edit mode with the current name, phone and id.
                // Result code 200 on request 100 triggers a reload.
                intent.putExtra("isSetAdd", 2);
                intent.putExtra("setContactsName", contact.passengername);
                intent.putExtra("setContactsPhone", contact.passengerphone);
                intent.putExtra("setContactsID", contact.id);
                startActivityForResult(intent, 100);
            }

            @Override
            public void deleteClickListener(final int position) {

                deleteDialog = new TipDialog(mContext, "提示", "确认删除紧急联系人？", new String[]{"取消", "确认"}, new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                                // At least one contact must remain, so the last one cannot be
                                // deleted from here. The server request goes out first, and the
                                // local copy is then trimmed without waiting for the reply.
                                if (list.size() > 1) {
                                    deleteContact(list.get(position).id);
                                    list.remove(list.get(position));
                                    // Removing the same index from both lists keeps their
                                    // positions matched for later checkbox events and for the
                                    // save.
                                    shareRouteParamsList.remove(position);
                                    // Re-measures the height after the removal, using the same
                                    // sum-of-rows-plus-dividers rule as in loadContacts.
                                    int totalHeight = 0;
                                    for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

                                        View listItem = adapter.getView(i, null, emergency_ContactsList);
                                        listItem.measure(0, 0); // 计算子项View 的宽高
                                        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                                    }

                                    ViewGroup.LayoutParams params = emergency_ContactsList.getLayoutParams();
                                    params.height = totalHeight + (emergency_ContactsList.getDividerHeight() * (adapter.getCount() - 1));
                                    emergency_ContactsList.setLayoutParams(params);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    MyApplication.showToast("请至少保留一位紧急联系人！");
                                }
                            }
                        }
                });
                deleteDialog.show();


            }

            @Override
            public void idCheckedClickListener(CompoundButton checkBox, boolean isChecked, int position) {
                if (isChecked) {
                    shareRouteParamsList.set(position, new BatchShareRouteParam(list.get(position).id, "1"));
                    shareNum++;
                    if (shareNum == 1) {
                        isCheckeds = false;
                        switch1.setChecked(true);
                    }

                } else {
                    shareRouteParamsList.set(position, new BatchShareRouteParam(list.get(position).id, "0"));
                    shareNum--;

                    if (shareNum == 0) {
                        switch1.setChecked(false);

                    }
                }
            }
        });
    }

    /**
     * Removes a contact on the server. The row was already removed locally, so both success and
     * failure reload the list to match the server again.
     */
    private void deleteContact(String id) {
        netcarServer.deleteContact(id, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object msg) {
                String result = (String) msg;
                onDeleteSuccess(result);
            }

            protected void onDeleteSuccess(String result) {
                MyApplication.showToast("删除成功");
                loadContacts();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogDissmiss(String what) {

            }

            @Override
            protected void dialogShow(String what) {

            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.showToast(errorMsg);
                // After a failed delete the reload brings the removed row back.
                loadContacts();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the system contact picker. The fields are filled only when a URI row could
        // be read. contact[1] stays null when the contact has no number, so the phone field is
        // then set from null.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String name = "";
            if (getContactFromUri(uri) != null && getContactFromUri(uri).length > 0) {
                String[] contact = getContactFromUri(uri);
                name = contact[0];
                et_contactName.setText(name);
                et_contactPhone.setText(contact[1]);
            }
        }
        // Result 20 from the add page and result 200 from the edit page both mean the server list
        // changed.
        if (requestCode == 10 && resultCode == 20) {
            loadContacts();
        }
        if (requestCode == 100 && resultCode == 200) {
            loadContacts();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a bottom popup with two hour wheels for the auto-share window. The current hours and
     * strings are saved first, so close and cancel can restore them after the wheels have changed
     * the fields.
     */
    private void showTimePicker() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recommon_share, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(false);
        // The popup is anchored to ll_contacts, bottom and centred, 100 px up from the bottom
        // edge.
        window.showAtLocation((View) mContext.findViewById(R.id.ll_contacts), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);

        WheelView firstTimeWheel = (WheelView) view.findViewById(R.id.from_time);
        WheelView twoTIimeWheel = (WheelView) view.findViewById(R.id.to_time);
        final TextView noOpen = (TextView) view.findViewById(R.id.noOpen);
        final TextView yesOpen = (TextView) view.findViewById(R.id.yesOpen);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        final int oldFirstTime = firstTime;
        final int oldTwoTime = twoTime;
        final String oldFirstTimeString = firstTimeString;
        final String oldTwoTimeString = twoTimeString;


        // The start wheel offers 0 to 23 and the end wheel 0 to 24. A wheel index is therefore the
        // hour itself, and the saved hours select the starting items directly.
        firstTimeWheel.setAdapter(new NumericWheelAdapter(0, 23));
        firstTimeWheel.setCurrentItem(firstTime);
        twoTIimeWheel.setCurrentItem(twoTime);
        firstTimeWheel.setLabel(":00");
        firstTimeWheel.setCyclic(false);
        firstTimeWheel.isCenterLabel(false);
        firstTimeWheel.setTextColorCenter(getResources().getColor(R.color.green));
        firstTimeWheel.setTextSize(18);
        firstTimeWheel.setLineSpacingMultiplier((float) 2.0);


        twoTIimeWheel.setAdapter(new NumericWheelAdapter(0, 24));
        twoTIimeWheel.setLabel(":00");
        twoTIimeWheel.setCyclic(false);
        twoTIimeWheel.isCenterLabel(false);
        twoTIimeWheel.setTextColorCenter(getResources().getColor(R.color.green));
        twoTIimeWheel.setTextSize(18);
        twoTIimeWheel.setLineSpacingMultiplier((float) 2.0);

        // Choices take effect on the fields as the wheel moves. Closing or cancelling the popup
        // restores the earlier hours.
        firstTimeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                firstTime = index;
                // The index is formatted by StringUtils.padNumber with width 2 and followed by
                // ":00". This is the same shape that loadContacts reads back by splitting on the
                // colon.
                firstTimeString = StringUtils.padNumber(firstTime, 2, false) + ":00";
            }
        });
        twoTIimeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                twoTime = index;
                twoTimeString = StringUtils.padNumber(twoTime, 2, false) + ":00";
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the snapshot taken when the popup opened, cancelling any wheel moves.
                firstTime = oldFirstTime;
                twoTime = oldTwoTime;
                firstTimeString = oldFirstTimeString;
                twoTimeString = oldTwoTimeString;
                window.dismiss();
            }
        });
        noOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTime = oldFirstTime;
                twoTime = oldTwoTime;
                firstTimeString = oldFirstTimeString;
                twoTimeString = oldTwoTimeString;
                window.dismiss();
            }
        });
        yesOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is updated at once. The window is then sent through shareTrip in mode
                // "1" with an empty contact list, so only the hours are saved here.
                emergency_TimeSegment.setText(firstTimeString + "-" + twoTimeString);
                netcarServer.shareTrip(firstTimeString, twoTimeString, "", "1", new ResultHandler() {
                    @Override
                    protected void handleSuccessMessage(Object msg) {
                        String result = (String) msg;
                        onTimeSaved(result);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void dialogDissmiss(String what) {

                    }

                    @Override
                    protected void dialogShow(String what) {

                    }

                    protected void onTimeSaved(String s) {
                        // A saved window turns the master switch on if it was off. isCheckeds is
                        // true here, so the listener also switches the adapter to type 1. If the
                        // switch was already on, only the flag is cleared.
                        if (!isCheckedShare) {

                            isCheckeds = true;
                            switch1.setChecked(true);
                        } else {
                            isCheckeds = false;
                        }
                        // The popup closes only on success. A failed save leaves it open and shows
                        // no message.
                        window.dismiss();
                    }

                    @Override
                    protected void handleFailMessage(String errorMsg) {

                    }
                });
            }
        });


    }

    /**
     * Reads the display name and first phone number of a picked contact into a two-item array,
     * [name, phone]. It returns null only when the contact URI cannot be queried, and the phone
     * item stays null when no number row exists.
     */
    private String[] getContactFromUri(Uri nameUri) {
        ContentResolver resolver = getContentResolver();
        Cursor nameCursor = resolver.query(nameUri, null, null, null, null);
        if (nameCursor != null) {
            nameCursor.moveToFirst();
            String[] info = new String[2];
            String nameContent = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
            info[0] = nameCursor.getString(nameCursor.getColumnIndex(nameContent));
            // The contact _ID links the picked contact to its rows in the phone-number table,
            // queried next through CONTACT_ID.
            String id = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.Contacts._ID));
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            Cursor phoneCursor = resolver.query(phoneUri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
            if (phoneCursor != null) {
                // a contact may have no phone number
                if (phoneCursor.moveToFirst()) {
                    String phoneContent = ContactsContract.CommonDataKinds.Phone.NUMBER;
                    info[1] = phoneCursor.getString(phoneCursor.getColumnIndex(phoneContent));
                }
                // Each cursor is closed after use, the phone cursor first.
                phoneCursor.close();
            }
            nameCursor.close();
            return info;

        } else {
            return null;
        }
    }

}
