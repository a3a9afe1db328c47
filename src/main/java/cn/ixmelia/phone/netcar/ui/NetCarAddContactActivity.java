/*
 * Lets the user add a new emergency contact or edit an existing one, with the mode, prefilled name
 * and phone, and contact ID taken from the launching Intent. Name and phone can be typed, or
 * filled from the system contact picker once READ_CONTACTS is granted. Submitting checks both
 * fields, then sends them with the logged-in VipUser's id and name through NetcarApi.addContact.
 * On success it sets a result on the launching Intent and finishes. Add and edit use different
 * result codes and extra keys.
 */
package cn.ixmelia.phone.netcar.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.bean.AgreementMessageCode;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermissionResult;

import java.util.List;

public class NetCarAddContactActivity extends BaseTranslucentActivity {

    @TAInject
    private LinearLayout ll_contact_callBook;

    @TAInject
    private TextView contact_addresslist;

    @TAInject
    private TextView tv_sure_commit;

    private NetcarApi netcarServer;

    private EditText et_contactName;
    private EditText et_contactPhone;
    private TextView tv_contact_headline;

    /**
     * Mode flag: 1 means add, and any other value means edit.
     */
    private int isSetAdd;
    /**
     * Server-side ID of the contact being edited; it is sent only by updateContact, while
     * addContact sends null in its place.
     */
    private String setContactsID;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_netcar_addcontact);
        Intent intent = getIntent();
        // A missing extra yields 0, so a launch without "isSetAdd" opens in edit mode.
        isSetAdd = intent.getIntExtra("isSetAdd", 0);//0设置1新增
        String name = intent.getStringExtra("setContactsName");
        String phone = intent.getStringExtra("setContactsPhone");
        setContactsID = intent.getStringExtra("setContactsID");

        if (isSetAdd == 1){
            setTitle("添加紧急联系人");
            tv_contact_headline.setText("添加紧急联系人");
            tv_sure_commit.setText("确认添加");
        }else{
            setTitle("修改紧急联系人");
            tv_contact_headline.setText("修改紧急联系人");
            tv_sure_commit.setText("确认修改");
            // Only edit mode prefills the inputs, using the name and phone passed in by the
            // caller.
            et_contactName.setText(name);
            et_contactPhone.setText(phone);
        }

    }


    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.ll_contact_callBook:
                startTargetActivity(NetCarAddContactActivity.class);
                break;
            case R.id.contact_addresslist://通讯录 获取权限
                initReadPermission();
                break;
            case R.id.tv_sure_commit:
                String name = et_contactName.getText().toString();
                String phone = et_contactPhone.getText().toString();
                // The name is checked before the phone, so with both fields empty only the name
                // prompt is shown.
                if (StringUtils.isEmpty(name)) {
                    MyApplication.showToast("请填写联系人名称");
                } else if (StringUtils.isEmpty(phone)) {
                    MyApplication.showToast("请填写联系人手机号");
                } else {
                    // The same validated values go to either path; only the saved ID and the
                    // success handling differ.
                    if (isSetAdd == 1){
                        addContact(name, phone);
                    }else{
                        updateContact(name, phone);
                    }
                }
                break;
        }
    }

    protected void initReadPermission() {
        String title = mContext.getString(R.string.permission_alert_title_read_address_book),
                content = mContext.getString(R.string.permission_alert_message_read_address_book);
        // Request code 1113 belongs to the permission request only. Once access is granted, the
        // contact picker is started with request code 1, which onActivityResult matches. A denial
        // adds nothing beyond the library's own handling.
        com.zyq.easypermission.EasyPermission.build().mRequestCode(1113).mAlertInfo(AgreementMessageCode.REQUEST_CODE_READ_CONTACTS.getPermissionAlertInfo()).mPerms(new String[]{Manifest.permission.READ_CONTACTS}).mAutoOpenAppDetails(true).mResult(new EasyPermissionResult() {
            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            }
            @Override
            public void onPermissionsDismiss(int requestCode, List<String> permissionsList) {
                super.onPermissionsDismiss(requestCode, permissionsList);
            }
        }).requestPermission();
    }

    /**
     * Creates the shared NetcarApi lazily, as addContact does, then sends the existing
     * setContactsID so the server call edits that contact.
     */
    private void updateContact(final String contactName, final String contactPhone) {
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // Assumes a VipUser is stored in the config; its user id and username are sent with every
        // contact save.
        VipUser vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
        netcarServer.addContact(setContactsID,contactName, contactPhone, vipUser.getUserid(), vipUser.getUsername(), new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                // The success payload is cast to String; onContactSaved ignores it and uses the
                // submitted name and phone instead.
                onContactSaved((String) obj);
            }

            protected void onContactSaved(String personalBill) {
                MyApplication.showToast("修改成功");

                // Reuses the launching Intent as the result data, so its original extras
                // (isSetAdd, setContactsID and the old name and phone) are returned too, with the
                // name and phone overwritten. Result code 200 marks an edit.
                Intent it = getIntent();
                it.putExtra("setContactsName", contactName);
                it.putExtra("setContactsPhone", contactPhone);
                setResult(200, it);
                finish();
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.showToast(errorMsg);
            }

            // The dialog hooks are empty, so no progress indicator is shown while the request
            // runs.
            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

        });
    }

    private void addContact(final String contactName, final String contactPhone) {
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        VipUser vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
        // A null ID is what separates this path from updateContact in the shared API call.
        netcarServer.addContact(null,contactName, contactPhone, vipUser.getUserid(), vipUser.getUsername(), new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                onContactSaved((String) obj);
            }

            protected void onContactSaved(String personalBill) {
                MyApplication.showToast("添加成功");

                Intent it = getIntent();
                // Add uses "AddContacts…" keys and result code 20, unlike the "setContacts…" keys
                // and code 200 used for edits. A caller can tell the two outcomes apart by either.
                it.putExtra("AddContactsName", contactName);
                it.putExtra("AddContactsPhone", contactPhone);
                setResult(20, it);
                finish();
            }

            @Override
            protected void handleFailMessage(String errorMsg) {
                MyApplication.showToast(errorMsg);
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a completed pick from the request started in initReadPermission is handled; a
        // cancelled pick leaves the fields unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            Uri uri = intent.getData();
            // Each readContact call queries the provider again. Any non-null result has length 2,
            // so the fields are filled whenever the picked row's cursor was returned. Index 1 may
            // still be null if no phone was found.
            if (this.readContact(uri) != null && this.readContact(uri).length > 0) {
                String[] contact = this.readContact(uri);
                et_contactName.setText(contact[0]);
                et_contactPhone.setText(contact[1]);
            }
        }
    }


    /**
     * Two-step lookup. The picked contact's row gives the display name and _ID, and that ID then
     * filters the phone table on CONTACT_ID, taking the first number row. The result is {name,
     * phone}, or null only when the first query returns no cursor.
     */
    private String[] readContact(Uri uri) {
        Cursor cursor, phoneCursor = null;
        String name, phone, id;
        ContentResolver resolver;

        String[] contact = new String[2];
        resolver = getContentResolver();
        cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
            id = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
            // If the contact has no phone rows, reading the empty cursor throws; the exception is
            // swallowed here and index 1 stays null, while the name is still returned.
            try {
                phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
                if (phoneCursor != null) {
                    phoneCursor.moveToFirst();
                    phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contact[1] = phone;
                }
            } catch (Exception e) {
            } finally {
                // The cleanup runs on both success and failure, closing the phone cursor if one
                // was opened and always closing the contact cursor.
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
                cursor.close();
            }
            // The name is stored after the try block, so it is returned even when the phone lookup
            // failed.
            contact[0] = name;
        } else {
            return null;
        }
        return contact;
    }

}
