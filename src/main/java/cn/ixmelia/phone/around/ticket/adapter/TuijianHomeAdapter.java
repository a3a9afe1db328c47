package cn.ixmelia.phone.around.ticket.adapter;

public class TuijianHomeAdapter extends android.widget.BaseAdapter {
}
