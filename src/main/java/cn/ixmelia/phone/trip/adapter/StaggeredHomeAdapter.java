/*
 * Shows LocalHot goods as RecyclerView cards with a Glide-loaded picture, the name, and the lowest
 * price framed by "￥" and "起". Taps and long presses go to an optional listener. The listener is
 * read when the event fires, so it may be set before or after binding. The list is held as given,
 * so the owner must notify the adapter after changing it.
 */
package cn.ixmelia.phone.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.trip.bean.LocalHot;

import com.bumptech.glide.Glide;

import java.util.List;

/** Goods cards of the trip home (picture, name, lowest price); taps go to the listener. Also the around-trip cards. */
public class StaggeredHomeAdapter extends RecyclerView.Adapter<StaggeredHomeAdapter.Holder> {

	/**
	 * Receives the holder's current adapter position, not the one bound at first.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	static class Holder extends RecyclerView.ViewHolder {
		final ImageView image;
		final TextView name, price;

		Holder(View v) {
			super(v);
			image = (ImageView) v.findViewById(R.id.iv_trip_image);
			name = (TextView) v.findViewById(R.id.tv_trip_name);
			price = (TextView) v.findViewById(R.id.tv_trip_price);
		}
	}

	private final Context context;
	private final List<? extends LocalHot> items;
	private OnItemClickLitener listener;

	public StaggeredHomeAdapter(Context context, List<? extends LocalHot> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickLitener(OnItemClickLitener listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false, because RecyclerView attaches the card itself.
		return new Holder(LayoutInflater.from(context).inflate(R.layout.route_grid_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		LocalHot item = items.get(position);
		holder.name.setText(StringUtils.nullToEmpty(item.goodsName));
		holder.price.setText("￥" + StringUtils.nullToEmpty(item.minPrice) + "起");
		// The placeholder shows while the picture loads.
		Glide.with(context).load(item.imgUrl).placeholder(R.drawable.default_netnone_270x180).into(holder.image);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAdapterPosition follows moves after binding, and is RecyclerView.NO_POSITION
				// (-1) once the item has been removed.
				if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) listener.onItemLongClick(v, holder.getAdapterPosition());
				// Returning true consumes the long press, so no plain click follows it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
