/*
 * Hosts the home screen's bottom area. It holds three cards (city car, net car, shuttle station),
 * a location button, a safe-center button and an unfinished-order notice row. setBottomViewVisible
 * shows one card and hides the rest, using the ShowType-to-view map built in initView. Most text
 * setters take a ShowType and pass the text to that card. The listener setters hand callbacks
 * straight to the card that owns the tapped view. The host's own buttons report through its three
 * nested listener interfaces. initView runs before setListener in the constructor, because every
 * view field is null until the inflated layout is searched.
 */
package cn.ixmelia.phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;

import java.util.HashMap;

public class HomeBottomView extends LinearLayout implements View.OnClickListener {
    /**
     * Filled once in initView with the card views found in the layout. A value is null if its id
     * is absent, and setBottomViewVisible allows for that.
     */
    private HashMap<ShowType, View> hashMap;
    private ShowType showType;
    private ShuttleStationBottomCardView shuttleStationView;
    private NetCarBottomCardView netcarView;
    private CityCarBottomCardView citycarView;
    private ImageView imageview_safecenter;
    private ImageView image_location;
    private TextView tv_unfinished_tip;
    private LinearLayout ll_notify;
    private LocationClickListener locationClickListener;
    private SafeCenterClickListener safeCenterClickListener;
    private UnfinishedOrderClickListener unfinishedOrderClickListener;

    /**
     * Takes a View visibility constant and applies it to the whole notice row. It does nothing if
     * the row was not found.
     */
    public void setUnfinishedOrderVisible(int visible) {
        if (ll_notify != null) {
            ll_notify.setVisibility(visible);
        }
    }

    /**
     * Makes the notice row visible before filling in its text, so this call alone is enough to
     * show a count. num is passed as the format argument of the wyc_index_tip_unfinished string
     * resource.
     */
    public void setUnfinishedOrderNum(String num) {
        if (tv_unfinished_tip != null) {
            setUnfinishedOrderVisible(View.VISIBLE);
            tv_unfinished_tip.setText(getResources().getString(R.string.wyc_index_tip_unfinished, num));
        }
    }


    public interface UnfinishedOrderClickListener {
        void onClick();
    }

    public interface LocationClickListener {
        void onClick();
    }

    public interface SafeCenterClickListener {
        void onClick();
    }

    public HomeBottomView(Context context) {
        this(context, null);
    }

