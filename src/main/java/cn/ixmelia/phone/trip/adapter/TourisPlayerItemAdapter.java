package cn.ixmelia.phone.trip.adapter;

public class TourisPlayerItemAdapter extends android.widget.BaseAdapter {
}
