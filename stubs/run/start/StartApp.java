// The start command's runner (not a test): runs the program in its host, Robolectric, against the server
// stand-in. It creates the application from the manifest, launches the launcher activity (or the one given),
// lets timers and callbacks run, and acts as the system around the program: it starts the activities the
// program starts (honouring launch modes and flags), hands each finished screen's result to the screen that
// asked for it and resumes the screen below, and answers permission requests as a user who taps "allow".
// It prints each toast, and at the end the screen it reaches (activity, title, visible texts, clickable ids,
// and the top dialog or popup), with a PNG of it.
// Steps, from -Dstart.args (space-separated, in order; see README):
//   open=.ui.HomeActivity   extra=key:value   tap=view_id   tap=view_id:N   tap=text:文字   item=list_id:N
//   type=view_id:text ({sms} and {image}: the last message and image code the server stand-in sent)
//   back   wait=ms
package start;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static {
        Host.prepare();
        String location = System.getProperty("amap.location");
        if (location == null || location.isEmpty()) System.setProperty("amap.location", "32.041544,118.784047");
    }

    /** One activity on the back stack: who started it, and the request code its result goes back with. */
    private static final class Screen {
        ActivityController<? extends Activity> c;
        Activity caller;
        Intent intent;
        int requestCode = -1;
        boolean resumed = true, stopped;
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<Object, Boolean> answered = new IdentityHashMap<>();
    private int toastsSeen;
    private boolean closed;
    private long clock; // real time up to which the program's clock has run

    @Test
    public void run() throws Exception {
        Host.prepare();
        String args = System.getProperty("start.args", "").trim();
        List<String> steps = new ArrayList<>();
        for (String a : args.isEmpty() ? new String[0] : args.split("\\s+")) {
            int last = steps.size() - 1;
            if (a.startsWith("extra=") && last >= 0 && steps.get(last).startsWith("open=")) steps.set(last, steps.get(last) + " " + a);
            else steps.add(a);
        }
        Intent intent = !steps.isEmpty() && steps.get(0).startsWith("open=") ? intentOf(steps.remove(0))
                : RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // a device on which location was allowed at an earlier start: the home gets a fix on its first check
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        start(null, intent, -1);
        clock = System.currentTimeMillis();
        settle(1500);
        for (String s : steps) {
            if (s.startsWith("wait=")) {
                settle(Long.parseLong(s.substring(5)));
                continue;
            }
            step(s);
            if (s.startsWith("type=")) Thread.sleep(600); // typing takes real time: the app's input debounces read the wall clock
            settle(s.equals("back") ? 300 : 1500); // a second back follows within a double press's two seconds
        }
        print(top());
        if (Boolean.getBoolean("start.log")) {
            for (Map<String, Object> r : StubServer.requests())
                System.out.println("server: " + r.get("path") + " " + r.get("params") + " -> " + r.get("response"));
        }
    }

    private void step(String s) {
        Activity top = top();
        View window = topWindow(top);
        if (s.startsWith("tap=text:")) {
            View v = findText(window, s.substring(9));
            if (v == null) v = findText(top.getWindow().getDecorView(), s.substring(9));
            System.out.println("> tap \"" + s.substring(9) + "\"" + (v == null ? " (not found)" : ""));
            while (v != null && !v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView))
                v = (View) v.getParent();
            if (v != null) click(v);
        } else if (s.startsWith("tap=")) {
            String[] kv = s.substring(4).split(":", 2); // tap=view_id:N taps the N-th shown view with the id
            View v = find(top, window, kv[0], kv.length > 1 ? Integer.parseInt(kv[1]) : 0);
            System.out.println("> tap " + s.substring(4) + (v == null ? " (not found)" : ""));
            if (v != null) click(v);
        } else if (s.startsWith("item=")) {
            String[] kv = s.substring(5).split(":", 2);
            View v = find(top, window, kv[0]);
            int n = kv.length > 1 ? Integer.parseInt(kv[1]) : 0;
            boolean done = v != null && tapItem(v, n);
            System.out.println("> item " + kv[0] + ":" + n + (done ? "" : " (not found)"));
        } else if (s.startsWith("type=")) {
            String[] kv = s.substring(5).split(":", 2);
            View v = find(top, window, kv[0]);
            String text = kv.length > 1 ? kv[1] : "";
            if (text.contains("{sms}")) text = text.replace("{sms}", String.valueOf(StubServer.issuedCode("last")));
            if (text.contains("{image}")) text = text.replace("{image}", String.valueOf(StubServer.issuedCaptcha("last")));
            System.out.println("> type " + kv[0] + (v instanceof TextView ? " " + text : " (not found)"));
            if (v instanceof TextView) {
                v.requestFocus(); // the field the user types in has the focus (Robolectric keeps it apart)
                shadowOf(top).setCurrentFocus(v);
                ((TextView) v).setText(text);
            }
        } else if (s.startsWith("open=")) {
            start(null, intentOf(s), -1); // by its manifest entry, over the screens open, as am start does
        } else if (s.equals("back")) {
            System.out.println("> back");
            if (window != null && window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))) {
                window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            }
        } else {
            System.out.println("> unknown step: " + s);
        }
    }

    /** The screen of an open= step by its manifest entry, with the extra=key:value steps that follow it. */
    private static Intent intentOf(String step) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String[] parts = step.split(" ");
        String open = parts[0].substring(5);
        Intent intent = new Intent().setClassName(pkg, open.startsWith(".") ? pkg + open : open);
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].substring(6).split(":", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return intent;
    }

    private static void click(View v) {
        if (v.performClick()) return;
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (v instanceof ViewGroup) {
            // a finger on the middle of a view that takes no tap itself: the child under it gets it (a banner's
            // page), where the device's last frame shows it: Robolectric neither draws (a page turn in flight
            // moves on as the pager draws) nor lays out again unless asked
            View root = v.getRootView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            relayout(v);
            shadowOf(Looper.getMainLooper()).idle();
            long now = SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private static void relayout(View v) {
        v.requestLayout();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) relayout(((ViewGroup) v).getChildAt(i));
    }

    /** Taps row n of a list or grid (AdapterView) or a RecyclerView, as a finger on that row does. */
    private static boolean tapItem(View v, int n) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            if (list.getAdapter() == null || n >= list.getAdapter().getCount()) return false;
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row, n, list.getItemIdAtPosition(n));
            return true;
        }
        try {
            Object holder = v.getClass().getMethod("findViewHolderForAdapterPosition", int.class).invoke(v, n);
            if (holder == null) {
                v.getClass().getMethod("scrollToPosition", int.class).invoke(v, n);
                v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                holder = v.getClass().getMethod("findViewHolderForAdapterPosition", int.class).invoke(v, n);
            }
            if (holder == null) return false;
            ((View) ReflectionHelpers.getField(holder, "itemView")).performClick();
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    // ---- the system around the program: starting, finishing, results, permissions ----

    private void start(Activity caller, Intent intent, int requestCode) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return; // answered below
        if (intent.getComponent() == null) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri == null || !pkg.equals(ri.activityInfo.packageName)) {
                System.out.println("> outside the app: " + intent);
                return;
            }
            intent.setClassName(pkg, ri.activityInfo.name);
        }
        Class<? extends Activity> cls;
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            cls = c;
            launchMode = pm.getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.out.println("> outside the app: " + intent);
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Screen s : new ArrayList<>(stack)) end(s);
        }
        Screen existing = null;
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Screen s : stack) if (s.c.get().getClass() == cls && !s.c.get().isFinishing()) existing = s;
            if (existing != null) {
                for (Screen s : new ArrayList<>(stack.subList(stack.indexOf(existing) + 1, stack.size()))) end(s);
                if (launchMode == ActivityInfo.LAUNCH_MULTIPLE && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                    end(existing);
                    existing = null;
                }
            }
        } else if (!stack.isEmpty() && top().getClass() == cls
                && (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            existing = stack.get(stack.size() - 1);
        }
        if (existing != null) {
            System.out.println("> brought back " + intent.getComponent().getShortClassName());
            if (existing.resumed) existing.c.pause();
            else if (existing.stopped) existing.c.restart();
            existing.c.newIntent(intent);
            existing.c.resume();
            existing.resumed = true;
            existing.stopped = false;
            return;
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.c.pause();
            below.resumed = false;
        }
        Screen s = new Screen();
        s.caller = caller;
        s.intent = intent;
        s.requestCode = requestCode;
        s.c = Robolectric.buildActivity(cls, intent);
        if (caller != null && requestCode >= 0) shadowOf(s.c.get()).setCallingActivity(caller.getComponentName()); // as for a start for a result
        stack.add(s);
        System.out.println("> started " + intent.getComponent().getShortClassName());
        s.c.setup();
        answerPermissions();
        if (below != null && !below.stopped) {
            below.c.stop();
            below.stopped = true;
        }
    }

    /** Finishes a screen: its result goes to the screen that asked for it, the screen below resumes. */
    private void finish(Screen s) {
        boolean wasTop = stack.get(stack.size() - 1) == s;
        if (s.resumed) {
            s.c.pause();
            s.resumed = false;
        }
        stack.remove(s);
        if (wasTop && !stack.isEmpty()) {
            Screen below = stack.get(stack.size() - 1);
            if (below.stopped) below.c.restart();
            deliverResult(s);
            below.c.resume();
            below.resumed = true;
            below.stopped = false;
        } else {
            deliverResult(s);
        }
        end(s);
    }

    /** On a device a tab of an ActivityGroup asks through the group, which hands the result to the tab by
     *  its id; that id isn't kept here, so a group's result goes to the group and to its shown tab. */
    private static void deliverResult(Screen s) {
        if (s.requestCode < 0 || s.caller == null || s.caller.isDestroyed()) return;
        ShadowActivity finished = shadowOf(s.c.get());
        shadowOf(s.caller).callOnActivityResult(s.requestCode, finished.getResultCode(), finished.getResultIntent());
        Activity tab = s.caller instanceof ActivityGroup ? ((ActivityGroup) s.caller).getLocalActivityManager().getCurrentActivity() : null;
        if (tab != null) shadowOf(tab).callOnActivityResult(s.requestCode, finished.getResultCode(), finished.getResultIntent());
    }

    /** Takes a screen off the stack as the system does when it is cleared or finished. */
    private void end(Screen s) {
        stack.remove(s);
        if (s.c.get().isDestroyed()) return;
        if (s.resumed) s.c.pause();
        if (!s.stopped) s.c.stop();
        s.resumed = false;
        s.stopped = true;
        s.c.destroy();
    }

    /** Runs the main looper for about ms of real and program time, acting as the system meanwhile. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            answerPermissions();
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - clock, java.util.concurrent.TimeUnit.MILLISECONDS); // the time that really passed
            clock = now;
            Thread.sleep(20);
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                shadowOf(top()).getNextStartedActivity();
                start(top(), next.intent, next.requestCode); // a screen that starts one in its onCreate is the caller
            }
            for (Screen s : new ArrayList<>(stack)) {
                if (stack.size() > 1 && stack.contains(s) && s.c.get().isFinishing()) finish(s);
            }
            if (stack.size() == 1 && top().isFinishing() && !closed) {
                closed = true;
                System.out.println("> " + top().getClass().getSimpleName() + " finished: the app has no screen left open");
            }
            answerPermissions();
            printToasts();
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPermissions() {
        for (Screen s : new ArrayList<>(stack)) {
            List<Activity> asking = new ArrayList<>(Arrays.asList(s.c.get()));
            if (s.c.get() instanceof ActivityGroup && ((ActivityGroup) s.c.get()).getLocalActivityManager().getCurrentActivity() != null)
                asking.add(((ActivityGroup) s.c.get()).getLocalActivityManager().getCurrentActivity());
            for (Activity a : asking) {
                ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
                if (r == null || answered.containsKey(r)) continue;
                answered.put(r, true);
                System.out.println("> allow " + String.join(", ", r.requestedPermissions));
                // the system's permission dialog pauses the screen; it resumes once the answer is handed back
                boolean resumed = s.resumed;
                if (resumed) s.c.pause();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
                int[] granted = new int[r.requestedPermissions.length];
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
                shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, Activity.RESULT_OK, answer);
                if (resumed) s.c.resume();
            }
        }
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) {
                List<String> texts = new ArrayList<>();
                walk(t.getView(), texts, new ArrayList<>());
                text = String.join(" ", texts);
            }
            System.out.println("toast: " + text);
        }
    }

    private Activity top() { return stack.get(stack.size() - 1).c.get(); }

    // ---- what the user sees ----

    /** The top dialog or popup window of the activity (or of its shown tab), if one is open. */
    private static View topWindow(Activity a) {
        List<?> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View found = null;
        for (Object o : new ArrayList<>(roots)) {
            View root = (View) o;
            if (root == a.getWindow().getDecorView() || !root.isShown() || root.getWindowVisibility() != View.VISIBLE) continue;
            Activity owner = activityOf(root.getContext());
            if (owner == a || (owner != null && owner.getParent() == a)) found = root;
        }
        return found;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static View find(Activity a, View window, String idName) {
        return find(a, window, idName, 0);
    }

    /** The n-th shown view with the id, in the open dialog or popup first, then on the screen. */
    private static View find(Activity a, View window, String idName, int n) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) return null;
        List<View> found = new ArrayList<>();
        if (window != null) findShown(window, id, found);
        if (found.isEmpty()) findShown(a.getWindow().getDecorView(), id, found);
        return n < found.size() ? found.get(n) : null;
    }

    private static void findShown(View v, int id, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findShown(((ViewGroup) v).getChildAt(i), id, found);
    }

    private static View findText(View v, String text) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().replaceAll("\\s+", ""))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void print(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== screen: " + a.getClass().getName());
        View title = find(a, null, "tv_title");
        if (title instanceof TextView) System.out.println("title: " + ((TextView) title).getText());
        List<String> texts = new ArrayList<>(), clicks = new ArrayList<>();
        walk(root, texts, clicks);
        System.out.println("texts: " + String.join(" | ", texts));
        System.out.println("clickable ids: " + String.join(" ", clicks));
        View window = topWindow(a);
        if (window != null) {
            texts.clear();
            clicks.clear();
            walk(window, texts, clicks);
            System.out.println("dialog texts: " + String.join(" | ", texts));
            System.out.println("dialog clickable ids: " + String.join(" ", clicks));
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            if (window != null && window.getWidth() > 0) {
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                canvas.drawColor(0x66000000);
                canvas.translate(Math.max(0, (root.getWidth() - window.getWidth()) / 2), Math.max(0, (root.getHeight() - window.getHeight()) / 2));
                window.draw(canvas);
            }
            File out = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("png: " + out);
        }
    }

    private static void walk(View v, List<String> texts, List<String> clicks) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "[" + ((EditText) v).getHint() + "]";
            if (t.length() > 0) texts.add(t.toString().replace('\n', ' '));
        }
        if (v.isClickable() && v.getId() != View.NO_ID && v.getId() != android.R.id.content) {
            try { clicks.add(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), texts, clicks);
    }
}
