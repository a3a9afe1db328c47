/*
 * Tests the frequent-passenger screen and the ID-type picker against the stub server, using the
 * shared UserTestSupport helpers. One long test signs a fresh number in by message code, sees the
 * empty list, and adds a passenger through the editor after a rejected name. It then edits that
 * passenger from a second screen instance and deletes it through the confirm dialog. The server's
 * recorded add and update parameters are checked along the way. Signed out, the list load reports
 * an expired login but the editor still opens. The ID-type picker returns the tapped type as its
 * result.
 */
package cn.ixmelia.phone.user;

import cn.ixmelia.phone.coach.api.AppState;
import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.user.ui.ChoiceCardTypeActivity;
import cn.ixmelia.phone.user.ui.RiderManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerTestSupport;

/** Job: frequent passengers (list, add, edit, delete) through the passenger editor. */
@RunWith(RobolectricTestRunner.class)
public class PassengerTest {

	@Before
	public void setUp() {
		start();
	}

	/**
	 * Fills the three editor fields and submits them with OK. The focus is set before the click
	 * because the editor hides its keyboard from the focused view.
	 */
	private static void fill(RiderManagerActivity a, String name, String card, String phone) {
		type(a, R.id.et_name, name);
		type(a, R.id.et_card_num, card);
		type(a, R.id.et_phone, phone);
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.et_phone)); // where the user typed last; the editor hides its keyboard
		click(a, R.id.btn_ok);
	}

	@Test
	public void passengersAreAddedEditedAndDeleted() {
		smsLogin("13966660001");
		AppState.isFirstLaunch = true; // the coach screens' login flag, read by the editor
		RiderManagerActivity a = Robolectric.buildActivity(RiderManagerActivity.class, new Intent()).setup().resume().get();
		ListView list = a.findViewById(R.id.lv_passengers);
		// A freshly signed-in number has no passengers, so the list shows its no-result view once
		// loading finishes.
		waitFor(() -> a.findViewById(R.id.rv_noresult).getVisibility() == View.VISIBLE);

		click(a, R.id.ll_new_add);
		shadowOf(Looper.getMainLooper()).idle();
		// "张3" contains a digit, so the editor rejects it with a toast and sends nothing.
		fill(a, "张3", "110101199003074514", "13900000003");
		assertEquals("姓名不可以包含数字,请重新填写", toast());
		fill(a, "李四", "110101199003074514", "13900000003");
		// After the valid add, the list reloads with one row, and the server received the name.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("李四", ServerTestSupport.lastParams("passenger/add").get("name"));

		// edited from the list as the server has it (this screen's own list is still reloading after the add)
		RiderManagerActivity b = Robolectric.buildActivity(RiderManagerActivity.class, new Intent()).setup().resume().get();
		ListView rows = b.findViewById(R.id.lv_passengers);
		// The adapter is null until the first load sets it, hence the null check.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// The row view is built straight from the adapter to reach its edit and delete buttons
		// without a layout pass.
		View row = rows.getAdapter().getView(0, null, rows);
		click(row.findViewById(R.id.iv_edit_passenger));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the phone number changes, from 13900000003 to 13900000004.
		fill(b, "李四", "110101199003074514", "13900000004");
		waitFor(() -> "13900000004".equals(((OftenUse) rows.getAdapter().getItem(0)).getMobile()));
		// the editor changes the row before it sends; the list is back once the server answered
		waitFor(() -> "常用旅客".contentEquals(b.getTitle()));
		// The update request carried the new mobile number.
		assertEquals("13900000004", ServerTestSupport.lastParams("passenger/update").get("mobile"));

		row = rows.getAdapter().getView(0, null, rows);
		// Delete asks for confirmation. Its right button confirms, then the "deleted" toast
		// follows and the list is empty.
		click(row.findViewById(R.id.btn_del));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void signedOutTheListSaysSoAndTheEditorStillOpens() {
		RiderManagerActivity a = Robolectric.buildActivity(RiderManagerActivity.class, new Intent()).setup().resume().get();
		waitFor(() -> toast() != null);
		assertEquals("登录已失效，请重新登录", toast());
		click(a, R.id.ll_new_add);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("添加乘车人", ((TextView) a.findViewById(R.id.fg_edit_title)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_ok).getVisibility());
	}

	@Test
	public void cardTypeChoiceReturnsTheChosenType() {
		// The picker starts with type "1". Tapping btn_card_hz sets RESULT_OK with currentType "5"
		// in the result intent.
		ChoiceCardTypeActivity a = Robolectric.buildActivity(ChoiceCardTypeActivity.class,
				new Intent().putExtra("currentType", "1")).setup().get();
		click(a, R.id.btn_card_hz);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("5", shadowOf(a).getResultIntent().getStringExtra("currentType"));
	}
}
