/*
 * Screen for managing emergency contacts and automatic trip sharing. It loads contacts from
 * NetcarApi, shows them through NetcarContactItemAdapter and keeps a parallel list of
 * BatchShareRouteParam entries, one per contact, holding each contact's auto-share flag. A master
 * switch, the per-row check boxes and the counter shareNum are kept in step, and isCheckeds tells
 * the switch listener when the code itself is flipping the switch. A wheel popup picks start and
 * end hours and sends them to shareTrip with mode "1". Leaving the screen through the title button
 * or the back key sends the time range plus every contact's flag as JSON with mode "2".
 */
package cn.ixmelia.phone.oldmancar.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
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
import cn.ixmelia.phone.netcar.bean.ContactRealutBean.Contact;
import cn.ixmelia.phone.netcar.ui.NetCarAddContactActivity;
import cn.ixmelia.phone.user.bean.VipUser;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/***
 * 老年版中的紧急联系人设定设置联系人界面
 */

public class OldManAddEmergencyActivity extends BaseTranslucentActivity {
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private TipDialog deleteDialog;
	private ListView  emergency_ContactsList;
	private NetcarApi netcarServer;
	/**
	 * Contacts shown in the list; index i here, in shareRouteParamsList and in the adapter all
	 * refer to the same contact.
	 */
	private List<Contact> list;
	/**
	 * Built in the same order as list on every load, updated by the row check boxes, shrunk on
	 * delete and serialized to JSON when leaving.
	 */
	private List<BatchShareRouteParam> shareRouteParamsList;
	private EditText et_contactName, et_contactPhone;
	private NetcarContactItemAdapter adapter;
	/**
	 * Row index recorded just before the edit screen is opened.
	 */
	private int setPosition;
	private String[] split;
	/**
	 * Start-end text of the last contact found with auto-share on during loading.
	 */
	private String time;
	private ProgressDialog progressDialog;
	/**
	 * Mirrors the switch state; resetAutoShareFlags and the time-save callback read it.
	 */
	private boolean isCheckedShare=false;
	/**
	 * When false, the switch listener's "on" branch skips the adapter update once and sets the
	 * flag back to true.
	 */
	private boolean isCheckeds=true;
	private TextView tv_conact_tip;
    //开启自动分享的联系人数量
	private int shareNum=0;
	private LinearLayout ll_contacts,ll_havenocontact_initial;
    @TAInject
	private LinearLayout ll_effective_time,ll_address_book;
    @TAInject
	private LinearLayout emergency_li_TimeSegment;
    @TAInject
    private TextView emergency_TimeSegment;
    @TAInject
    private Switch switch1;
    @TAInject
    private TextView emergency_AddContacts;
    @TAInject
    private TextView tv_new_add;
    private LinearLayout ll_listview_addcontact;//添加联系人布局
    private ListViewInScrollView listview_contact;//联系人的ListView

