/*
 * Binds around-trip search suggestions to a list: each row shows the goods name of one ZbyGoodsVo,
 * and recycled rows keep their text view in a ViewHolder tag.
 */
package cn.ixmelia.phone.around.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.around.ticket.bean.ZbyGoodsVo;

import java.util.List;

/**
 * 周边游联想词绑定
 */

public class SearchAssociationZbyAdapter extends BaseAdapter{
	private List<ZbyGoodsVo> zbyGoods;
	private Context context;
	/**
	 * Keeps the caller's list as given, so the count and rows follow that list's current contents.
	 */
	public SearchAssociationZbyAdapter(Context context,List<ZbyGoodsVo> zbyGoods) {
		this.zbyGoods = zbyGoods;
		this.context = context;
	}
	@Override
	public int getCount() {
		return zbyGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return zbyGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its text view; a recycled row hands back the
		// holder stored in its tag.
		if(convertView==null){
			convertView=View.inflate(context,R.layout.item_searchassociation, null);
			holder=new ViewHolder();
			holder.tv_tourismname=(TextView) convertView.findViewById(R.id.tv_tourismname);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_tourismname.setText(zbyGoods.get(position).getGoodsName());
		return convertView;
	}
	class ViewHolder{
		TextView tv_tourismname;
	}
}
