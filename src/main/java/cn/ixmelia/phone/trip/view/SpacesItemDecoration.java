package cn.ixmelia.phone.trip.view;

public class SpacesItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
}
