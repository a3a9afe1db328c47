package cn.ixmelia.phone.train.ticket.adapter;

public class TrainInsuranceAdapter extends android.widget.BaseAdapter {
}
