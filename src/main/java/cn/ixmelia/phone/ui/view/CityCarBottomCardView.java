/*
 * Inflates the city-car bottom card and passes taps on its depart, reach and route rows to
 * listeners supplied from outside. Each constructor chains into the three-argument one. That
 * constructor inflates the layout, looks up the child views and then registers this view as their
 * click listener. onClick branches on the view id and calls either the StationListener or the
 * SelectRouteListener. The BaseHomeBottom setters and setRouteText write text into the views found
 * during inflation, and each checks for null first.
 */
package cn.ixmelia.phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;

public class CityCarBottomCardView extends LinearLayout implements View.OnClickListener,BaseHomeBottom {

    private LinearLayout ll_route;
    private TextView tv_depart;
    private TextView tv_route;
    private TextView tv_location_pro;
    private LinearLayout ll_reach;
    private TextView tv_reach;
    private RelativeLayout rv_depart;
    private StationListener stationListener;

    public CityCarBottomCardView(Context context) {
        this(context, null);
    }

    public CityCarBottomCardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CityCarBottomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // This must run after initView. The row fields stay null until the lookups assign them, so
        // registering listeners first would throw NullPointerException.
        setListener();
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this card, so the
        // findViewById calls below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.citycar_bottom_cardview, this);
        ll_route = (LinearLayout) view.findViewById(R.id.ll_route);
        tv_depart = (TextView) view.findViewById(R.id.tv_depart);
        tv_route = (TextView) view.findViewById(R.id.tv_route);
        tv_location_pro = (TextView) view.findViewById(R.id.tv_location_pro);
        ll_reach = (LinearLayout) view.findViewById(R.id.ll_reach);
        tv_reach = (TextView) view.findViewById(R.id.tv_reach);
        rv_depart = (RelativeLayout) view.findViewById(R.id.rv_depart);
    }


    private void setListener() {
        ll_reach.setOnClickListener(this);
        rv_depart.setOnClickListener(this);
        ll_route.setOnClickListener(this);
    }

    public void setRouteText(String text) {
        tv_route.setText(text);
    }

    @Override
    public void setDepart(String text,int visibility) {
        if (tv_depart !=null){
            tv_depart.setText(text);
        }
        if (tv_location_pro !=null){
            tv_location_pro.setVisibility(visibility);
        }
    }

    @Override
    public void setLocationProText(String text) {
        if (tv_location_pro !=null){
            tv_location_pro.setText(text);
        }
    }

    @Override
    public void setReach(String text) {
        if (tv_reach !=null){
            tv_reach.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_reach) {
            if (stationListener != null) {
                stationListener.onReachCLick();
            }
        } else if (id == R.id.rv_depart) {
            if (stationListener != null) {
                stationListener.onDepartClick();
            }
        } else if (id == R.id.ll_route) {
            if (selectRouteListener != null){
                selectRouteListener.onClick();
            }
        }
    }

    public void setStationListener(StationListener stationListener) {
        this.stationListener = stationListener;
    }

    /**
     * Stays null until setSelectRouteListener is called, so taps on the route row do nothing
     * before that.
     */
    private SelectRouteListener selectRouteListener;

    public void setSelectRouteListener(SelectRouteListener selectRouteListener){
        this.selectRouteListener = selectRouteListener;
    }


}
