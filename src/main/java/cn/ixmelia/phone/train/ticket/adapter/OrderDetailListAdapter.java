package cn.ixmelia.phone.train.ticket.adapter;

public class OrderDetailListAdapter extends android.widget.BaseAdapter {
}
