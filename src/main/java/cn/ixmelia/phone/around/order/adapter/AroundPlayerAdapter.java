package cn.ixmelia.phone.around.order.adapter;

public class AroundPlayerAdapter extends android.widget.BaseAdapter {
}
