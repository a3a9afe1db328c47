/*
 * Bottom-anchored safety-center dialog with six tappable rows and a close icon. Each tap goes to
 * two optional receivers: an OutClickListener from the host and an ISafeCenterPresent presenter.
 * When built with a presenter, the dialog registers itself as the presenter's view and asks it for
 * contact status on every show(). It also offers setters that change the row status labels. The
 * views exist only after onCreate has run init(), so the label setters must wait until the dialog
 * has been created or shown once.
 */
package cn.ixmelia.phone.oldmancar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;

public class SafeCenterDialog extends Dialog implements View.OnClickListener,
        ISafeCenterPresent.IVSafeCenter {

    /**
     * Context that init() uses to inflate the dialog layout.
     */
    private Context context;
    private ImageView iv_safety_center_close;
    /**
     * Row containers that receive clicks; all are looked up in init() and stay null until onCreate
     * has run.
     */
    private LinearLayout ll_safety_center_autonym, ll_safety_center_recording, ll_safety_center_contact, ll_safety_center_journey_share, ll_safety_center_number, ll_safety_center_alarm;
    /**
     * Status labels beside the rows, rewritten by the label setters below; the alarm row has no
     * label field, so its text never changes here.
     */
    private TextView tv_safety_center_autonym,tv_safety_center_recording,tv_safety_center_contact,tv_safety_center_journey,tv_safety_center_number;
    private OutClickListener outClickListener;
    /**
     * Null when the two-argument constructor is used; every presenter call in this class is
     * null-checked for that case.
     */
    ISafeCenterPresent iSafeCenterPresent;

    /**
     * Replaces the receiver of tap callbacks; passing null silences them, because each callback is
     * null-checked.
     */
    public void setOutClickListener(OutClickListener outClickListener) {
        this.outClickListener = outClickListener;
    }

    /**
     * The full constructor binds the presenter in both directions, so the presenter argument must
     * not be null or setIView throws a NullPointerException.
     */
    public SafeCenterDialog(Context context, OutClickListener outClickListener,ISafeCenterPresent iSafeCenterPresent) {
        super(context, R.style.theme_dialog_canlendar);
        // Bottom gravity and zero decor padding are set up front; show() applies them again on the
        // live window attributes.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.context = context;
        this.outClickListener = outClickListener;
        this.iSafeCenterPresent = iSafeCenterPresent;
        iSafeCenterPresent.setIView(this);
    }

    /**
     * Listener-only variant: with no presenter, taps reach only the OutClickListener and show()
     * skips the contact query.
     */
    public SafeCenterDialog(Context context, OutClickListener outClickListener) {
        super(context, R.style.theme_dialog_canlendar);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.context = context;
        this.outClickListener = outClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content is built here rather than in a constructor, so the row and label views exist
        // only once the dialog has been created.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void show() {
        // Width and height are changed after super.show() and written back with setAttributes,
        // which stretches the sheet across the screen and sizes it to its content.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        // The contact query runs on every show, so the contact label can be refreshed each time
        // the dialog reopens.
        if (iSafeCenterPresent != null){
            iSafeCenterPresent.isHaveContact();
        }
    }

    private void init() {
        // Inflated without a parent view; the window size is set later in show().
        View calendarView = View.inflate(context, R.layout.netcar_safecenter_dialog, null);
        this.setContentView(calendarView);
        iv_safety_center_close = (ImageView) calendarView.findViewById(R.id.iv_safety_center_close);
        ll_safety_center_autonym = (LinearLayout) calendarView.findViewById(R.id.ll_safety_center_autonym);
        ll_safety_center_recording = (LinearLayout) calendarView.findViewById(R.id.ll_safety_center_recording);
        ll_safety_center_contact = (LinearLayout) calendarView.findViewById(R.id.ll_safety_center_contact);
        ll_safety_center_journey_share = (LinearLayout) calendarView.findViewById(R.id.ll_safety_center_journey_share);
        ll_safety_center_number = (LinearLayout) calendarView.findViewById(R.id.ll_safety_center_number);
        ll_safety_center_alarm = (LinearLayout) calendarView.findViewById(R.id.ll_safety_center_alarm);
        tv_safety_center_autonym = (TextView) calendarView.findViewById(R.id.tv_safety_center_autonym);
        tv_safety_center_recording= (TextView) calendarView.findViewById(R.id.tv_safety_center_recording);
        tv_safety_center_contact= (TextView) calendarView.findViewById(R.id.tv_safety_center_contact);
        tv_safety_center_journey= (TextView) calendarView.findViewById(R.id.tv_safety_center_journey);
        tv_safety_center_number= (TextView) calendarView.findViewById(R.id.tv_safety_center_number);
        // The dialog is the click handler for the close icon and all six rows, and onClick tells
        // them apart by view id.
        iv_safety_center_close.setOnClickListener(this);
        ll_safety_center_autonym.setOnClickListener(this);
        ll_safety_center_recording.setOnClickListener(this);
        ll_safety_center_contact.setOnClickListener(this);
        ll_safety_center_journey_share.setOnClickListener(this);
        ll_safety_center_number.setOnClickListener(this);
        ll_safety_center_alarm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row notifies the host listener first, then the presenter, then closes the dialog;
        // only the alarm row leaves the dialog open.
        switch (v.getId()) {
            case R.id.iv_safety_center_close:
                handleDialogDismiss();
                break;
            case R.id.ll_safety_center_autonym:
                if (outClickListener != null) {
                    outClickListener.AuthenticationOnClickListener();
                }
                if (iSafeCenterPresent != null) {
                    iSafeCenterPresent.authentication();
                }
                handleDialogDismiss();
                break;
            case R.id.ll_safety_center_recording:
                if (outClickListener != null) {
                    outClickListener.JourneyRecordingOnClickListener();
                }
                if (iSafeCenterPresent != null) {
                    iSafeCenterPresent.journeyRecording();
                }
                handleDialogDismiss();
                break;
            case R.id.ll_safety_center_contact:
                if (outClickListener != null) {
                    outClickListener.contactOnClickListener();
                }
                if (iSafeCenterPresent != null) {
                    iSafeCenterPresent.setContactPerson();
                }
                handleDialogDismiss();
                break;
            case R.id.ll_safety_center_journey_share:
                if (outClickListener != null) {
                    outClickListener.shareOnClickListener();
                }
                if (iSafeCenterPresent != null) {
                    // Sharing is the only row that makes two presenter calls, and
                    // controllBeforeView runs before routerShare.
                    iSafeCenterPresent.controllBeforeView();
                    iSafeCenterPresent.routerShare();
                }
                handleDialogDismiss();
                break;
            case R.id.ll_safety_center_number:
                if (outClickListener != null) {
                    outClickListener.NumberProtectOnClickListener();
                }
                if (iSafeCenterPresent != null) {
                    iSafeCenterPresent.numberProtect();
                }
                handleDialogDismiss();
                break;
            // There is no handleDialogDismiss call here, so after an alarm tap the dialog stays on
            // screen and closeOnClickListener does not fire.
            case R.id.ll_safety_center_alarm:
                if (outClickListener != null) {
                    outClickListener.policeCallOnClickListener();
                }
                if (iSafeCenterPresent != null) {
                    iSafeCenterPresent.oneKeyCall();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The isShowing guard stops a second call, or a tap after dismissal, from firing
     * closeOnClickListener again.
     */
    private void handleDialogDismiss() {
        if (isShowing()) {
            if (outClickListener != null) {
                outClickListener.closeOnClickListener();
            }
            dismiss();
        }
    }

    /**
     * true：已认证；false：去认证
     * @param isAuthentication
     */
    public void isAuthentication(boolean isAuthentication) {
        if (isAuthentication){
            tv_safety_center_autonym.setText("已认证");
        }else {
            tv_safety_center_autonym.setText("去认证");
        }
    }

    /**
     * true：已授权；false：去授权
     * @param booleanRecording
     */
    public void isJourneyRecording(boolean booleanRecording) {
        if (booleanRecording){
            tv_safety_center_recording.setText("已授权");
        }else {
            tv_safety_center_recording.setText("去授权");
        }
    }

    /**
     * true：已设置；false：去设置
     * @param booleanContactShow
     */
    public void setContactShow(boolean booleanContactShow) {
        if (booleanContactShow){
            tv_safety_center_contact.setText("已设置");
        }else {
            tv_safety_center_contact.setText("去设置");
        }
    }

    /**
     * true：去分享；false：查看
     * @param booleanShare
     */
    public void isWhetherShare(boolean booleanShare) {
        // This mapping runs the other way from the other setters: true shows the invitation 去分享
        // and false shows 查看.
        if (booleanShare){
            tv_safety_center_journey.setText("去分享");
        }else {
            tv_safety_center_journey.setText("查看");
        }
    }

    /**
     * 拦截返回键，不关闭对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check reads the event's own key code rather than keyCode; every other key falls
        // through to Dialog's default handling, so the dialog can only be closed by the close icon
        // or a row tap.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Host callbacks fired next to the presenter calls; closeOnClickListener comes only from
     * handleDialogDismiss.
     */
    public interface OutClickListener {
        void closeOnClickListener();

        void AuthenticationOnClickListener();

        void JourneyRecordingOnClickListener();

        void contactOnClickListener();

        void settingContactTopOnClickListener(LinearLayout ll_info);

        void shareOnClickListener();

        void NumberProtectOnClickListener();

        void policeCallOnClickListener();
    }
}
