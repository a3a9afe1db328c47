package cn.ixmelia.phone.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.help.ui.HelperCoachListActivity;
import cn.ixmelia.phone.user.ui.HelperListActivity;

/** @TAInject fields are bound to the view of their id and their clicks reach setListenerAction. */
@RunWith(RobolectricTestRunner.class)
public class TAInjectBindingTest {

    @Test
    public void injectedRowIsBoundAndItsClickOpensItsHelpList() throws Exception {
        HelperListActivity activity = Robolectric.buildActivity(HelperListActivity.class).setup().get();
        View row = activity.findViewById(R.id.ll_helper_coach);
        assertNotNull(row);

        Field field = HelperListActivity.class.getDeclaredField("ll_helper_coach");
        field.setAccessible(true);
        assertSame(row, field.get(activity));

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HelperCoachListActivity.class.getName(), next.getComponent().getClassName());
    }
}
