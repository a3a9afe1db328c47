/*
 * Lists saved passengers from setOftenUserData, with delete and edit icons that report the row's
 * position to an IPassenger. Each row's original margins are saved when it is inflated, so a
 * recycled row can be restored after row 0 had its margins zeroed by changeDistance. Both
 * setOftenUserData and setIPassenger should be called before the list binds rows.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.order.adapter.IPassenger;
import cn.ixmelia.phone.order.bean.OftenUse;

import java.util.List;

public class CitycarOrderpassengeradapter extends BaseAdapter {

	private List<OftenUse> oftenUses;
	private Context context;
	private final LayoutInflater inflate;
	private IPassenger iPassenger;
	/**
	 * When true, row 0's message block loses all its margins.
	 */
	private boolean changeDistance=false;

	public CitycarOrderpassengeradapter(Context ctx) {
		context = ctx;
		inflate = LayoutInflater.from(ctx);
	}

	public void setOftenUserData(List<OftenUse> userDatas) {
		oftenUses = userDatas;
	}

	public void setIPassenger(IPassenger iPassenger) {
		this.iPassenger = iPassenger;
	}

	public void setChangeDistance(boolean changeDistance) {
		this.changeDistance = changeDistance;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so getView is only reached with a populated list.
		if (oftenUses != null && oftenUses.size() > 0) {
			return oftenUses.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (oftenUses != null && oftenUses.size() > 0) {
			return oftenUses.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int select_positon, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate.inflate(
					R.layout.passengermessage_item_citycar, null);
			holder = new ViewHolder();
			holder.img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			holder.img_editor = (ImageView) convertView
					.findViewById(R.id.img_editor);
			holder.user_castId = (TextView) convertView
					.findViewById(R.id.user_castId);
			holder.user_phone = (TextView) convertView
					.findViewById(R.id.user_phone);
			holder.tv_cardtype = (TextView) convertView
					.findViewById(R.id.tv_cardtype);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.ll_message = (LinearLayout) convertView
					.findViewById(R.id.ll_message);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ll_message
					.getLayoutParams();
			// Saves the layout's own margins once per inflated view, so they can be restored each
			// time the view is reused.
			holder.margins = new int[] { lp.leftMargin, lp.topMargin,
					lp.rightMargin, lp.bottomMargin };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reapplies the margins on every bind, because a recycled row 0 view may still carry
		// zeroed margins.
		if (select_positon == 0 && changeDistance) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_message
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			holder.ll_message.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_message
					.getLayoutParams();
			params.setMargins(holder.margins[0], holder.margins[1],
					holder.margins[2], holder.margins[3]);
			holder.ll_message.setLayoutParams(params);
		}

		// The divider is hidden only at index 9 and shown at every other index.
		if (select_positon == 9) {
			// 分隔线
			convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
		}
		// Fields are passed through StringUtils.formatText before display; the card type label is
		// resolved with the Context.
		OftenUse idCard = oftenUses.get(select_positon);
		holder.tv_cardtype.setText(idCard.getCurrentTypeFrontName(context));
		holder.user_castId.setText(StringUtils.formatText(idCard.getCardid()));
		holder.user_name.setText(StringUtils.formatText(idCard.getName()));
		holder.user_phone.setText(StringUtils.formatText(idCard.getMobile()));

		// Listeners are replaced on every bind, so a recycled view reports its current position;
		// iPassenger must be set before any click.
		holder.img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iPassenger.removePassenger(select_positon);
			}
		});

		holder.img_editor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iPassenger.editorPassenger(select_positon);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_cardtype, user_castId, user_phone, user_name;
		ImageView img_delete, img_editor;
		LinearLayout ll_message;
		int[] margins;
	}
}
