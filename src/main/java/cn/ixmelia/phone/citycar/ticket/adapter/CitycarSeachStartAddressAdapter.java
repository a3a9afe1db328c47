/*
 * Renders departure station search results. Each row shows a station's name and address, colours
 * every occurrence of the current keyword in both fields a fixed green, and tags fixed or
 * recommended points. A station whose inscope is "0" overrides all of this: it is greyed, its tag
 * shows an out-of-scope message on another background, and the plain text replaces the highlighted
 * text. setKeyWord changes the term used by later getView calls.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.ticket.bean.CitycarDepartStation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @contain 起点地址搜索列表
 * 
 */

public class CitycarSeachStartAddressAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CitycarDepartStation> data;

	/**
	 * This is the search term to highlight. When it is null or empty, rows show plain text.
	 */
	String keyWord;

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public CitycarSeachStartAddressAdapter(Context context, List<CitycarDepartStation> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.citycar_item_startaddress, null);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			// The address's original colours are captured once per inflated view, so a recycled
			// row can be restored after an out-of-scope bind has greyed it.
			holder.addressColors = holder.tv_address.getTextColors();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_recommontag = (TextView) convertView.findViewById(R.id.tv_recommontag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Colours and the tag background are reset on every bind because this view may have been
		// greyed for an out-of-scope station. The second tag colour call overrides the first, so
		// the tag ends up yellow.
		holder.tv_name.setTextColor(context.getResources().getColor(R.color.common_text));
		holder.tv_address.setTextColor(holder.addressColors);
		holder.tv_recommontag.setTextColor(context.getResources().getColor(R.color.common_text_second));
		holder.tv_recommontag.setTextColor(context.getResources().getColor(R.color.special_yellow));
		holder.tv_recommontag.setBackgroundResource(R.drawable.shape_yellow_radius);

		CitycarDepartStation address = data.get(position);

		String showstationname = address.showstationname;
		String taddress = address.address;

		if (StringUtils.isNotEmpty(keyWord)) {

			// Pattern.quote makes the keyword match literally, so characters such as '.' or '('
			// typed by the user are not treated as regex syntax. Matching is case-sensitive.
			Pattern p = Pattern.compile(Pattern.quote("" + keyWord));
			Matcher m = p.matcher(showstationname);

			SpannableString s = new SpannableString(showstationname);
			// Every non-overlapping match gets its own span. For example, the keyword "ab" in
			// "abcab" colours characters 0–2 and 3–5.
			while (m.find()) {
				if (showstationname.contains(m.group())) {
					s.setSpan(new ForegroundColorSpan(0xFF1FCC9E), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			// The same pattern is applied to the address. Both showstationname and address need to
			// be non-null here, since each is wrapped in a SpannableString and matched.
			Matcher mapbeijing = p.matcher(taddress);
			SpannableString sAddress = new SpannableString(taddress);
			while (mapbeijing.find()) {
				if (taddress.contains(mapbeijing.group())) {
					sAddress.setSpan(new ForegroundColorSpan(0xFF1FCC9E), mapbeijing.start(), mapbeijing.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.tv_name.setText(s);
			holder.tv_address.setText(sAddress);
		} else {
			holder.tv_name.setText(showstationname);
			holder.tv_address.setText(taddress);
		}

		if ("0".equals(address.stationflag)) { // 固定点
			holder.tv_recommontag.setVisibility(View.VISIBLE);
			holder.tv_recommontag.setText("固定点");
		} else if ("1".equals(address.stationflag)) {// 推荐点
			holder.tv_recommontag.setVisibility(View.VISIBLE);
			holder.tv_recommontag.setText("推荐点");
		} else {
			// Any stationflag other than "0" or "1" hides the tag.
			holder.tv_recommontag.setVisibility(View.GONE);
		}

		// This check runs last so it wins over the tag, colours and highlighting set above.
		// Setting the plain strings drops the keyword spans for stations that are out of scope.
		if ("0".equals(address.inscope)) {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.common_text_gray));
			holder.tv_address.setTextColor(context.getResources().getColor(R.color.common_text_gray));
			holder.tv_recommontag.setTextColor(context.getResources().getColor(R.color.common_text_gray));

			holder.tv_recommontag.setText(context.getResources().getString(R.string.citycar_outscope_tip));
			holder.tv_recommontag.setBackgroundResource(R.drawable.shape_nouse_radius);
			holder.tv_recommontag.setVisibility(View.VISIBLE);
			holder.tv_name.setText(showstationname);
			holder.tv_address.setText(taddress);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_address; // 地址
		ColorStateList addressColors;
		TextView tv_name; // 地域名称
		TextView tv_recommontag; // 推荐点标识
	}
}
