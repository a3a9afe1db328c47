/*
 * Inflates the net-car bottom card. The card shows depart and reach cities, a location-province
 * label, and a now/appointment radio group with a time-selection row. Taps on the city rows go to
 * a StationListener. A tap on the time row goes to a ShowDialogClickListener. A radio change
 * reports NOW or APPOINT to a CarClickListener, then hides or shows the time row. All wiring
 * happens in the constructor, where initView looks up the children before setListener registers
 * them, so every setter can be called as soon as the view exists.
 */
package cn.ixmelia.phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;

public class NetCarBottomCardView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,BaseHomeBottom {

    private RadioButton tv_now;
    private RadioButton tv_appointment;
    private TextView tv_location_pro;
    private LinearLayout ll_selecttime;
    /**
     * This label sits inside the time row, and setTimeText writes into it.
     */
    private TextView tv_yydc;
    private RadioGroup radioGroup;
    private RelativeLayout rv_departcity;
    private TextView tv_departcity;
    private LinearLayout ll_reachcity;
    private TextView tv_reachcity;
    private StationListener stationListener;
    /**
     * Nullable. Radio changes still toggle the time row when no listener is set.
     */
    private CarClickListener carClickListener;

    public NetCarBottomCardView(Context context) {
        this(context, null);
    }

    public NetCarBottomCardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NetCarBottomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Must follow initView, because the radio group and the rows are null until they are
        // looked up.
        setListener();
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.netcar_bottom_cardview, this);
        tv_now = (RadioButton) view.findViewById(R.id.tv_now);
        tv_appointment = (RadioButton) view.findViewById(R.id.tv_appointment);
        rv_departcity = (RelativeLayout) view.findViewById(R.id.rv_departcity);
        tv_departcity = (TextView) view.findViewById(R.id.tv_departcity);
        tv_location_pro = (TextView) view.findViewById(R.id.tv_location_pro);
        ll_reachcity = (LinearLayout) view.findViewById(R.id.ll_reachcity);
        tv_reachcity = (TextView) view.findViewById(R.id.tv_reachcity);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        ll_selecttime = (LinearLayout) view.findViewById(R.id.ll_selecttime);
        tv_yydc = (TextView) view.findViewById(R.id.tv_yydc);
    }


    private void setListener() {
        rv_departcity.setOnClickListener(this);
        ll_reachcity.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        ll_selecttime.setOnClickListener(this);
    }

    @Override
    public void setDepart(String text,int locationProVisibility) {
        if (tv_departcity != null){
            tv_departcity.setText(text);
        }

        if (tv_location_pro != null){
            tv_location_pro.setVisibility(locationProVisibility);
        }
    }


    @Override
    public void setReach(String text) {
        if (tv_reachcity != null){
            tv_reachcity.setText(text);
        }
    }

    @Override
    public void setLocationProText(String text) {
        if (tv_location_pro != null){
            tv_location_pro.setText(text);
        }
    }

    /**
     * Updates only the label. The time row's visibility is controlled separately by
     * onCheckedChanged.
     */
    public void setTimeText(String text) {
        if (tv_yydc != null) {
            tv_yydc.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_reachcity) {
            if (stationListener != null) {
                stationListener.onReachCLick();
            }
        } else if (id == R.id.rv_departcity) {
            if (stationListener != null) {
                stationListener.onDepartClick();
            }
        } else if (id == R.id.ll_selecttime) {
            if (showDialogClickListener != null) {
                showDialogClickListener.showDialog();
            }
        }
    }

    public void setStationListener(StationListener stationListener) {
        this.stationListener = stationListener;
    }

    public void setCarClickListener(CarClickListener carClickListener) {
        this.carClickListener = carClickListener;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tv_now) {
            if (carClickListener != null) {
                carClickListener.onClick(UseCarType.NOW);
            }
            ll_selecttime.setVisibility(GONE);
        } else if (checkedId == R.id.tv_appointment) {
            if (carClickListener != null) {
                carClickListener.onClick(UseCarType.APPOINT);
            }

            ll_selecttime.setVisibility(VISIBLE);
        }
    }

    /**
     * Stays null until setShowDialogClickListener is called. Until then, tapping the time row
     * opens nothing.
     */
    private ShowDialogClickListener showDialogClickListener;

    public void setShowDialogClickListener(ShowDialogClickListener showDialogClickListener) {
        this.showDialogClickListener = showDialogClickListener;
    }
}
