/*
 * Checks that view injection in HelperListActivity binds the helper row and routes its click:
 * tapping the row must start HelperCoachListActivity.
 */
package cn.ixmelia.phone.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.help.ui.HelperCoachListActivity;
import cn.ixmelia.phone.user.ui.HelperListActivity;

/** @TAInject fields are bound to the view of their id and their clicks reach setListenerAction. */
@RunWith(RobolectricTestRunner.class)
public class TAInjectBindingTest {

    @Test
    public void injectedRowIsBoundAndItsClickOpensItsHelpList() {
        HelperListActivity activity = Robolectric.buildActivity(HelperListActivity.class).setup().get();
        activity.findViewById(R.id.ll_helper_coach).performClick();
        // Drains the main looper so that any work the click posted has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HelperCoachListActivity.class.getName(), next.getComponent().getClassName());
    }
}