    public HomeBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HomeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setListener();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_bottom_view, this);
        netcarView = (NetCarBottomCardView) view.findViewById(R.id.netcar);
        citycarView = (CityCarBottomCardView) view.findViewById(R.id.citycar);
        shuttleStationView = (ShuttleStationBottomCardView) view.findViewById(R.id.shuttlestation);
        // Double-brace initialisation creates an anonymous HashMap subclass. The three card fields
        // are read after they are assigned above, so the map holds the views just found.
        hashMap = new HashMap<ShowType, View>() {{
            put(ShowType.CITY_CAR, citycarView);
            put(ShowType.NET_CAR, netcarView);
            put(ShowType.STATION_CAR, shuttleStationView);
        }};

        imageview_safecenter = (ImageView) view.findViewById(R.id.imageview_safecenter);
        image_location = (ImageView) view.findViewById(R.id.image_location);
        tv_unfinished_tip = (TextView) view.findViewById(R.id.tv_unfinished_tip);
        ll_notify = (LinearLayout) view.findViewById(R.id.ll_notify);
    }

    /**
     * Loops over every ShowType so that only the matching card is VISIBLE and the others become
     * GONE. For example, NET_CAR shows netcarView and hides citycarView and shuttleStationView. A
     * null argument matches no value, so all three cards are hidden.
     */
    public void setBottomViewVisible(ShowType showType) {
        for (ShowType showType1 : ShowType.values()) {
            if (hashMap != null && hashMap.get(showType1) != null) {
                hashMap.get(showType1).setVisibility(showType == showType1 ? VISIBLE : GONE);
            }
        }

    }

    /**
     * Must follow initView, since these three views are looked up there.
     */
    private void setListener() {
        image_location.setOnClickListener(this);
        imageview_safecenter.setOnClickListener(this);
        ll_notify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.image_location) {
            if (locationClickListener != null) {
                locationClickListener.onClick();
            }
        } else if (i == R.id.imageview_safecenter) {
            if (safeCenterClickListener != null) {
                safeCenterClickListener.onClick();
            }
        } else if (i == R.id.ll_notify) {
            if (unfinishedOrderClickListener != null) {
                unfinishedOrderClickListener.onClick();
            }
        }
    }


    /**
     * showType must not be null, because Java throws NullPointerException when switching on a null
     * enum. Both the text and the visibility go to the chosen card, and the shuttle card's
     * setDepart only sets the text.
     */
    public void setDepart(String text, int visibility, ShowType showType) {

        switch (showType) {
            case NET_CAR:
                netcarView.setDepart(text, visibility);
                break;
            case CITY_CAR:
                citycarView.setDepart(text, visibility);
                break;
            case STATION_CAR:
                shuttleStationView.setDepart(text, visibility);
                break;
        }
    }

    public void setLocationProText(ShowType showType, String text) {
        if (showType == ShowType.NET_CAR) {
            netcarView.setLocationProText(text);
        } else {
            citycarView.setLocationProText(text);
        }

        switch (showType) {
            case NET_CAR:
                netcarView.setLocationProText(text);
                break;
            case CITY_CAR:
                citycarView.setLocationProText(text);
                break;
            case STATION_CAR:
                shuttleStationView.setLocationProText(text);
                break;
        }
    }

    /**
     * Uses the same per-type dispatch as setDepart, so only the chosen card's reach text changes.
     * A null showType throws at the switch.
     */
    public void setReach(String text, ShowType showType) {
        switch (showType) {
            case NET_CAR:
                netcarView.setReach(text);
                break;
            case CITY_CAR:
                citycarView.setReach(text);
                break;
            case STATION_CAR:
                shuttleStationView.setReach(text);
                break;
        }
    }

    /**
     * Affects only the city-car card, whether or not it is the card currently shown.
     */
    public void setRouteText(String text) {
        citycarView.setRouteText(text);
    }

    /**
     * Only the net-car card has a time label, so there is no ShowType parameter.
     */
    public void setTimeText(String text) {
        netcarView.setTimeText(text);
    }

    public void setSafeCenterVisible(int visible) {
        if (imageview_safecenter !=null){
            imageview_safecenter.setVisibility(visible);
        }
    }

    /**
     * Each listener setter forwards to exactly one card. A callback stays registered while its
     * card is hidden, so it still fires if that card is shown again.
     */
    public void setSelectRouteListener(SelectRouteListener listener) {
        this.citycarView.setSelectRouteListener(listener);
    }

    public void setShuttleStationListener(StationListener listener) {
        this.shuttleStationView.setStationListener(listener);
    }

    public void setNetCarStationListener(StationListener listener) {
        this.netcarView.setStationListener(listener);

    }

    public void setCityCarStationListener(StationListener listener) {
        this.citycarView.setStationListener(listener);
    }

    public void setCarClickListener(CarClickListener listener) {
        this.netcarView.setCarClickListener(listener);
    }

    public void setShuttleStationTypeClickListener(ShuttleStationClickListener listener) {
        this.shuttleStationView.setShuttleStationClickListener(listener);
    }

    public void setShowDialogClickListener(ShowDialogClickListener listener) {
        this.netcarView.setShowDialogClickListener(listener);
    }

    /**
     * This setter and the two below store the host's own callbacks. Each is nullable, and onClick
     * skips it when null.
     */
    public void setUnfinishedOrderClickListener(UnfinishedOrderClickListener unfinishedOrderClickListener) {
        this.unfinishedOrderClickListener = unfinishedOrderClickListener;
    }

    public void setLocationClickListener(LocationClickListener locationClickListener) {
        this.locationClickListener = locationClickListener;
    }

    public void setSafeCenterClickListener(SafeCenterClickListener safeCenterClickListener) {
        this.safeCenterClickListener = safeCenterClickListener;
    }
}
