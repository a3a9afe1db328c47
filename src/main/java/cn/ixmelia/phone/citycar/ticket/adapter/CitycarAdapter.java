/*
 * A filterable list adapter over CityMessage entries. Each row shows either a province block or a
 * stop block, and a typed keyword is highlighted in the name. getFilter returns one shared Filter.
 * On first use it copies links into mOriginalValues; after that it returns a copy of that snapshot
 * and sets keyWord. publishResults swaps links and refreshes the list, and getView reads keyWord
 * to color matches. links and keyWord are written during filtering and read by getView; mLock
 * guards only the copies of mOriginalValues.
 */
package cn.ixmelia.phone.citycar.ticket.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 索引滚动适配器
 * @param <T>
 * 
 */
public class CitycarAdapter<T> extends BaseAdapter implements Filterable {

	private Context context;
	private LinkedList<CityMessage> links;
	private LayoutInflater mInflater;
	private final Object mLock = new Object();
	/**
	 * Snapshot of links taken the first time the filter runs; later filtering always starts from
	 * it, not from the current links.
	 */
	private LinkedList<CityMessage> mOriginalValues;
	/**
	 * Lowercased keyword to highlight, or empty for none; written by performFiltering and read by
	 * getView.
	 */
	private String keyWord = "";

	public CitycarAdapter(Context context, LinkedList<CityMessage> links) {
		this.context = context;
		this.links = links;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null or empty list both count as zero rows.
		return (links == null || links.size() == 0) ? 0 : links.size();
	}

	@Override
	public Object getItem(int position) {
		return links.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.citycar_select_city_item, parent, false);
			holder = new ViewHolder();
			holder.tv_provice = (TextView) convertView
					.findViewById(R.id.tv_province);
			holder.tv_province_des = (TextView) convertView
					.findViewById(R.id.tv_province_des);
			holder.tv_stop = (TextView) convertView
					.findViewById(R.id.tv_stop);
			holder.tv_stop_des = (TextView) convertView
					.findViewById(R.id.tv_stop_des);
			holder.ll_province = (LinearLayout) convertView
					.findViewById(R.id.ll_province);
			holder.ll_stop = (LinearLayout) convertView
					.findViewById(R.id.ll_stop);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A title with "-" after its first character selects the stop block; a title with no "-",
		// or with "-" only at index 0, selects the province block. For example, "A-B" gives the
		// stop block, while "-A" and "AB" give the province block.
		if(links.get(position).getTitle().indexOf("-") > 0){
			holder.ll_province.setVisibility(View.GONE);
			holder.ll_stop.setVisibility(View.VISIBLE);
			holder.tv_stop.setText(links.get(position).getStartname());
			holder.tv_stop_des.setText(links.get(position).getTag());
		}else{
			holder.ll_province.setVisibility(View.VISIBLE);
			holder.ll_stop.setVisibility(View.GONE);
			holder.tv_provice.setText(links.get(position).getStartname());
			holder.tv_province_des.setText(links.get(position).getTag());
		}
		
		// The name is lowercased before matching. When a keyword is set, both text views show this
		// lowercased text with each occurrence colored 0xffec8b44. Pattern.quote makes the keyword
		// match literally, so "." matches only a dot.
		String str  = links.get(position).getStartname().toLowerCase();
		if (!keyWord.equals("")) {
			Pattern pattern = Pattern.compile(Pattern.quote("" + keyWord));
			Matcher ma = pattern.matcher(str);
			SpannableString span = new SpannableString(str);

			while (ma.find()) {
				if (str.contains(ma.group())) {
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
							0xffec8b44);
					span.setSpan(foregroundColorSpan, ma.start(), ma.end(),
							SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			holder.tv_provice.setText(span);		
			holder.tv_stop.setText(span);	
		} else {
			SpannableString span = new SpannableString(str);
			span.setSpan(new ForegroundColorSpan(0xff000000), 0,
					str.length(),
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.tv_provice.setText(links.get(position).getStartname());		
			holder.tv_stop.setText(links.get(position).getStartname());	
		}
		return convertView;
	}

	/**
	 * performFiltering runs on a worker thread, and publishResults then receives its result on the
	 * UI thread.
	 */
	Filter filter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// 初始化过滤结果对象
			FilterResults results = new FilterResults();

			// 假如需要过滤的mOriginalValues为空
			// 则将需要过滤的原始的值赋值给mOriginalValues
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new LinkedList<CityMessage>(links);
				}
			}

			// 假如前缀为空
			// 则对过滤结果的运用原始数据进行赋值，数量为 原始数据的大小
			if (prefix == null || prefix.length() == 0) {
				LinkedList<CityMessage> list;
				synchronized (mLock) {
					list = new LinkedList<CityMessage>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
				keyWord = "";
				// 相反，有过滤开销
			} else {
				// Every entry is copied into values whatever the keyword, so the row count stays
				// the same. The keyword is kept in keyWord only if at least one lowercased name
				// contains it; otherwise highlighting is cleared. For example, with names "abcd"
				// and "xbcy", the keyword "bc" keeps both rows and highlights both, while "zz"
				// keeps both with no highlight.
				String prefixString = prefix.toString().toLowerCase();

				String keyword = prefixString.toLowerCase();
				LinkedList<CityMessage> mCityMessages;
				synchronized (mLock) {
					mCityMessages = new LinkedList<CityMessage>(mOriginalValues);
				}

				// 定义结果列表
				LinkedList<CityMessage> values = new LinkedList<CityMessage>();
				keyWord = "";
				for (int i = 0, count = mCityMessages.size(); i < count; i++) {
					CityMessage value = mCityMessages.get(i);
					String cityName = value.getStartname().toLowerCase();
					values.add(value);
					if (cityName.contains(keyword)) {
						keyWord = keyword;
					}
				}

				results.values = values;
				results.count = values.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// links now points at the new list and mOriginalValues stays as it was, so a later
			// empty prefix brings the snapshot back. A count above 0 refreshes the rows; 0 marks
			// the data invalid.
			links = (LinkedList<CityMessage>) results.values;

			// 当有效的结果数量大于0时，进行更新列表值，否则更新无效果
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}

	};

	@Override
	public Filter getFilter() {
		return filter;
	}
	
	class ViewHolder{
		TextView tv_provice,tv_province_des,tv_stop,tv_stop_des;
		LinearLayout ll_province,ll_stop;
	}
}
