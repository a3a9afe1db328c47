package cn.ixmelia.phone.trip.view;

public class MyScrollView extends android.widget.ScrollView {
}
