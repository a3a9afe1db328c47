/*
 * Builds and shows the booking screen's pickers and pop-up dialogs for one Activity, and passes
 * each choice back through the CitycarApplyListener set with setMyDialogPresent. The public toshow
 * methods are entry points. The date and time ones parse a preset string into a Calendar, build a
 * TimePickerView and show it. The others hand off to private builders that inflate a layout, size
 * the window, wire click handlers and show a new Dialog on each call. Each dialog field keeps only
 * the latest instance, which its own handlers dismiss. setMyDialogPresent must run before a
 * picker, notes, passenger or pay choice is confirmed, because those handlers call the listener
 * without a null check.
 */
package cn.ixmelia.phone.citycar.appointment.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.http.LimitTextWatcher;
import cn.ixmelia.phone.app.view.pickerview.ArrayWheelAdapter;
import cn.ixmelia.phone.app.view.pickerview.CustomListener;
import cn.ixmelia.phone.app.view.pickerview.NumericWheelAdapter;
import cn.ixmelia.phone.app.view.pickerview.OnItemSelectedListener;
import cn.ixmelia.phone.app.view.pickerview.TimePickerView;
import cn.ixmelia.phone.app.view.pickerview.WheelView;
import cn.ixmelia.phone.citycar.appointment.listener.CitycarApplyListener;
import cn.ixmelia.phone.citycar.cityusecar.bean.RemarkItems;
import cn.ixmelia.phone.citycar.cityusecar.view.FlowLayout;
import cn.ixmelia.phone.citycar.ticket.adapter.CitycarPassengerNumAdapter;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDateVO;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarOrderPrepareResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One instance per Activity. The Activity supplies the layout inflater, the window manager and the
 * theme context for every dialog built here.
 */
public class MyDialogPresent {

    private Activity context;

    private Dialog useCarTypeDialog;

    private Dialog priceDialog;

    private Dialog notesDialog;

    private FlowLayout remarkitems_group;
    private RadioGroup rg_xingli;

    /**
     * Receives confirmed selections: date, time, notes, passenger count and pay confirmation. It
     * stays null until setMyDialogPresent runs.
     */
    private CitycarApplyListener dialogShow;

    /**
     * Replaced on every showSelectNumDialog call. The confirm and cancel handlers dismiss
     * whichever instance this field holds at click time.
     */
    private Dialog selectNumDialog;//订单下单时选择

    /**
     * Set by showSelectNumDialog and read by GalleryPagerAdapter.getView to highlight the current
     * number. The adapter therefore depends on this field pointing at the gallery it is attached
     * to.
     */
    private Gallery myGallery;
    public MyDialogPresent(Activity context){
        this.context = context;
    }

    public void setMyDialogPresent(CitycarApplyListener dialogShow){
        this.dialogShow = dialogShow;
    }


    /***********************************************************都是调用的方法************************************************************************************/


    /**
     * 时间选择器
     * @param dateString 时间默认选中
     */
    public void toshowDateDialog(String dateString){

        // A string that cannot be parsed still yields a Calendar set to the current moment, so the
        // picker always has a preset.
        selectDate = DateString2Calendar(dateString);

        // The picker is rebuilt on every call, so the earliest selectable date is the day of this
        // call and the new preset is applied.
        initCustomDatePicker();


        pvCustomDate.show();

    }

    public void toshowTimeDialog(String dateString,int timeGap){

        // TimeString2Calendar needs the date part as well as HH:mm. Text that does not match falls
        // back to the current time.
        selectTime = TimeString2Calendar(dateString);

        // timeGap is passed to the picker's setHaveInterval.
        initCustomTimePicker(timeGap);


        pvCustomTime.show();

    }

    /**
     * 单人价格明细
     * @param retailPrice
     * @param insurancePrice
     */
    public void toshowPriceDialog(String retailPrice, String memberPrice,String price, String insurancePrice,String fjfywz, String fjfyje, String CARTYPE,ImageView img_arrow, String passagernum){

        // The caller's arrow icon is passed through so the dialog can switch it to the down icon
        // on show and back to the up icon on dismiss.
        showPriceDialog(retailPrice, memberPrice,price, insurancePrice,fjfywz, fjfyje, CARTYPE, img_arrow, passagernum);
    }

    /**
     * 乘客须知
     */
    public void toshowCitycarNotesDialog(List<RemarkItems> remarkList, String remark, int stops) {
        // stops is the 1-based position of the radio button to preselect. A value of 0 or less
        // preselects nothing.
        showCitycarNotesDialog( remarkList,  remark,  stops);
    }



    /**城际拼车  选人
     * @param i
     * @param j
     * */
    public void toshowCitycarSelectNumDialog(int i,int j){
        // i and j become the min and max given to CitycarPassengerNumAdapter. The count reported
        // back is the tapped position plus one.
        showCitycarSelectNumDialog(i,j);
    }

