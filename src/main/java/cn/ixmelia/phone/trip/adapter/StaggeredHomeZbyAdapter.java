package cn.ixmelia.phone.trip.adapter;

public class StaggeredHomeZbyAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
}
