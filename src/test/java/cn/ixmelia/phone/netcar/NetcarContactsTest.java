/*
 * Robolectric tests of NetCarAddEmergencyActivity, run with a signed-in passenger. The first test
 * adds a contact after a bad phone number is refused, then opens NetCarAddContactActivity for a
 * result. The test passes that screen's result back with receiveResult, and the list grows to two.
 * The second test adds two contacts, ticks the second one and leaves the screen. It then matches
 * that contact's id from getAllContact against the contact list sent with batchUpdateParam.
 */
package cn.ixmelia.phone.netcar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.ui.NetCarAddContactActivity;
import cn.ixmelia.phone.netcar.ui.NetCarAddEmergencyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerTestSupport;

/** Jobs: emergency contacts (first contact, a wrong number refused) and adding one more on the add-contact screen. */
@RunWith(RobolectricTestRunner.class)
public class NetcarContactsTest {

	@Test
	public void contactsAreAddedAndAWrongNumberIsRefused() {
		signIn("13977770006", true);
		NetCarAddEmergencyActivity a = Robolectric.buildActivity(NetCarAddEmergencyActivity.class, new Intent()).setup().get();
		((EditText) a.findViewById(R.id.et_contactName)).setText("张三");
		((EditText) a.findViewById(R.id.et_contactPhone)).setText("12345");
		// The five-digit number fails the phone check, and the screen answers with a toast instead
		// of a request.
		click(a, R.id.tv_new_add);
		waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) a.findViewById(R.id.et_contactPhone)).setText("13911112222");
		click(a, R.id.tv_new_add);
		ListView list = a.findViewById(R.id.emergency_ContactsList);
		// The adapter stays null until the first add's answer is handled.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("张三", ServerTestSupport.lastParams("addOrEditContact").get("contactname"));

		click(a, R.id.emergency_AddContacts);
		ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		// The add button passes isSetAdd as 1 to the add-contact screen.
		assertEquals(1, add.intent.getIntExtra("isSetAdd", 0));
		NetCarAddContactActivity c = Robolectric.buildActivity(NetCarAddContactActivity.class, add.intent).setup().get();
		((EditText) c.findViewById(R.id.et_contactName)).setText("李四");
		((EditText) c.findViewById(R.id.et_contactPhone)).setText("13933334444");
		click(c, R.id.tv_sure_commit);
		waitFor(c::isFinishing);
		// The add-contact screen finishes with result code 20.
		assertEquals(20, shadowOf(c).getResultCode());
		// receiveResult is called by hand to deliver the result to the emergency screen, much as
		// onActivityResult would be.
		shadowOf(a).receiveResult(add.intent, 20, shadowOf(c).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Phone texts from both rows are joined so the check does not depend on row order.
		String phones = "";
		for (int i = 0; i < 2; i++)
			phones += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_phone)).getText() + " ";
		assertTrue(phones.contains("13933334444"));
	}

	@Test
	public void aContactTickedAfterTwoAddsIsSharedOnLeaving() {
		signIn("13977770016", true);
		NetCarAddEmergencyActivity a = Robolectric.buildActivity(NetCarAddEmergencyActivity.class, new Intent()).setup().get();
		ListView list = a.findViewById(R.id.emergency_ContactsList);
		String[][] people = {{"张三", "13911112222"}, {"李四", "13933334444"}};
		for (int n = 0; n < 2; n++) {
			((EditText) a.findViewById(R.id.et_contactName)).setText(people[n][0]);
			((EditText) a.findViewById(R.id.et_contactPhone)).setText(people[n][1]);
			click(a, R.id.tv_new_add);
			// A fresh final copy of n + 1 for each pass, so the lambda can capture it.
			int count = n + 1;
			// The test also waits for the child views, so getChildAt(1) exists when the checkbox
			// is ticked.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
		}
		click(list.getChildAt(1).findViewById(R.id.check_selct_passenger)); // 李四 shares his trips
		// Clearing now ensures the batchUpdateParam request checked below was sent by leaving the
		// screen.
		ServerTestSupport.clearRequests();
		a.onBackPressed();
		waitFor(() -> !ServerTestSupport.lastParams("batchUpdateParam").isEmpty());
		// what the screen saved: one entry a contact, 李四's ticked
		String li = asPassenger("getAllContact").replaceFirst("(?s).*\"id\":\"([^\"]+)\",\"passengername\":\"李四\".*", "$1");
		String sent = ServerTestSupport.lastParams("batchUpdateParam").get("contactlist");
		// Splitting on "id" gives one more piece than there are entries: two entries give three
		// pieces, so the result is 2.
		assertEquals(2, sent.split("\"id\"").length - 1);
		// The ticked contact's entry must carry isautoshare "1" and must not also appear with "0".
		assertTrue(sent, sent.contains("{\"id\":\"" + li + "\",\"isautoshare\":\"1\"}"));
		assertTrue(sent, !sent.contains("{\"id\":\"" + li + "\",\"isautoshare\":\"0\"}"));
	}
}
