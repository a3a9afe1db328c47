/*
 * Shows the theme strings passed in the "themes" extra, marks the row at the "defaultpos" index
 * with a selected icon, and hands the tapped row's index back to the caller. A row tap sets
 * RESULT_OK with that index as "defaultpos" and closes the screen. A tap on the dialogtop view
 * closes it without setting a result.
 */
package cn.ixmelia.phone.trip.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 筛选主题
 */
public class ConditionActivity extends BaseTranslucentActivity{
	private ListView list;
	@TAInject
	private View dialogtop;
	private ThemeAdapter mAdapter;
	private List<String> themes = new ArrayList<String>();
	/**
	 * Index of the row that gets the check icon. It is 0 when the Intent has no "defaultpos", so
	 * the first row is marked.
	 */
	private int defaultValue;
	@TAInject
	private LinearLayout ll_parent;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		hideTitleBar();
		setContentView(R.layout.condition);
		setBackgroundColorRes(R.color.alltransparent);//设置透明颜色
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent i = getIntent();
		defaultValue = i.getIntExtra("defaultpos", 0);
		themes = i.getStringArrayListExtra("themes");
		mAdapter = new ThemeAdapter(themes);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view.findViewById(R.id.txt_item_search_city);
				Intent i = new Intent();
				// The position is the zero-based row index, the same scale as the incoming
				// "defaultpos", so the caller can pass it back unchanged next time.
				i.putExtra("defaultpos", position);
				setResult(Activity.RESULT_OK, i);
				finish();
				overridePendingTransition(R.anim.fragment_up_in, R.anim.fragment_up_out);
			}
		});
	}
	
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.dialogtop:
			// Closing without setResult leaves the caller with RESULT_CANCELED and no data.
			finish();
			overridePendingTransition(R.anim.fragment_up_in, R.anim.fragment_up_out);
			break;

		default:
			break;
		}
	}
	
	class ThemeAdapter extends BaseAdapter{
		List<String> items;
		public ThemeAdapter(List<String> items){
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null){
				view = View.inflate(ConditionActivity.this, R.layout.item_trip_search, null);
			}
			TextView txt_item_search_city = (TextView)view.findViewById(R.id.txt_item_search_city);
			txt_item_search_city.setText(items.get(position));
			if(position == defaultValue){
				txt_item_search_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reason_selected, 0);
			}else{
				txt_item_search_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return view;
			
		}
		
	}

}
