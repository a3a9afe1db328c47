// Host set-up (a Robolectric shadow, not app code): on a device ActivityThread starts an ActivityGroup's
// embedded activities; under Robolectric its startActivityNow fails ("context is null"). This starts each
// embedded activity with Robolectric's ActivityController, its parent set to the group, and moves the
// current one through the group's resume, pause, stop and destroy. Registered in robolectric.properties.
package start;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private static final int CREATED = 0, STOPPED = 1, STARTED = 2, RESUMED = 3;
    @RealObject private LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private final Map<String, Integer> states = new HashMap<>();
    private String currentId;
    private int groupState = CREATED;

    /** As the real one in single mode: the shown activity goes to the back (stopped); one of the same
     *  class under the same id gets the intent when it is flagged SINGLE_TOP, else it is made anew. */
    @Implementation
    protected Window startActivity(String id, Intent intent) {
        if (currentId != null && !id.equals(currentId)) moveTo(currentId, STOPPED);
        ActivityController<? extends Activity> c = started.get(id);
        if (c != null && !(c.get().getComponentName().equals(intent.getComponent())
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            moveTo(id, STOPPED);
            c.destroy();
            c = null;
        }
        if (c == null) {
            c = build(intent);
            started.put(id, c);
            states.put(id, CREATED);
            c.create();
        } else {
            moveTo(id, STARTED);
            c.newIntent(intent);
        }
        currentId = id;
        moveTo(id, groupState);
        return c.get().getWindow();
    }

    private void moveTo(String id, int to) {
        ActivityController<? extends Activity> c = started.get(id);
        if (c == null) return;
        int s = states.get(id);
        if (to >= STARTED && s == CREATED) {
            c.start().postCreate(null);
            s = STARTED;
        }
        if (to >= STARTED && s == STOPPED) {
            c.restart();
            s = STARTED;
        }
        if (to == RESUMED && s == STARTED) {
            c.resume();
            s = RESUMED;
        }
        if (to <= STARTED && s == RESUMED) {
            c.pause();
            s = STARTED;
        }
        if (to == STOPPED && s == STARTED) {
            c.stop();
            s = STOPPED;
        }
        states.put(id, s);
    }

    private ActivityController<? extends Activity> build(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected Activity getCurrentActivity() {
        ActivityController<? extends Activity> c = started.get(currentId);
        return c == null ? null : c.get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = started.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected void dispatchResume() {
        groupState = RESUMED;
        moveTo(currentId, RESUMED);
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        groupState = STARTED;
        moveTo(currentId, STARTED);
    }

    @Implementation
    protected void dispatchStop() {
        groupState = STOPPED;
        moveTo(currentId, STOPPED);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (String id : started.keySet()) {
            moveTo(id, STOPPED);
            started.get(id).destroy();
        }
        started.clear();
        currentId = null;
    }
}
