package cn.ixmelia.phone.trip.view;

public class MTimeTextView extends android.widget.TextView {
}
