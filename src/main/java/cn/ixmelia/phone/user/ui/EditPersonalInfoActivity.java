/*
 * Edits the signed-in user's nickname. The field starts with the stored nickname; the save button
 * or the title-bar button validates the text and sends it to the account API. On success the
 * handler writes the nickname into the cached UserInfo and closes the screen. A city picker fills
 * a location label, but that value is not sent, because the region arguments are empty strings.
 * Leaving through the title-bar back button with a changed, non-empty nickname first asks for
 * confirmation.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.user.account.UserAccountApi;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.view.CityPicker;
import cn.ixmelia.phone.user.view.CityPickerListener;

import com.ta.annotation.TAInject;

public class EditPersonalInfoActivity extends BaseTranslucentActivity implements CityPickerListener {

    private EditText et_nickname;
    private TextView tv_location;
    @TAInject
    private ImageView img_clear;
    @TAInject
    private Button btn_save;
    
    private CityPicker cityPicker;
    
    private UserAccountApi accountSafeServer;
    
    private PreferenceConfig config;

    private UserInfo userInfo;

    private ProgressDialog progressDialog;

    private TipDialog tipDialog;
    
    /**
     * Receives the result of updateUserInfo and shows or hides the progress dialog when asked.
     */
    private ResultHandler handler = new ResultHandler()
    {
    	@Override
    	protected void handleSuccessMessage(Object msgobj) {
    		// The success payload is cast to String and shown as the toast, so it must be a
    		// String.
    		onNicknameSaved((String) msgobj);
    	}

    	protected void onNicknameSaved(String msgstring) {
    		// Reads the field again when the request succeeds, rather than reusing the text that
    		// was sent; the two differ only if the user edited the field while the request ran.
    		String nickname = et_nickname.getText().toString();
    		userInfo.usernickname = nickname;
    		// Saves the updated object, so later reads of UserInfo from the config manager return
    		// the new nickname.
    		MyApplication.getConfigManager().setConfig(userInfo);
    		MyApplication.showToast(msgstring);
    		finish();
    	}
    	
    	@Override
    	protected void handleFailMessage(String msgstring) {
    		MyApplication.showToast(msgstring);
    	}
    	
    	@Override
    	protected void mHandleMessage(Message msg) {
    	}
    	@Override
    	protected void dialogDissmiss(String msgstring) {
    		progressDialog.dismiss();
    	}
    	@Override
    	protected void dialogShow(String msgstring) {
    		progressDialog.show();

    	}
    };
    private ResultHandler myHandler;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonTexts("修改昵称","", "保存",R.drawable.back, 0);
        setContentView(R.layout.activity_edit_personalinfo);
        // Passes this activity as the listener, so the picked city arrives in getCity.
        cityPicker = new CityPicker(this,this);
        accountSafeServer = new UserAccountApi();
        progressDialog = new ProgressDialog(this, accountSafeServer);
        config = MyApplication.getConfigManager();
        userInfo = config.getConfig(UserInfo.class);
        et_nickname.setText(StringUtils.nullToEmpty(userInfo.usernickname));
        // The clear icon is visible only when the field starts out non-empty.
        if (StringUtils.isNotEmpty(et_nickname.getText().toString())) {
        	img_clear.setVisibility(View.VISIBLE);
		}else{
			img_clear.setVisibility(View.GONE);
		}
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                String nickname = et_nickname.getText().toString();

                if (!validateNickname(nickname,et_nickname )) {
                	return;
				}else {
					// Like the title-bar button, this sends empty region fields.
					saveUserInfo("2", nickname, "", "", "");
				}
                break;
            case R.id.ll_select_city:
                // Hides the keyboard first so it does not cover the picker.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
                }
                cityPicker.show();
                break;
            case R.id.img_clear:
            	img_clear.setVisibility(View.GONE);
            	et_nickname.setText("");
            	break;
        }
    }

    @Override
    public void getCity(String city) {
        // Only updates the label; the saved update does not read it.
        tv_location.setText(city);
    }
    
    @Override
    protected void onRightButtonClick(TextView rightBut) {
    	String nickname = et_nickname.getText().toString();
    	if (!validateNickname(nickname,et_nickname )) {
    		return;
    	}
        saveUserInfo("2", nickname, "", "", "");
    }
    
    @Override
    protected void onLeftButtonClick(TextView leftBut) {
    	// The first button discards the edit and finishes the screen; the second only closes the
    	// dialog and keeps the user here.
    	tipDialog = new TipDialog(EditPersonalInfoActivity.this, "", "是否放弃当前修改的信息",
    			new String[]{"放弃", "点错了"},
    			new View.OnClickListener[]{
    						new View.OnClickListener() {
    							@Override
    							public void onClick(View view) {
    								finish();
    							}
    			}, new View.OnClickListener() {
    				@Override
    				public void onClick(View view) {
    					tipDialog.dismiss();
    				}
    			}});

    	String nickname = et_nickname.getText().toString();
    	tv_location.getText().toString();
    	// The dialog appears only for a non-empty nickname that differs from the stored one. For
    	// example, stored "张三" edited to "李四" asks first, while an empty field or an unchanged
    	// "张三" leaves at once.
    	if(!nickname.equals("")){
    		if (!nickname.equals(userInfo.usernickname)) {
    			tipDialog.show();
    		}else{
    			finish();
    		}
    	}else{
    		finish();
    	}
    	
    }

    /**
     * Checks the nickname and shows a toast for the first rule it breaks.
     */
    private boolean validateNickname(String nickname,EditText editText) {
        if (TextUtils.isEmpty(nickname)) {
            MyApplication.showToast("请填写昵称");
            editText.setFocusable( true );
            return false;
        }
        if (IdCardUtil.hasSpace(nickname)) {
            MyApplication.showToast("昵称不可以包含空格,请重新填写");
            editText.setFocusable( true );
            return false;
        }
        if (IdCardUtil.hasSpecialChars(nickname)) {
            MyApplication.showToast("昵称不可以包含特殊字符,请重新填写");
            editText.setFocusable( true );
            return false;
        }
        if (IdCardUtil.hasDigit(nickname)) {
            MyApplication.showToast("昵称不可以包含数字,请重新填写");
            editText.setFocusable( true );
            return false;
        }
        if (IdCardUtil.isLettersOnly(nickname)) {
            MyApplication.showToast("昵称不能为英文,请重新填写");
            editText.setFocusable( true );
            return false;
        }
        if (!IdCardUtil.isChineseOnly(nickname)) {
            MyApplication.showToast("请输入合法中文昵称");
            editText.setFocusable( true );
            return false;
        }
        if (IdCardUtil.isChineseOnly(nickname) ) {
        	if (nickname.length() < 2 || nickname.length() > 10) {
        		MyApplication.showToast("中文姓名2~10个汉字");
        		editText.requestFocus();
        		return false;
        	}
        }
        return true;
    }

    private void saveUserInfo(String sex, String nickName, String city, String prov, String district){
		accountSafeServer.updateUserInfo(sex, nickName, city, prov, district, "", "", "", handler);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker and consumes the press; only when the picker is closed
        // does the default back handling run.
        if (cityPicker.isShow()) {
            cityPicker.close();
            return;
        }
        super.onBackPressed();
    }

}
