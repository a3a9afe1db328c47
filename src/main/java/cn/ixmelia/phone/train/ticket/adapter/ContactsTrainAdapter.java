package cn.ixmelia.phone.train.ticket.adapter;

public class ContactsTrainAdapter extends android.widget.BaseAdapter {
}
