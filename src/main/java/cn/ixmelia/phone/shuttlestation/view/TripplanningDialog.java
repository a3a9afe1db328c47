/*
 * Fetches the travel plan for an order and, only on success, shows it as a titled list in a bottom
 * dialog; a failure shows the message as a toast and no dialog appears.
 */
package cn.ixmelia.phone.shuttlestation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.shuttlestation.adapter.TripplanningListAdapter;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.TripplanningBean;

import java.util.List;

/**
 * 行程规划: the stops of the shared trip an order rides in (ShuttleApi.getTravelPlan), in a bottom
 * sheet.
 */
public class TripplanningDialog {
	private final Context context;
	private final String orderno;

	public TripplanningDialog(Context context, String orderno) {
		this.context = context;
		// A null order number becomes an empty string, both for the request and for the list
		// adapter.
		this.orderno = orderno == null ? "" : orderno;
	}

	public void show() {
		// Each show call sends a fresh request, so two calls that both succeed open two dialogs.
		new ShuttleApi().getTravelPlan(orderno, new ResultHandler<List<TripplanningBean>>() {
			@Override
			protected void handleSuccessMessage(List<TripplanningBean> plan) {
				showPlan(plan);
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
			}
		});
	}

	private void showPlan(List<TripplanningBean> plan) {
		Dialog dialog = new Dialog(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText("行程规划");
		title.setGravity(Gravity.CENTER);
		// Padding values are pixels, so the gap varies with screen density.
		title.setPadding(0, 30, 0, 30);
		root.addView(title);
		ListView list = new ListView(context);
		list.setAdapter(new TripplanningListAdapter(context, plan, orderno));
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(root);
		// Bottom gravity places the sheet at the screen's lower edge.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
}
