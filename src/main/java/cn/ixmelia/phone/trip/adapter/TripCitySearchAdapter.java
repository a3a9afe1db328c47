package cn.ixmelia.phone.trip.adapter;

public class TripCitySearchAdapter extends android.widget.BaseAdapter {
}
