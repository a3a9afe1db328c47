package cn.ixmelia.phone.trip.adapter;

public class StaggeredHomeAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
}
