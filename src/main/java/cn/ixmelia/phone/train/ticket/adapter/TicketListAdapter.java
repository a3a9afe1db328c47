package cn.ixmelia.phone.train.ticket.adapter;

public class TicketListAdapter extends android.widget.BaseAdapter {
}
