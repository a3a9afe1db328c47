/*
 * Fills a list row for one saved passenger. The card line joins the card type's front name with
 * the value from getSecureCardid. Name and phone show the stored value, or only a bare label when
 * it is empty. The delete and edit buttons carry the item as their tag so that a shared click
 * listener can tell which passenger was tapped.
 */
package cn.ixmelia.phone.coach.order.adapter;

import android.content.Context;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.adapter.MyBaseAdapter;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.user.ui.RiderManagerActivity;

import java.util.List;

public class RiderManagerAdapter extends MyBaseAdapter<RiderManagerActivity.ViewHolder, OftenUse> {

	private Context context;

	public RiderManagerAdapter(Context context, int viewResourceId, List<OftenUse> items, Class<RiderManagerActivity.ViewHolder> viewHolderClass, View.OnClickListener onClickListener) {
		super(context, viewResourceId, items, viewHolderClass, onClickListener);
		this.context = context;
	}

	@Override
	protected void setItemView(RiderManagerActivity.ViewHolder viewHolder, OftenUse item, int position) {
		viewHolder.btn_del.setTag(item);
		viewHolder.iv_edit_passenger.setTag(item);

		String cardtype = item.getCurrentTypeFrontName(context);
		String cardid = item.getSecureCardid();

		viewHolder.tv_card.setText(cardtype + "：" + cardid);

		if (item.getName() != null && !"".equals(item.getName())) {
			viewHolder.tv_name.setText(item.getName());
		}else{
			viewHolder.tv_name.setText("姓    名：");
		}

		if(item.getMobile() != null && !"".equals(item.getMobile())){
			// Only a non-empty mobile is passed through StringUtils.formatMobile and inserted into
			// the tv_phone_ string resource.
			viewHolder.tv_phone.setText(formatValue(R.string.tv_phone_, StringUtils.formatMobile(item.getMobile())));
		}else{
			viewHolder.tv_phone.setText("手机号码：");
		}
	}
}
