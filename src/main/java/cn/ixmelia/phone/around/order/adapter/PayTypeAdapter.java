package cn.ixmelia.phone.around.order.adapter;

public class PayTypeAdapter extends android.widget.BaseAdapter {
}
