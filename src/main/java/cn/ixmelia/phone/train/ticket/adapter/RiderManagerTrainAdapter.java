package cn.ixmelia.phone.train.ticket.adapter;

public class RiderManagerTrainAdapter extends android.widget.BaseAdapter {
}
