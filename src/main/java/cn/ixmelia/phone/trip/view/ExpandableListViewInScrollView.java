package cn.ixmelia.phone.trip.view;

public class ExpandableListViewInScrollView extends android.widget.ExpandableListView {
}