	/**
	 * Hour indices for the two wheels (start 0-23, end 0-24) and the matching "HH:00" strings sent
	 * to the server; both default to midnight.
	 */
	private int firstTime=0,twoTime=0;
	private  String firstTimeString="00:00",twoTimeString="00:00";
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		// The layout is set first so the views exist, then data loading starts, then the switch
		// listener is attached.
		setContentView(R.layout.activity_old_man_add_emergency);
		// 头视图
		setTitleAndButtonIcons("", R.drawable.back, 0);
		// 初始化数据
		initData();
		//开关设置监听器
		setSwitchListener();
	}


    /**
     * 设置自动分享的是否开启
     */
    private void setSwitchListener(){
      //监听自动分享的开关是否被设置
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on normally puts the adapter in type 1 and redraws it. If code set
                // isCheckeds to false before switching on, that update is skipped once. Turning
                // off always sets type 2.
                if(isChecked){//===============开===================
                    isCheckedShare= true;//已经被开启
                    if(isCheckeds){
                        adapter.setIsStitchType(1);//开启自动分享
                        adapter.notifyDataSetChanged();
                        isCheckeds=true;
                    }else{
                        isCheckeds=true;
                    }

                }else{//================关===================
                    isCheckedShare=false;//还未开启
                    adapter.setIsStitchType(2);//关闭自动分享
                    adapter.notifyDataSetChanged();
                      isCheckeds=true;

                }

            }
        });
    }

	@Override
	public void setListenerAction(View v) {
		// Request code 10 opens the add screen, and result code 20 makes onActivityResult reload.
		// The address book path uses request code 1 for both the permission request and the
		// contact picker.
		switch (v.getId()) {
		case R.id.emergency_TimeSegment:
			// 选择时间段
			showTimePicker();
			break;
		case R.id.emergency_AddContacts:
            //添加新的紧急联系人
			Intent intent=new Intent(mContext,NetCarAddContactActivity.class);
			intent.putExtra("isSetAdd",1);
			startActivityForResult(intent,10);
			break;
            case R.id.ll_address_book:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED)
                {// 没权限则申请
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_CONTACTS }, 1);
                } else {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(pickIntent, 1);
                }
                break;
		case R.id.tv_new_add://添加新的紧急联系人
            addContact();
			break;
	}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 1 is the READ_CONTACTS request from setListenerAction. Once granted, the picker
		// opens straight away so the user does not have to tap again.
		if (requestCode == 1)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// 申请到权限了
				Intent pickIntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(pickIntent, 1);
			} else
			{
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both lists must exist before loadContacts, because its callback clears and refills them
		// instead of creating them.
		list = new ArrayList<Contact>();
		shareRouteParamsList = new ArrayList<BatchShareRouteParam>();
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
	
		progressDialog = new ProgressDialog(this, netcarServer);
        // 联系人的总布局
        ll_contacts.setVisibility(View.GONE);

		// 查询自动分享联系人的api接口
		loadContacts();

	}

	/**
	 * 添加联系人
	 */
	private void addContact() {
		// Both fields must be non-empty before anything is sent. The signed-in VipUser from the
		// config store supplies the owner id and name.
		final String name = et_contactName.getText().toString();
		String phone = et_contactPhone.getText().toString();
		if (StringUtils.isEmpty(name)) {
			MyApplication.showToast("请填写联系人名称");
			return;
		}
		if (StringUtils.isEmpty(phone)) {
			MyApplication.showToast("请填写联系人手机号");
			return;
		}
		VipUser vipUserInfo = MyApplication.getConfigStore().getConfig(VipUser.class);
		netcarServer.addContact(null, name, phone, vipUserInfo.getUserid(),
				vipUserInfo.getUsername(), new ResultHandler() {

					@Override
					protected void handleSuccessMessage(Object result) {
						onAddSuccess((String) result);
					}

					protected void onAddSuccess(String result) {
						MyApplication.showToast("");
						// After a successful add, the whole list is fetched again instead of
						// appending locally, so the order matches the server.
						loadContacts();
					}

					@Override
					protected void handleFailMessage(String result) {
						MyApplication.showToast(result);
					}

					@Override
					protected void dialogDissmiss(String token) {

					}

					@Override
					protected void dialogShow(String token) {

					}

					@Override
					protected void mHandleMessage(Message msg) {

					}
				});

	}

	/**
	 * 获得自动分享的联系人
	 */
	private void loadContacts() {
		netcarServer.getContacts(new ResultHandler() {

			@Override
			protected void handleSuccessMessage(Object result) {
				onContactsLoaded((ContactRealutBean) result);
			}

			protected void onContactsLoaded(ContactRealutBean result) {
                // An empty result changes nothing, so the list, adapter and views from an earlier
                // load stay as they were.
                if(result.contactList.size()!=0){

				list.clear();
				shareRouteParamsList.clear();
				shareNum=0;
                    ll_havenocontact_initial.setVisibility(View.GONE);
                    ll_contacts.setVisibility(View.VISIBLE);
					ll_effective_time.setVisibility(View.VISIBLE);
					list.addAll(result.contactList);
					// A new adapter is made on each load, so setAdapterListener must run again at
					// the end of this callback to attach the row listeners.
					adapter = new NetcarContactItemAdapter(mContext, list);
					emergency_ContactsList.setAdapter(adapter);
					// 动态计算listview的高度
					int totalHeight = 0;
					for (int i = 0, len = adapter.getCount(); i < len; i++) {
						// adapter.getCount()返回数据项的数目
						View listItem = adapter.getView(i, null, emergency_ContactsList);
						listItem.measure(0, 0);
						// 计算子项的宽高
						totalHeight += listItem.getMeasuredHeight();
						// 统计所有子项的总高度
					}
					ViewGroup.LayoutParams params = emergency_ContactsList.getLayoutParams();
					params.height = totalHeight + emergency_ContactsList.getDividerHeight() * (adapter.getCount() - 1);
					emergency_ContactsList.setLayoutParams(params);
					// 查询是否开启自动化分享
					if (adapter.isStitchChecked()) {
						isCheckeds=false;
						switch1.setChecked(true);
						isCheckeds=true;
					}
					// 查询是否开启自动分享
					for (Contact con : list) {
						if ("1".equals(con.isautoshare)) {
							shareRouteParamsList.add(new BatchShareRouteParam(con.id, "1"));
							time = con.autosharestarttime+"-"+con.autoshareendtime;
                            firstTimeString=con.autosharestarttime;
                            twoTimeString=con.autoshareendtime;
							emergency_TimeSegment.setText(firstTimeString + "-" + twoTimeString);
							try {
								 firstTime=Integer.valueOf(firstTimeString.split(":")[0]);
								 twoTime=Integer.valueOf(twoTimeString.split(":")[0]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							shareNum++;
						} else {
							shareRouteParamsList.add(new BatchShareRouteParam(con.id, "0"));
						}
					}
					setAdapterListener();
				}
			}

			@Override
			protected void dialogDissmiss(String token) {

			}

			@Override
			protected void dialogShow(String token) {

			}

			@Override
			protected void handleFailMessage(String result) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	/**
	 * 设置adapter监听
	 */
	private void setAdapterListener() {
		adapter.setOnOutClickListener(new NetcarContactItemAdapter.OnOutClickListener() {

			@Override
			public void idCheckedClickListener(CompoundButton buttonView, boolean isChecked, int position) {

				if (isChecked) {

					// The entry at the row's position is replaced. When the count goes from 0 to
					// 1, the switch is turned on with isCheckeds false, so the adapter's row
					// states are not rewritten.
					shareRouteParamsList.set(position, new BatchShareRouteParam(list.get(position).id, "1"));
					shareNum++;
					if (shareNum == 1) {// 第一次选中时打开自动分享开关
					      isCheckeds = false;
					      switch1.setChecked(true);
					}

				} else {
					shareRouteParamsList.set(position, new BatchShareRouteParam(list.get(position).id, "0"));
					shareNum--;
					// The last unchecked row turns the switch off, which makes the listener set
					// adapter type 2.
					if (shareNum == 0) {
						switch1.setChecked(false);
					}

				}

			}

			@Override
			public void deleteClickListener(int position) {
				// Two-button confirmation: the first button only closes the dialog, the second
				// runs the delete.
				deleteDialog=new  TipDialog(mContext, "", "", new String[]{"",""}, new View.OnClickListener[]{new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  deleteDialog.dismiss();
					  }
				  },new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  deleteDialog.dismiss();
					  	  // At least one contact must remain. The delete request is sent, then the
					  	  // local list, the param list and the list height are updated at once.
					  	  // The request's callbacks reload from the server afterwards.
					  	  if(list.size()>1){
							  // 点击删除之后，应该把数据删除掉，并且更新adapter，更新之前还需做请求网络操作
							  deleteContact(list.get(position).id);
							  list.remove(list.get(position));
							  shareRouteParamsList.remove(position);
							  int totalHeight = 0;
							  for (int i = 0, len = adapter.getCount(); i < len; i++) {
								  // adapter.getCount()返回数据项的数目
								  View listItem = adapter.getView(i, null, emergency_ContactsList);
								  listItem.measure(0, 0);
								  // 计算子项的宽高
								  totalHeight += listItem.getMeasuredHeight();
								  // 统计所有子项的总高度
							  }
							  ViewGroup.LayoutParams params = emergency_ContactsList.getLayoutParams();
							  params.height = totalHeight + emergency_ContactsList.getDividerHeight() * (adapter.getCount() - 1);
							  emergency_ContactsList.setLayoutParams(params);
							  adapter.notifyDataSetChanged();
						  }else{
							  MyApplication.showToast("请至少保留一位紧急联系人！");
						  }
					  }
				  }});
				deleteDialog.show();
			}

			@Override
			public void editClickListener(int position) {
				// Request code 100 opens the edit screen with the contact's name, phone and id. A
				// result code of 200 reloads the list.
				setPosition=position;
				 Contact contact=list.get(position);
				 Intent intent=new Intent(mContext,NetCarAddContactActivity.class);
				intent.putExtra("isSetAdd", 2);
				intent.putExtra("setContactsName", contact.passengername);
				intent.putExtra("setContactsPhone", contact.passengerphone);
				intent.putExtra("setContactsID", contact.id);
				startActivityForResult(intent, 100);
			}

		});
	}
	/**
	 * 删除紧急联系人
	 */
	private void deleteContact(String contactsID){

		// Both success and failure reload the list, so the rows removed locally in the dialog are
		// replaced by what the server holds.
		netcarServer.deleteContact(contactsID, new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object result) {
				onDeleteSuccess((String) result);
			}

			protected void onDeleteSuccess(String result) {
				MyApplication.showToast("");
				loadContacts();
			}

			@Override
			protected void dialogDissmiss(String token) {

			}

			@Override
			protected void dialogShow(String token) {

			}

			@Override
			protected void handleFailMessage(String result) {
				MyApplication.showToast(result);
				loadContacts();
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// A picked address book contact only fills the name and phone fields. Nothing is saved
		// until tv_new_add is tapped.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data)
		{

			Uri uri = data.getData();

			if (readContact(uri) != null && readContact(uri).length > 0)
			{
				String[] contactInfo = readContact(uri);

				et_contactName.setText(contactInfo[0]);
				et_contactPhone.setText(contactInfo[1]);
			}

		}
/*进入添加联系人页面回调*/
		if(requestCode==10&&resultCode==20){
            loadContacts();
		}
/*进入紧急联系人编辑界面回调*/
		if(requestCode==100&&resultCode==200){
			loadContacts();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showTimePicker() {
		   //设置弹框视图
		   View popviews = LayoutInflater.from(mContext).inflate(R.layout.dialog_recommon_share, null);
		   final PopupWindow popupWindow = new PopupWindow(popviews, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		 //设置触摸事件
		   popupWindow.setTouchable(true);
		   popupWindow.setBackgroundDrawable(new ColorDrawable());
		   popupWindow.setFocusable(false);
		   popupWindow.showAtLocation((View) mContext.findViewById(R.id.ll_contacts), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,100);
		   
		    final WheelView wv1 = (WheelView) popviews.findViewById(R.id.from_time);
		    final WheelView wv2 = (WheelView) popviews.findViewById(R.id.to_time);
		    TextView s_tv_no_open = (TextView) popviews.findViewById(R.id.noOpen);
		    TextView s_tv_open = (TextView) popviews.findViewById(R.id.yesOpen);
		    ImageView s_iv_close = (ImageView) popviews.findViewById(R.id.close);
		    final int oldFirstTime = firstTime, oldTwoTime = twoTime;
		    final String oldFirstTimeString = firstTimeString, oldTwoTimeString = twoTimeString;
	        

		    // The end wheel runs to 24 so a range can end at 24:00, while the start wheel stops at
		    // 23.
		    wv1.setAdapter(new NumericWheelAdapter(0, 23));
		    wv1.setCurrentItem(firstTime);
		    wv2.setCurrentItem(twoTime);
		    wv1.setLabel(":00");
		    wv1.setCyclic(false);
		    wv1.isCenterLabel(false);
		    wv1.setTextColorCenter(getResources().getColor(R.color.green));
		    wv1.setTextSize(18);
		    wv1.setLineSpacingMultiplier(2);
		    wv2.setAdapter(new NumericWheelAdapter(0, 24));
		    wv2.setLabel(":00");
		    wv2.setCyclic(false);
		    wv2.isCenterLabel(false);
		    wv2.setTextColorCenter(getResources().getColor(R.color.green));
		    wv2.setTextSize(18);
		    wv2.setLineSpacingMultiplier(2);
		    // 添加滚动选择监听

		    wv1.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(int index) {
						// Each scroll writes the field at once. This is why the close and decline
						// buttons must restore the captured values.
						firstTime=index;
						// The string is the hour passed through StringUtils.padNumber, followed by
						// ":00".
						firstTimeString=StringUtils.padNumber(firstTime, 2, false)+":00";
				}
			});
		    wv2.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(int index) {
					  twoTime =index;
					  twoTimeString=StringUtils.padNumber(twoTime, 2, false)+":00";
				}
			});
		    s_iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					firstTime=oldFirstTime; twoTime=oldTwoTime;
					firstTimeString=oldFirstTimeString; twoTimeString=oldTwoTimeString;
					popupWindow.dismiss();
				}
			});
		    s_tv_no_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					firstTime=oldFirstTime; twoTime=oldTwoTime;
					firstTimeString=oldFirstTimeString; twoTimeString=oldTwoTimeString;
					popupWindow.dismiss();
				}
			});
		    // The label is updated before the request. Mode "1" with an empty contact JSON saves
		    // only the range. The popup stays open if the save fails.
		    s_tv_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 先设置时间
					emergency_TimeSegment.setText(firstTimeString+"-"+twoTimeString);
					// 只提交自动分享的时间段，不带联系人信息
					netcarServer.shareTrip(firstTimeString,twoTimeString,"", "1", new ResultHandler() {
						@Override
						protected void handleSuccessMessage(Object result) {
							onTimeSaved((String) result);
						}

						protected void onTimeSaved(String result) {
                        // If the switch was off, it is turned on with isCheckeds true so the
                        // listener sets type 1. If it was already on, isCheckeds is left false, so
                        // the next switch-on skips the adapter update.
                        if(!isCheckedShare){
							isCheckeds=true;
							switch1.setChecked(true);
						}else{
							isCheckeds=false;
						}
							popupWindow.dismiss();

						}

						@Override
						protected void handleFailMessage(String result) {

						}

						@Override
						protected void dialogDissmiss(String token) {

						}

						@Override
						protected void dialogShow(String token) {

						}

						@Override
						protected void mHandleMessage(Message msg) {

						}
					});
				}
			});


	}

	@Override
	protected void onLeftButtonClick(TextView tv) {
		super.onLeftButtonClick(tv);
		// Flags are cleared before serializing, so with the switch off every contact is sent as
		// "0". The screen finishes only after a successful save. On failure a toast is shown and
		// the screen stays.
		resetAutoShareFlags();
		Gson gson = new Gson();
		String recommmonSaveJson = gson.toJson(shareRouteParamsList);
		netcarServer.shareTrip(firstTimeString, twoTimeString, recommmonSaveJson, "2", new ResultHandler() {

			@Override
			protected void handleSuccessMessage(Object result) {
				onSaveSuccess((String) result);
			}

			@Override
			protected void dialogDissmiss(String token) {
				progressDialog.dismiss();
			}

			@Override
			protected void dialogShow(String token) {
				progressDialog.show();
			}

			protected void onSaveSuccess(String result) {

				finish();
			}

			@Override
			protected void handleFailMessage(String result) {
				MyApplication.showToast(result);
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
	}

	/**
	 * 返回键返回
	 * 还原switch
	 */
	@Override
	public void onBackPressed() {
		// 还原switch
		resetAutoShareFlags();
		// Sends the same mode "2" save as the title button. super.onBackPressed runs right after
		// the request is sent, without waiting for the response.
		Gson gson = new Gson();
		String recommmonSaveJson = gson.toJson(shareRouteParamsList);
		netcarServer.shareTrip(firstTimeString, twoTimeString, recommmonSaveJson, "2", new ResultHandler() {

			@Override
			protected void handleSuccessMessage(Object result) {
				onSaveSuccess((String) result);
			}

			@Override
			protected void dialogDissmiss(String token) {
				progressDialog.dismiss();
			}

			@Override
			protected void dialogShow(String token) {
				progressDialog.show();
			}

			protected void onSaveSuccess(String result) {

				finish();
			}

			@Override
			protected void handleFailMessage(String result) {
				MyApplication.showToast(result);
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}
		});
		super.onBackPressed();
		
	}

	// 自动分享未开启时，清除所有联系人的自动分享标记
	private void resetAutoShareFlags() {
		// Flags change only when isCheckedShare is false. With the switch on, each entry keeps the
		// value set by its row check box.
		if (shareRouteParamsList == null) return;
		for (BatchShareRouteParam param: shareRouteParamsList) {
			if (!isCheckedShare) {
				if (param != null) param.setIsautoshare("0");
			}
		}
	}

	/**
	 * Returns {name, phone} for the picked contact, or null if the query gives no cursor. The
	 * phone comes from the first row of Phone data for that contact id ("data1" column) and stays
	 * null if there is none.
	 */
	private String[] readContact(Uri uri){
		//定义对象
		String[]contacts=new String[2];
		//获取ContentReslover 类的实例
		ContentResolver resolver = getContentResolver();
		//过滤
		Cursor cursor=resolver.query(uri, null, null, null, null);
		if(cursor!=null){
			//移动到数据的第一行
			cursor.moveToFirst();
			//取出姓名
			String contactName=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			//将联系人姓名存放在数组的第一个位置
			contacts[0]=contactName;
			//取出联系人id号
			String conractId=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			//根据id号过滤数据
			Cursor cursor_phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="+conractId,null, null);
			//移动到数据的第一行
			if(cursor_phone!=null && cursor_phone.moveToFirst()){
				// 内容有可能为多个值，在获取时要进行健壮性判断
				String mobile=cursor_phone.getString(cursor_phone.getColumnIndex("data1"));
				//将手机存放到数组的第二个位置
				contacts[1]=mobile;

			}
			//关闭游标
			cursor_phone.close();
			cursor.close();
			return contacts;

		}
			return  null;
	}
}
