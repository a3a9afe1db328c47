/*
 * A feedback form with an optional contact number. A text watcher on the content field enables the
 * submit button once text is present, shows the character count and locks the field past 300
 * characters. On submit, the content must be non-empty and the contact either empty or a phone
 * number accepted by IdCardUtil. FeedbackSubmitter then sends both, with the ProgressDialog shown
 * and dismissed through the ResultHandler callbacks. On success a non-cancelable dialog appears,
 * and its OK button closes the screen.
 */
package cn.ixmelia.phone.user.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.tool.IdCardUtil;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.user.account.FeedbackSubmitter;

import com.ta.annotation.TAInject;

/**
 * 我的-意见反馈
 */
public class UserSuggestActivity extends BaseTranslucentActivity implements TextWatcher {
    private FeedbackSubmitter suggestServer; //意见与服务
    @TAInject
    private Button btn_commint;
    private EditText et_suggestcontact; //联系方式
    private TextView text_total_number;
    private EditText et_suggestcontent; //建议内容

    private ProgressDialog progressDialog; //菊花
    private Dialog successDialog; //成功提示

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonIcons(getString(R.string.title_user_suggestion), R.drawable.back, 0);
        setContentView(R.layout.usersuggest);

        suggestServer = new FeedbackSubmitter();
        this.progressDialog = new ProgressDialog(this, suggestServer);
        //监听
        et_suggestcontent.addTextChangedListener(this);

        // Starts disabled until content is typed.
        btn_commint.setEnabled(false);
    }

    @Override
    public void setListenerAction(View v) {

        switch (v.getId()) {
            case R.id.btn_commint:

                //获取建议内容和联系方式 ，同时验证是否合法
                String suggestion = et_suggestcontent.getText().toString();
                String contact = et_suggestcontact.getText().toString();
                LogUtils.logDebug("UserSuggestActivity", "建议:" + suggestion + "\n联系方式:" + contact);

                if (StringUtils.isEmpty(suggestion)) {
                    MyApplication.showToast("请先填写宝贵的意见和建议~");
                } else if (!StringUtils.isEmpty(contact) && !IdCardUtil.isPhoneNumber(contact)) {
                    MyApplication.showToast("请输入正确的手机号");
                } else {
                    //提交意见+联系方式
                    submitSuggest(suggestion, contact);
                }

                break;

        }
    }

    //提交意见+联系方式
    private void submitSuggest(String suggestion, String contact) {
        suggestServer.submitFeedback(suggestion, contact, new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object obj) {
                onSuggestSubmitted((String) obj);
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
            }

            @Override
            protected void dialogDissmiss(String message) {
                // Any exception from dismiss is printed and swallowed, so it can't break the
                // callback.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void dialogShow(String message) {
                progressDialog.show();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            // The result string is not used; any success shows the dialog.
            protected void onSuggestSubmitted(String result) {
                showSuccessDialog();
            }
        });
    }

    //提交建议成功-显示提示
    private void showSuccessDialog() {
        successDialog = new Dialog(this, R.style.tip_dialog_update);

        View view = getLayoutInflater().inflate(R.layout.dialog_suggest_success, null);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK acts only while the dialog is showing; it closes the dialog, then finishes
                // the screen.
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                    finish();
                }
            }
        });

        successDialog.setContentView(view);
        // Back can't close the dialog, so OK is the only way out.
        successDialog.setCancelable(false);
        successDialog.show();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, 120 characters shows "120" and keeps the field editable; at 301 a toast
        // appears and the field is disabled.
        if (!TextUtils.isEmpty(s)) {
            btn_commint.setEnabled(true);
            if (s.length() <= 300) {
                et_suggestcontent.setEnabled(true);
                text_total_number.setText("" + s.length());
            } else {
                MyApplication.showToast("最大可输入300个字符");
                et_suggestcontent.setEnabled(false);
            }
        } else {
            // Empty content disables submit, re-enables the field and resets the count to "0".
            btn_commint.setEnabled(false);
            et_suggestcontent.setEnabled(true);
            text_total_number.setText("0");
        }
    }
}