    /**城际拼车  选指标时间日期
     * @param user
     * @param date
     * */
    public void toshowCitycarSelectTimeDialog(CitycarOrderPrepareResult citycarorderprepare, boolean user, String date){
        // user picks the mode: true with non-empty station times lists fixed departure times,
        // otherwise free hour and minute wheels are used. date is matched against each entry's
        // date to preselect it.
        showCitycarSelectTimeDialog( citycarorderprepare, user, date);
    }


    /**
     * Preset for the date picker, overwritten by every toshowDateDialog call. When it is null,
     * initCustomDatePicker uses the current time.
     */
    public Calendar selectDate;
    /**
     * Reassigned by each initCustomDatePicker call. The finish and cancel handlers act on whatever
     * instance it holds when clicked.
     */
    public TimePickerView pvCustomDate;
    private void initCustomDatePicker() {

        // Falls back to the current time when no preset is stored.
        Calendar selectedDate = selectDate == null ? java.util.Calendar.getInstance() : selectDate;//时间默认选中
        Calendar startDate = Calendar.getInstance();//起始时间
        int year = startDate.get(Calendar.YEAR);
        int mounth = startDate.get(Calendar.MONTH);
        int day = startDate.get(Calendar.DAY_OF_MONTH);
        // Setting year, month and day leaves the hour and minute untouched, so the range starts at
        // the current moment on today's date.
        startDate.set(year, mounth, day);

        Calendar endDate = Calendar.getInstance();//截止时间
        // Calendar months are zero-based, so the month argument is one less than the month the
        // wheel shows. This fixed value is the upper bound of the range.
        endDate.set(2027, 2, 28);

        pvCustomDate = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // getDate formats the pick as year, month and day, each followed by its Chinese
                // unit, before it reaches the listener.
                dialogShow.setDate(getDate(date));
            }
        }).setTextColorCenter(Color.BLACK).setDate(selectedDate) .setRangDate(startDate,endDate)
                .setLayoutRes(R.layout.pickerview_custom_date, new CustomListener() {

                    @Override

                    public void customLayout(View v) {

                        // The custom layout supplies its own finish and cancel views. These
                        // listeners are the only way the picker returns a value or closes.
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);

                        final TextView iv_cancel = (TextView) v.findViewById(R.id.iv_cancel);


                        tv_finish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel values to the OnTimeSelectListener
                                // above. It runs before dismiss so the choice is reported while
                                // the picker still holds it.
                                pvCustomDate.returnData();

                                pvCustomDate.dismiss();
                            }

                        });

                        iv_cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                pvCustomDate.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .build();
    }
    public Calendar selectTime;
    public TimePickerView pvCustomTime;
    /**
     * Built like initCustomDatePicker, with three differences: only the hour and minute columns
     * are enabled, the picker is dialog style, and the preset is applied after build instead of
     * through the builder.
     */
    private void initCustomTimePicker(int timeGap) {



        // Falls back to the current time when no preset is stored.
        Calendar selectedDate = selectTime == null ? Calendar.getInstance() : selectTime;

        Calendar startDate = Calendar.getInstance();
        int year = startDate.get(Calendar.YEAR);
        int mounth = startDate.get(Calendar.MONTH);
        int day = startDate.get(Calendar.DAY_OF_MONTH);
        startDate.set(year, mounth, day);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 2, 28);

        pvCustomTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Only HH:mm reaches the listener. The date part of the selected value is dropped.
                dialogShow.setTime(getTime(date));
            }

        }).setTextColorCenter(Color.BLACK)
                .gravity(Gravity.CENTER)
                .setHaveInterval(timeGap).setRangDate(startDate, endDate).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        // In this layout the cancel view's id is tv_cancle, not the iv_cancel id
                        // used by the date layout.
                        final TextView iv_cancel = (TextView) v.findViewById(R.id.tv_cancle);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports the choice through onTimeSelect before the picker
                                // closes.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();

                            }
                        });

                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCenterLabel(false)
                .setDividerColor(Color.rgb(31, 204, 158))
                .isDialog(true)
                .build();


        // Applied after build, so this preset takes the place of the builder's default selection.
        pvCustomTime.setDate(selectedDate);


    }


    /**
     * A new SimpleDateFormat is created per call, so no formatter instance is shared between
     * calls. The output is the form DateString2Calendar reads back.
     */
    private String getDate(Date date) {//可根据需要自行截取数据显示
        java.text.DateFormat paserFormat = new SimpleDateFormat(
                "yyyy年MM月dd日");
        return paserFormat.format(date);
    }

    /**
     * 24-hour clock with zero padding: a pick of 2:05 in the afternoon gives 14:05.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        java.text.DateFormat paserFormat = new SimpleDateFormat(
                "HH:mm");
        return paserFormat.format(date);
    }
/**********************************************个性化Dialog*********************************************************************************************/



    /**
     * 提醒租车用户
     */
    private void showCarTypeDialog(String title, String message) {
        // Centered, full-window notice whose title and message come from the caller. The continue
        // button only dismisses; no listener is called.
        useCarTypeDialog = new Dialog(context,
                R.style.theme_dialog_alltransparente);
        Window window = useCarTypeDialog.getWindow();
        // Zero decor padding and MATCH_PARENT width and height let the inflated layout fill the
        // whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        View dialogView = context.getLayoutInflater().inflate(
                R.layout.usecartype_dialog, null);
        TextView tv_continue = (TextView) dialogView
                .findViewById(R.id.tv_continue);
        TextView tv_cancel = (TextView) dialogView
                .findViewById(R.id.tv_cancel);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        // The message goes into the view with id myGallery, which is cast to a TextView in this
        // layout.
        TextView text = (TextView) dialogView.findViewById(R.id.myGallery);
        tv_title.setText(title);
        text.setText(message);
        useCarTypeDialog.setContentView(dialogView);
        tv_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                useCarTypeDialog.dismiss();
            }
        });
        // isShowing keeps show from being called twice on the same instance.
        if (useCarTypeDialog != null && !useCarTypeDialog.isShowing()) {
            useCarTypeDialog.show();
        }
    }

    /**
     * 价格明细
     */
    @SuppressLint("InflateParams")
    private void showPriceDialog(String retailPrice, String memberPrice,String price, String insurancePrice,String fjfywz, String fjfyje, String CARTYPE,final ImageView img_arrow, String div_price) {
        // Bottom-anchored price breakdown. Argument names and view ids do not pair one to one:
        // memberPrice is used as a passenger count, price fills tv_add_price, insurancePrice fills
        // tv_coupon_price, and fjfywz fills tv_insurance_price.
        priceDialog = new Dialog(context,
                R.style.theme_dialog_alltransparen);
        Window window = priceDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        View dialogView = context.getLayoutInflater().inflate(
                R.layout.dialog_price_details, null);
        final TextView tv_retailprice = (TextView) dialogView.findViewById(R.id.tv_adult_price);
        final TextView tv_memberprice = (TextView) dialogView.findViewById(R.id.tv_add_price);
        final TextView tv_price = (TextView) dialogView.findViewById(R.id.tv_coupon_price);
        final TextView tv_fjfywz = (TextView) dialogView.findViewById(R.id.tv_appendpricedescription);
        TextView tv_insuranceprice = (TextView) dialogView.findViewById(R.id.tv_insurance_price);
        TextView tv_fjfysmwz = (TextView) dialogView.findViewById(R.id.tv_fjfysmwz);
        LinearLayout lin_fjfysmwz = (LinearLayout) dialogView.findViewById(R.id.lin_appendpricedescription);
        LinearLayout lin_fjfywz  = (LinearLayout) dialogView.findViewById(R.id.lin_fjfywz);
        TextView tv_div_price =(TextView) dialogView.findViewById(R.id.tv_reduce_price);
        // div_price arrives from toshowPriceDialog's passagernum argument and fills the
        // reduce-price view.
        tv_div_price.setText(div_price);

        // A ride without carpooling (不拼车) shows a per-car price, e.g. 120/车. Any other type shows
        // price times head count: retailPrice 60 with memberPrice 2 shows 60X2人.
        if ("不拼车".equals(CARTYPE)){
            tv_retailprice.setText(retailPrice+"/车");
        }else{
            tv_retailprice.setText(retailPrice+"X"+memberPrice+"人");
        }

        tv_memberprice.setText(price);

        tv_price.setText(insurancePrice);

        // An empty price, or price exactly "0", "0.0" or "0.00", hides the appended-price row and
        // its text.
        if (StringUtils.isEmpty(price)||"0".equals(price)||"0.0".equals(price)||"0.00".equals(price)){
            tv_fjfysmwz.setVisibility(View.GONE);
            lin_fjfysmwz.setVisibility(View.GONE);
        }

        tv_insuranceprice.setText(fjfywz);

        // The same row is also hidden when fjfyje is empty. It stays visible only when price is
        // non-zero under the check above and fjfyje has text.
        if (StringUtils.isNotEmpty(fjfyje)){
            tv_fjfywz.setText(fjfyje);
        }else{
            tv_fjfysmwz.setVisibility(View.GONE);
            lin_fjfysmwz.setVisibility(View.GONE);
        }
        View dialogdismiss = dialogView.findViewById(R.id.dialogdismiss2);

        priceDialog.setContentView(dialogView);

        // Runs however the dialog closes, including a back press, so the arrow always returns to
        // the up icon.
        priceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                img_arrow.setImageResource(R.drawable.icon_pricebottom_up);
            }
        });

        dialogdismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                img_arrow.setImageResource(R.drawable.icon_pricebottom_up);

                // cancel also runs the dismiss listener above.
                priceDialog.cancel();

            }
        });

        if (priceDialog != null && !priceDialog.isShowing()) {
            // The arrow shows the down icon only while the dialog is open.
            img_arrow.setImageResource(R.drawable.icon_pricebottom_down);
            priceDialog.show();
        }
    }


    /**
     * 乘客须知
     */
    @SuppressLint("InflateParams")
    private void showCitycarNotesDialog(List<RemarkItems> remarkItems, String remarks,int stopSwitch) {
        // Full-window, bottom-anchored notes dialog with remark tag checkboxes, a stop-count radio
        // group and a free-text box. The OK button sends all three to setNotes.
        notesDialog = new Dialog(context, R.style.theme_dialog_alltransparent);
        Window window = notesDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        View dialogView = context.getLayoutInflater().inflate(
                R.layout.citycar_dialog_travel_notes, null);
        LayoutInflater mInflater = LayoutInflater.from(context);
        final TextView btn_isOk = (TextView) dialogView.findViewById(R.id.btn_isOk);
        final EditText ed_words = (EditText) dialogView.findViewById(R.id.ed_words);
        final TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        final TextView tv_edNum = (TextView) dialogView.findViewById(R.id.tv_edNum);

      // Kept in fields so the OK handler can read the radio group after this method returns.
      remarkitems_group  = (FlowLayout) dialogView.findViewById(R.id.remarkitems_group);
      rg_xingli = (RadioGroup) dialogView.findViewById(R.id.rg_xingli);
        // stopSwitch is 1-based: 1 checks the first radio button and 0 checks none. It must not
        // exceed the number of children, and the child at that index must be a RadioButton for the
        // cast.
        int curentStops = stopSwitch - 1;
        if(curentStops >= 0){
            View childAt = rg_xingli.getChildAt(curentStops);
            ((RadioButton) childAt).setChecked(true);
        }
        /**
         * 标签复选框
         */
        final List<CheckBox> checkBoxes = new ArrayList<>();



        // Emptied before filling so the group shows only the items passed in.
        remarkitems_group.removeAllViews();
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        defaultDisplay.getWidth();

        if(remarkItems!=null){
            for (RemarkItems i: remarkItems) {
                // Each box stores its RemarkItems as its tag. The OK handler reads the tag back
                // and updates the checked flag on that same object.
                final CheckBox checkBox= (CheckBox) mInflater.inflate(R.layout.common_checkbox, null);

                //自动换行  左、上、右、下的 margin
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // dip2px turns the 15dp right margin into pixels: at density 3.0 that is (int)(0.5
                // + 45) = 45px.
                params.setMargins(MyDialogPresent.dip2px(context,0), 0, MyDialogPresent.dip2px
                        (context,15), 0);

                remarkitems_group.addView(checkBox, params);
                checkBox.setTag(i);
                checkBox.setText(i.remarkdescription);
                // The preset comes from the item's own flag, so choices saved by the OK handler
                // show again when the same list is reopened.
                if(i.isChecked()){
                    checkBox.setChecked(true);
                }
                checkBoxes.add(checkBox);
            }
        }


        // Earlier remark text is restored only when it is non-empty.
        if(StringUtils.isNotEmpty(remarks)) {
            ed_words.setText(remarks);

        }
        notesDialog.setContentView(dialogView);
        notesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        btn_isOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                int sums = 0;

                List<RemarkItems> sumcount = new ArrayList<>();
                if(checkBoxes.size() >0){
                    // Both branches take the tag object, so sumcount holds the caller's own
                    // RemarkItems in display order, checked or not. setChecked therefore also
                    // updates the list that was passed in.
                    for (int i = 0; i< checkBoxes.size(); i++){
                        RemarkItems obj = new RemarkItems();
                        if(checkBoxes.get(i).isChecked()){
                             obj = (RemarkItems) checkBoxes.get(i).getTag();
                            obj.setChecked(true);
                            sums += 1;
                        }else{
                             obj = (RemarkItems) checkBoxes.get(i).getTag();
                            obj.setChecked(false);
                        }
                        sumcount.add(obj);
                    }
                }

                // Trimmed, so text that is only spaces arrives as an empty string.
                String words = ed_words.getText().toString().trim();

                int radioButtonId = rg_xingli.getCheckedRadioButtonId();
                View checkedRadioButton = rg_xingli.findViewById(radioButtonId);
                // With no button checked the id is -1, findViewById finds no view, indexOfChild
                // returns -1 and roadstops stays 0. Otherwise it is the 1-based position, matching
                // stopSwitch: the third button gives 3.
                int stop = rg_xingli.indexOfChild(checkedRadioButton);
                int roadstops = 0;

                if(stop>=0){
                     roadstops = stop+1;
                }

                // setNotes also receives empty values, so earlier notes can be cleared.
                dialogShow.setNotes(sumcount, words, roadstops);
                // Closes only after setNotes has received the values.
                notesDialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notesDialog.dismiss();
            }
        });

        // Shows this new instance unless it is already on screen.
        if (notesDialog != null && !notesDialog.isShowing()) {
            notesDialog.show();
        }
        /**设置输入框最多只能输入50个字*/
        ed_words.addTextChangedListener(new LimitTextWatcher(50, ed_words, tv_edNum));
    }




    /*********************************************************************chengjipinche************************************************************/



    private Dialog citycarPassangerNumDialog;
    /**
     * 人数选择
     */
    @SuppressLint("InflateParams")
    private void showCitycarSelectNumDialog(int min,int max) {
        // Grid of passenger counts. A tap reports the count and closes the dialog, and cancel
        // closes it without reporting.
        citycarPassangerNumDialog = new Dialog(context, R.style.theme_dialog_alltransparent);
        Window window = citycarPassangerNumDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        View dialogView = context.getLayoutInflater().inflate(
                R.layout.citycar_dialog_passangernum, null);
        final TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        final GridView gv_citycar = (GridView) dialogView.findViewById(R.id.gv_passagernum);

        // The adapter receives min and max, but the value reported on a tap depends only on the
        // position.
        gv_citycar.setAdapter(new CitycarPassengerNumAdapter(context, min, max));
        gv_citycar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports position plus one: the third cell gives 3. min is not added.
                dialogShow.setPassengerNum(String.valueOf(position+1));
                citycarPassangerNumDialog.dismiss();
            }
        });
        citycarPassangerNumDialog.setContentView(dialogView);
        citycarPassangerNumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                citycarPassangerNumDialog.dismiss();
            }
        });
        if (citycarPassangerNumDialog != null && !citycarPassangerNumDialog.isShowing()) {
            citycarPassangerNumDialog.show();
        }
    }
    private Dialog citycarTimePickDialog;
    /**
     * 时间选择
     */
    @SuppressLint("InflateParams")
    private void showCitycarSelectTimeDialog(CitycarOrderPrepareResult citycarOrderPrepare, boolean preferStationTime, final String showDate) {
        // Nothing is shown when the prepare result is null.
        if (citycarOrderPrepare == null) return;
        final List<CitycarDateVO> datelist = citycarOrderPrepare.datelist;
        final List<CitycarDateVO> stationtimesval = citycarOrderPrepare.stationtimesval;

        // 没有可用的站点时刻时，按日期加时间间隔选择
        final boolean isGapTime = !(preferStationTime && stationtimesval != null && stationtimesval.size() > 0);
        // Gap mode needs at least one date. Station mode is chosen only when station times are
        // non-empty. Either way, entry 0 exists when it is read below.
        if (isGapTime && (datelist == null || datelist.size() <= 0)) return;


        // timestep must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. Values of 0 or less become 1 and values over 60 become 60: 15
        // stays 15, 0 becomes 1, 90 becomes 60.
        int timestep = Integer.valueOf(citycarOrderPrepare.timestep);
        int timeInterval = timestep > 0 ? timestep : 1;
        if (timeInterval >= 60) {
            timeInterval = 60;
        }
        String ontime = citycarOrderPrepare.dayontime;
        String offtime = citycarOrderPrepare.dayofftime;

        // Unlike the other dialogs, this window wraps its content height, so only the bottom sheet
        // covers the screen.
        citycarTimePickDialog = new Dialog(context, R.style.theme_dialog_halftransparent);
        Window window = citycarTimePickDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        View dialogView = context.getLayoutInflater().inflate(
                R.layout.citycar_pickerview_timestring, null);
        final TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        final TextView tv_isOk = (TextView) dialogView.findViewById(R.id.tv_isOk);
        final TextView tv_operatingTime = (TextView) dialogView.findViewById(R.id.tv_operatingTime);
        final WheelView dateView = (WheelView) dialogView.findViewById(R.id.dateView);
        final WheelView timeView = (WheelView) dialogView.findViewById(R.id.timeView);
        final WheelView gapHourView = (WheelView) dialogView.findViewById(R.id.gapHourView);
        final WheelView gapMinuteView = (WheelView) dialogView.findViewById(R.id.gapMinuteView);

        // The operating-hours line joins dayontime and dayofftime exactly as received.
        tv_operatingTime.setText("营运时间" + ontime + "~" + offtime);
        // Applies the shared wheel defaults before the adapter is set.
        initCitycarWheelView(dateView);

        // Both lists hold CitycarDateVO. The wheel position chosen here is the index the OK
        // handler uses to read the same list later.
        if (isGapTime) {
            dateView.setAdapter(new ArrayWheelAdapter(datelist));
        } else {
            dateView.setAdapter(new ArrayWheelAdapter(stationtimesval));
        }
        // Reloads the right-hand wheels when the date changes. In gap mode the hour wheel gets
        // that date's hourlist and both hour and minute go back to their first item. In station
        // mode the time wheel gets that entry's times rewritten from HH:mm to HH点mm分, so 08:30
        // shows as 08点30分.
        dateView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The bounds checks ignore indexes outside the active list.
                if (isGapTime && index >= 0 && index < datelist.size()) {
                    List<String> hourlist = datelist.get(index).hourlist;
                    gapHourView.setAdapter(new ArrayWheelAdapter<>(hourlist));
                    gapHourView.setCurrentItem(0);
                    gapMinuteView.setCurrentItem(0);
                } else if (!isGapTime && index >= 0 && index < stationtimesval.size()) {

                    List<String> timeList = stationtimesval.get(index).hourlist;

                    List<String> list=new ArrayList<>();

                    for (int i = 0; i< timeList.size();i++){
                        String s = DateUtils.reformat(timeList.get(i), "HH:mm",
                                "HH点mm分");
                        list.add(s);
                    }

                    timeView.setAdapter(new ArrayWheelAdapter<>(list));
                    timeView.setCurrentItem(0);
                }
            }
        });
        //初始化我的选择  ---开始
        if (isGapTime) {
            // Gap mode shows the hour and minute wheels and hides the station time wheel.
            timeView.setVisibility(View.GONE);
            gapHourView.setVisibility(View.VISIBLE);
            gapMinuteView.setVisibility(View.VISIBLE);

            // The wheels start with the first date's hours. The preselection at the end may
            // replace them with the preset date's hours.
            List<String> hourlist = datelist.get(0).hourlist;
            initCitycarWheelView(gapHourView);
            gapHourView.setLabel("点");
            gapHourView.isCenterLabel(false);
            gapHourView.setAdapter(new ArrayWheelAdapter<>(hourlist));
            initCitycarWheelView(gapMinuteView);
            gapMinuteView.setLabel("分");
            gapMinuteView.isCenterLabel(false);
            // The minute wheel gets the range 0 to 59 with timeInterval as its step argument. The
            // OK handler turns the wheel index back into minutes by multiplying by the same step.
            gapMinuteView.setAdapter(new NumericWheelAdapter(0, 59, timeInterval));
        } else {

            // Station mode shows one time wheel and hides the hour and minute wheels.
            timeView.setVisibility(View.VISIBLE);
            gapHourView.setVisibility(View.GONE);
            gapMinuteView.setVisibility(View.GONE);


            // Wheel text uses the HH点mm分 form, but the OK handler reports the original HH:mm
            // string at the same index, so the two lists must stay aligned.
            List<String> hourlist = stationtimesval.get(0).hourlist;

            List<String> list =new ArrayList<>();

            for (int i= 0; i< hourlist.size();i++){
                String s= DateUtils.reformat(hourlist.get(i), "HH:mm", "HH点mm分");
                list.add(s);
            }

            initCitycarWheelView(timeView);
            timeView.setAdapter(new ArrayWheelAdapter<String>(list));

        }

        citycarTimePickDialog.setContentView(dialogView);
        citycarTimePickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        // Copied into a final local so the click handler can capture it, because timeInterval is
        // reassigned above.
        final int minuGap = timeInterval;
        tv_isOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int dateIndex = dateView.getCurrentItem();
                // The listener gets the wheel index as text, such as "0" for the first entry, not
                // the date itself.
                dialogShow.setDate(String.valueOf(dateIndex));

                if (isGapTime) {
                    CitycarDateVO citycarDateVO = datelist.get(dateIndex);
                    int hourIndex = gapHourView.getCurrentItem();
                    int minuteIndex = gapMinuteView.getCurrentItem();
                    String hour = citycarDateVO.hourlist.get(hourIndex);
                    // The minute is the index times the step, padded to two digits: with step 15,
                    // index 3 gives 45 and index 0 gives 00. The time sent is hour + ":" + minute,
                    // where hour is the raw hourlist string.
                    String minute = String.format(Locale.getDefault(), "%02d", (minuteIndex * minuGap));
                    dialogShow.setTime(hour + ":" + minute);
                } else {
                    CitycarDateVO citycarDateVO = stationtimesval.get(dateIndex);
                    int hourIndex = timeView.getCurrentItem();
                    String hour = citycarDateVO.hourlist.get(hourIndex);
                    // Sends the original HH:mm string from hourlist, not the reformatted text
                    // shown on the wheel.
                    dialogShow.setTime(hour);
                }

                // Closes after both setDate and setTime have run.
                citycarTimePickDialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                citycarTimePickDialog.dismiss();
            }
        });
        // Shown before the preselection below moves the wheels.
        if (citycarTimePickDialog != null && !citycarTimePickDialog.isShowing()) {
            citycarTimePickDialog.show();
        }

        //初始化我的选择

        if (isGapTime){
            // Matches showDate against each entry's date, treating null as an empty string. On a
            // match it moves the date wheel and calls onItemSelected so the listener above reloads
            // the dependent wheel. If several entries match, the last one wins. If none match,
            // every wheel stays on its first entry.
            for (int i = 0; i< datelist.size(); i++){

                if (StringUtils.nullToEmpty(showDate).equals(datelist.get(i).date)){

                    dateView.setCurrentItem(i);
                    dateView.onItemSelected();

                }
            }
        }else{

            // Same matching as gap mode, run over the station list.
            List<CitycarDateVO> changduzi =stationtimesval;

            for (int i = 0; i< changduzi.size(); i++){

                if (StringUtils.nullToEmpty(showDate).equals(changduzi.get(i).date)){

                    dateView.setCurrentItem(i);
                    dateView.onItemSelected();

                }
            }
        }

    }

    /**
     * Shared defaults for every wheel in the time dialog. The gap wheels then replace the empty
     * label with 点 and 分.
     */
    private void initCitycarWheelView(WheelView wheelView) {
        wheelView.setLabel("");//添加文字
        wheelView.setCurrentItem(0);//初始化时显示的数据
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setCyclic(false);//不循环滚动
        wheelView.setTextSize(20);//设置文字大小
        wheelView.setItemsVisible(5);
    }
    private Dialog queryPayDialog;
    /**
     * 支付提醒
     */
    @SuppressLint("InflateParams")
    private void showQueryPayDialog(String routename, String startname, String reachname, String departtime, String passengername, String vttypename, String scheduleflag, String totalprice,String TEMP_FLAG) {
        // Centered, full-window order summary. Each argument is put into its own TextView without
        // formatting.
        queryPayDialog = new Dialog(context, R.style.theme_dialog_alltransparent);
        Window window = queryPayDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        View dialogView = context.getLayoutInflater().inflate(
                R.layout.querypay_dialog, null);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tv_continue = (TextView) dialogView.findViewById(R.id.tv_continue);
        TextView tv_routename = (TextView) dialogView.findViewById(R.id.tv_routename);//线路名称
        TextView tv_startname = (TextView) dialogView.findViewById(R.id.tv_startname);//起点站
        TextView tv_reachname = (TextView) dialogView.findViewById(R.id.tv_reachname);//终点站
        TextView tv_departtime = (TextView) dialogView.findViewById(R.id.tv_departtime);//乘车时间
        TextView tv_passengername = (TextView) dialogView.findViewById(R.id.tv_passengername);//乘车人
        TextView tv_vttypename = (TextView) dialogView.findViewById(R.id.tv_vttypename);
        TextView tv_scheduleflag = (TextView) dialogView.findViewById(R.id.tv_scheduleflag);
        TextView tv_totalprice = (TextView) dialogView.findViewById(R.id.tv_totalprice);//应付金额
        TextView tv_temp = (TextView) dialogView.findViewById(R.id.text_temp);
        tv_routename.setText(routename);
        tv_startname.setText(startname);
        tv_reachname.setText(reachname);
        tv_departtime.setText(departtime);
        tv_passengername.setText(passengername);
        tv_vttypename.setText(vttypename);
        tv_scheduleflag.setText(scheduleflag);
        tv_totalprice.setText(totalprice);

        // Only the exact string "1" shows the extra notice; null or any other value hides it.
        if("1".equals(TEMP_FLAG)){
            tv_temp.setVisibility(View.VISIBLE);
        }else {
            tv_temp.setVisibility(View.GONE);
        }
        queryPayDialog.setContentView(dialogView);
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is called first, so confirmQuery runs after the dialog has been asked to
                // close. Cancel closes without calling the listener.
                queryPayDialog.dismiss();
                dialogShow.confirmQuery();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                queryPayDialog.dismiss();
            }
        });
        queryPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        if (queryPayDialog != null && !queryPayDialog.isShowing()) {
            queryPayDialog.show();
        }
    }

    /**
     * 人数选择
     */
    @SuppressLint("InflateParams")
    private void showSelectNumDialog(final TextView textView, final int number, int big_num) {
        // Horizontal Gallery of numbers. textView always gets the chosen value, and the listener
        // is called only when number is 1.
        selectNumDialog = new Dialog(context, R.style.theme_dialog_alltransparent);
        Window window = selectNumDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        View dialogView = context.getLayoutInflater().inflate(
                R.layout.selectquantity_dialog, null);
        TextView tv_continue = (TextView) dialogView
                .findViewById(R.id.tv_continue);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        myGallery = (Gallery) dialogView.findViewById(R.id.myGallery);
        selectNumDialog.setContentView(dialogView);
        // number becomes the adapter's offset, added to each stored value to form its label.
        final GalleryPagerAdapter myAdapter = new GalleryPagerAdapter(context,
                big_num, number);
        myGallery.setAdapter(myAdapter);
        myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter,
                                       View paramView, int paramInt, long arg3) {
                // Rebuilds every item view on each selection so getView can move the highlight to
                // the newly selected position.
                myAdapter.notifyDataSetChanged();
            }



            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        selectNumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // getSelectedItem returns the adapter's getItem result, which is the position
                // boxed as an Integer. This line therefore writes the zero-based position.
                textView.setText("" + myGallery.getSelectedItem());
                if (number == 1) {
                    int i = (Integer) myGallery.getSelectedItem();
                    // Integer addition runs before the string concatenation: position 2 with
                    // number 1 gives "3", matching the adapter's label. The listener then receives
                    // that text.
                    textView.setText(i + number + "");

                    dialogShow.setPassengerNum(textView.getText().toString());
                }
                selectNumDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNumDialog.dismiss();
            }
        });
        if (selectNumDialog != null && !selectNumDialog.isShowing()) {
            selectNumDialog.show();
        }
    }

    /**
     * Holds the values 0 to big_num and labels each one with index added. With index 1 the last
     * value is left out, so the labels run 1 to big_num: big_num 4 gives 1, 2, 3, 4. Any other
     * index shows big_num + 1 labels starting at index.
     */
    public class GalleryPagerAdapter extends BaseAdapter {

        private int[] numbers;
        private Context mContext;
        private int index;

        public GalleryPagerAdapter(Context c, int big_num, int small_num) {
            mContext = c;
            index = small_num;
            // big_num below -1 gives a negative array size and throws NegativeArraySizeException.
            numbers = new int[big_num + 1];
            for (int i = 0; i <= big_num; i++) {

                numbers[i] = i;
            }
        }

        @Override
        public int getCount() {
            // With index 1 the count is one less than the array length, which drops the last
            // value.
            if (index == 1) {
                return numbers.length - 1;
            } else {
                return numbers.length;
            }
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself, boxed as an Integer. showSelectNumDialog casts it
            // back to Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = new TextView(mContext);
            v.setWidth(20);
            v.setHeight(20);
            v.setPadding(0, 10, 0, 10);
            // Compares against the shared gallery field, so the highlight follows the gallery's
            // latest selection.
            if (myGallery.getSelectedItemPosition() == position) {
                v.setBackgroundResource(R.drawable.background_circular);
                v.setTextColor(context.getResources().getColor(
                        R.color.green_title));
            }
            // Integer addition runs before concatenation, so a stored 2 with index 1 shows "3",
            // not "21".
            v.setText(numbers[position] + index + "");
            v.setTextSize(20);
            // The view id is the stored value, so position 0 gets id 0.
            v.setId(numbers[position]);
            Gallery.LayoutParams params = new Gallery.LayoutParams(100, 100);
            v.setLayoutParams(params);
            v.setGravity(Gravity.CENTER);
            return v;
        }
    }

    // 将dp转换成px
    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 1.5 gives
        // (int)(0.5 + 15) = 15, and at density 2.625 gives (int)(26.75) = 26.
        return (int) (0.5F + dpValue
                * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, float pxValue) {
        // Reverse conversion with the same rounding: 45px at density 3.0 gives (int)(0.5 + 15) =
        // 15dp.
        return (int) (0.5F + pxValue
                / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The pattern ends at the day digits. DateFormat.parse(String) stops once the pattern is
     * matched, so strings made by getDate, with a trailing 日, still parse. It uses the default
     * locale.
     */
    private Calendar DateString2Calendar(String date) {

        Calendar calendar;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd");

        java.util.Date trueDate;

        // Preset to the current moment, which is kept when parsing fails.
        trueDate = new Date();

        try {

            // Throws ParseException on text that does not match the pattern. The catch leaves
            // trueDate as the current moment.
            trueDate = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar =  Calendar.getInstance();
        calendar.setTime(trueDate);

        return calendar;

    }
    /**
     * Needs the full form: year, month and day with their units, a space, then HH:mm. A time-only
     * string such as 14:05 throws ParseException and falls back to the current time.
     */
    private Calendar TimeString2Calendar(String time) {

        Calendar calendar;

        SimpleDateFormat sdf;

        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");//小写的mm表示的是分钟

        java.util.Date trueDate;

        trueDate = new Date();

        try {

            // On failure trueDate keeps the current moment set above.
            trueDate = sdf.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A fresh Calendar in the default time zone, set to the parsed instant or to the current
        // moment.
        calendar = Calendar.getInstance();
        calendar.setTime(trueDate);

        int time1= calendar.get(Calendar.HOUR_OF_DAY);

        return calendar;

    }
}
