/*
 * Builds each theme row from its title and up to three detail views, inflating the details afresh
 * into a reused container. Showing a row reports each of its pictures to the optional
 * ThemeCallBack. A tap reports the picture first, then opens the web page if it has an outlink.
 */
package cn.ixmelia.phone.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.bean.RecommendResults;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Theme recommendations of the bus-ticket home: one row per theme, its title and its first three
 * pictures. A shown picture and a tapped one are reported through ThemeCallBack; a tapped picture
 * with a link opens it.
 */
public class IndexThemeAdapter extends BaseAdapter {
	/**
	 * Caps how many details of a theme are shown; any details beyond this are ignored.
	 */
	private static final int ITEMS_PER_THEME = 3;
	private final Context context;
	private final List<RecommendResults.Recommendterms> themes;
	private ThemeCallBack callBack;

	public interface ThemeCallBack {
		void showCallBack(int groupPos, int childPos);

		void clickCallBack(int groupPos, int childPos);
	}

	public IndexThemeAdapter(Context context, List<RecommendResults.Recommendterms> themes) {
		this.context = context;
		this.themes = themes;
	}

	public void setCallBack(ThemeCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return themes == null ? 0 : themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_index_theme_item, parent, false);
		RecommendResults.Recommendterms theme = themes.get(position);
		((TextView) convertView.findViewById(R.id.tv_theme_title)).setText(theme.title);
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.ll_theme_items);
		// A recycled row still holds the previous theme's pictures, so they are cleared before the
		// new ones are added.
		items.removeAllViews();
		// Stops at the smaller of the list size and three; a theme with null details shows its
		// title only.
		for (int i = 0; theme.recommenddetails != null && i < theme.recommenddetails.size() && i < ITEMS_PER_THEME; i++) {
			// Copies the index into a final local so the click listener reports the right picture.
			final int child = i;
			final RecommendResults.Recommendterms.Recommenddetails detail = theme.recommenddetails.get(i);
			View item = LayoutInflater.from(context).inflate(R.layout.coach_index_theme_detail, items, false);
			ImageView img = (ImageView) item.findViewById(R.id.img_theme_pic);
			((TextView) item.findViewById(R.id.tv_theme_desc)).setText(detail.description);
			if (detail.picurl != null && detail.picurl.length() > 0) {
				Glide.with(context).load(detail.picurl).into(img);
				// The flag is set as soon as the url is handed to Glide; an empty url leaves it
				// unchanged.
				detail.picLoadDone = true;
			}
			// Fires on every getView, so a row that is scrolled back into view reports its
			// pictures again.
			if (callBack != null) callBack.showCallBack(position, child);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback runs before the link check, so a picture without an outlink is
					// still reported.
					if (callBack != null) callBack.clickCallBack(position, child);
					if (detail.outlink != null && detail.outlink.length() > 0) {
						context.startActivity(new Intent(context, WebBrowseActivity.class)
								.putExtra("url", detail.outlink).putExtra("title", detail.description));
					}
				}
			});
			items.addView(item);
		}
		return convertView;
	}
}
