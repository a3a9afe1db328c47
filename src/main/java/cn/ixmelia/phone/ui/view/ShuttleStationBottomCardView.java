/*
 * Inflates the shuttle-station bottom card, which has depart and reach city rows and a two-button
 * radio group. Taps on the city rows go to a StationListener. A radio change recolours both
 * buttons, giving the checked one common_text and the other common_text_gray, and then reports GO
 * or JOIN to a ShuttleStationClickListener. The constructor looks up every child in initView
 * before setListener wires the two rows and the group. Only the depart and reach texts can be set
 * from outside.
 */
package cn.ixmelia.phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixmelia.phone.R;

import com.ta.annotation.TAInject;

/**
 * 当地站点
 */
public class ShuttleStationBottomCardView extends LinearLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,BaseHomeBottom {
    private TextView tv_reachcity;
    @TAInject
    private LinearLayout ll_reachcity;
    private TextView tv_departcity;
    @TAInject
    private LinearLayout ll_departcity;
    private RadioGroup rg_home;
    private RadioButton tv_now;
    private RadioButton tv_appointment;
    private StationListener stationListener;
    /**
     * Despite the field name, it holds the ShuttleStationClickListener and receives GO or JOIN
     * values.
     */
    private ShuttleStationClickListener carClickListener;

    public void setStationListener(StationListener stationListener) {
        this.stationListener = stationListener;
    }

    public void setShuttleStationClickListener(ShuttleStationClickListener carClickListener) {
        this.carClickListener = carClickListener;
    }

    public ShuttleStationBottomCardView(Context context) {
        this(context, null);
    }

    public ShuttleStationBottomCardView(Context context, AttributeSet attrs) {
        // Chains with defStyleAttr 0, so every constructor ends in the three-argument one that
        // inflates and wires the card.
        this(context, attrs, 0);
    }

    public ShuttleStationBottomCardView(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setListener();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.shuttlestation_bottom_cardview, this);
        rg_home = (RadioGroup) view.findViewById(R.id.rg_home);
        tv_now = (RadioButton) view.findViewById(R.id.tv_now);
        tv_appointment = (RadioButton) view.findViewById(R.id.tv_appointment);
        tv_departcity = (TextView) view.findViewById(R.id.tv_departcity);
        tv_reachcity = (TextView) view.findViewById(R.id.tv_reachcity);
        ll_departcity = (LinearLayout) view.findViewById(R.id.ll_departcity);
        ll_reachcity = (LinearLayout) view.findViewById(R.id.ll_reachcity);
    }


    /**
     * Must follow initView. Both rows and the group are null until they are looked up, and
     * registering on null would throw.
     */
    private void setListener() {
        ll_departcity.setOnClickListener(this);
        ll_reachcity.setOnClickListener(this);
        rg_home.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_departcity) {
            if (stationListener != null) {
                stationListener.onDepartClick();
            }
        } else if (id == R.id.ll_reachcity) {
            if (stationListener != null) {
                stationListener.onReachCLick();
            }
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tv_now) {
            tv_now.setTextColor(getContext().getResources().getColor(R.color.common_text));
            tv_appointment.setTextColor(getContext().getResources().getColor(R.color.common_text_gray));
            if (carClickListener != null) {
                carClickListener.onClick(ShuttleStationType.GO);
            }
        } else if (checkedId == R.id.tv_appointment) {
            tv_now.setTextColor(getContext().getResources().getColor(R.color.common_text_gray));
            tv_appointment.setTextColor(getContext().getResources().getColor(R.color.common_text));
            if (carClickListener != null) {
                carClickListener.onClick(ShuttleStationType.JOIN);
            }
        }
    }


    @Override
    public void setDepart(String depart, int visibility) {
        if (tv_departcity != null){
            tv_departcity.setText(depart);
        }
    }

    @Override
    public void setLocationProText(String lacText) {

    }

    @Override
    public void setReach(String reach) {
        if (tv_reachcity != null){
            tv_reachcity.setText(reach);
        }
    }
}
