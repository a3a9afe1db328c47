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
		click(a, R.id.tv_new_add);
		waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) a.findViewById(R.id.et_contactPhone)).setText("13911112222");
		click(a, R.id.tv_new_add);
		ListView list = a.findViewById(R.id.emergency_ContactsList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("张三", ServerTestSupport.lastParams("addOrEditContact").get("contactname"));

		click(a, R.id.emergency_AddContacts);
		ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, add.intent.getIntExtra("isSetAdd", 0));
		NetCarAddContactActivity c = Robolectric.buildActivity(NetCarAddContactActivity.class, add.intent).setup().get();
		((EditText) c.findViewById(R.id.et_contactName)).setText("李四");
		((EditText) c.findViewById(R.id.et_contactPhone)).setText("13933334444");
		click(c, R.id.tv_sure_commit);
		waitFor(c::isFinishing);
		assertEquals(20, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(add.intent, 20, shadowOf(c).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == 2);
		String phones = "";
		for (int i = 0; i < 2; i++)
			phones += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_phone)).getText() + " ";
		assertTrue(phones.contains("13933334444"));
	}
}
