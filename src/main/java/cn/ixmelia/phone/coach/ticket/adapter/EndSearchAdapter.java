/*
 * Shows station search results in a list, coloring each occurrence of the keyword inside the
 * station name. The constructor takes the list, the keyword and a code; any code other than "0000"
 * turns row 0 into a prompt that wraps the name. The Filter keeps a copy of the first list it
 * sees, guarded by mLock. Each filtering pass returns the whole copy whatever text is typed.
 * Highlighting is driven only by the keyword given at construction.
 */
package cn.ixmelia.phone.coach.ticket.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.ticket.bean.StationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EndSearchAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater mInflater;

    private List<StationMessage> mObjects;

    private final Object mLock = new Object();

    /**
     * Snapshot taken on the first filtering pass; later passes read it, not mObjects, which
     * publishResults replaces.
     */
    private ArrayList<StationMessage> mOriginalValues;

    private String keyWord = "";
    /**
     * "0000" is the value that disables the prompt on the first row.
     */
    private String code = "0000";

    public EndSearchAdapter(Context context, List<StationMessage> addressList, String key, String code) {
        this.context = context;
        this.mObjects = addressList;
        this.keyWord = key;
        this.code = code;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any.
        if (mObjects == null || mObjects.size() == 0) {
            return 0;
        }
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView searchcityitems, tv_province_des;// 搜索站
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Any exception while binding is printed, and the row is still returned, possibly freshly
        // inflated but unbound.
        try {

            // A recycled row carries its ViewHolder in the tag, which avoids repeated findViewById
            // lookups.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.end_search_item,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.searchcityitems = (TextView) convertView
                        .findViewById(R.id.searchcityitems);
                viewHolder.tv_province_des = (TextView) convertView
                        .findViewById(R.id.tv_province_des);
                convertView.setTag(viewHolder);
            }
            StationMessage sm = mObjects.get(position);
            // A null item returns the row unchanged, so a recycled view keeps the previous row's
            // texts.
            if (sm == null) {
                return convertView;
            }

            viewHolder.tv_province_des.setText(StringUtils.nullToEmpty(sm.getTag()));
            // The name and the keyword are both lowercased before matching.
            String stationname = sm.getName().toLowerCase();
            // For example, with code "0101" and station "Nanjing", row 0 reads "选择 nanjing 搜索";
            // the keyword is then also matched against the added words.
            if (position == 0 && !"0000".equals(code)) {
                stationname = "选择 " + stationname + " 搜索";
            }
            // 匹配关键字
            if (StringUtils.isNotEmpty(keyWord)) {
                // Pattern.quote makes regex characters in the keyword match literally, so "a.b"
                // matches only that exact text.
                Pattern p = Pattern.compile(Pattern.quote("" + keyWord.toLowerCase()));
                Matcher m = p.matcher(stationname);
                SpannableString s = new SpannableString(stationname);
                // Every occurrence gets its own span. For example, keyword "an" in "nanjing"
                // colors characters 1 to 3.
                while (m.find()) {
                    if (stationname.contains(m.group())) {
                        s.setSpan(new ForegroundColorSpan(0xff1fcc9e), m.start(),
                                m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                viewHolder.searchcityitems.setText(s);
            } else {
                // With no keyword, the whole name is drawn in opaque black.
                SpannableString s = new SpannableString(stationname);
                s.setSpan(new ForegroundColorSpan(0xff000000), 0,
                        s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.searchcityitems.setText(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    Filter filter = new Filter() {

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result. An empty result marks the data invalid
            // instead of merely changed.
            mObjects = (List<StationMessage>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // 原始数据备份
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<StationMessage>(mObjects);
                }
            }
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<StationMessage> list = new ArrayList<StationMessage>(
                            mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                synchronized (mLock) {
                    ArrayList<StationMessage> values = new ArrayList<StationMessage>(
                            mOriginalValues);
                    // Every original item is copied without testing it against the prefix, so this
                    // branch returns the same content as the empty-prefix branch.
                    final int count = values.size();
                    final ArrayList<StationMessage> newValues = new ArrayList<StationMessage>();

                    for (int i = 0; i < count; i++) {
                        final StationMessage value = values.get(i);
                        newValues.add(value);
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
            }
            return results;
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
