package cn.ixmelia.phone.around.ticket.adapter;

public class DataCostAdapter extends android.widget.BaseAdapter {
}
