package cn.ixmelia.phone.around.ticket.adapter;

public class SearchAssociationZbyAdapter extends android.widget.BaseAdapter {
}
