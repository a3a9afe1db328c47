// The start command's runner (not a test): runs the program in its host, Robolectric, against the server
// stand-in. It creates the application from the manifest, launches the launcher activity (or the one given),
// lets timers and callbacks run, follows the activities the program starts, and prints the screen it
// reaches (activity, title, visible texts, clickable ids), with a PNG of it.
// Steps, from -Dstart.args (space-separated, in order; see README):
//   open=.ui.HomeActivity   extra=key:value   tap=view_id   type=view_id:text   back   wait=ms
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static {
        Host.prepare();
        if (System.getProperty("amap.location") == null) System.setProperty("amap.location", "32.041544,118.784047");
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String args = System.getProperty("start.args", "").trim();
        String open = null;
        Intent intent = new Intent();
        List<String> steps = new ArrayList<>();
        for (String a : args.isEmpty() ? new String[0] : args.split("\\s+")) {
            if (a.startsWith("open=")) open = a.substring(5);
            else if (a.startsWith("extra=")) {
                String[] kv = a.substring(6).split(":", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            } else steps.add(a);
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (open == null) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            intent.setClassName(pkg, open.startsWith(".") ? pkg + open : open);
        }
        launch(intent);
        settle(1500);
        for (String s : steps) {
            Activity top = top();
            if (s.startsWith("tap=")) {
                View v = find(top, s.substring(4));
                System.out.println("> tap " + s.substring(4) + (v == null ? " (not found)" : ""));
                if (v != null) v.performClick();
            } else if (s.startsWith("type=")) {
                String[] kv = s.substring(5).split(":", 2);
                View v = find(top, kv[0]);
                System.out.println("> type " + kv[0] + (v instanceof TextView ? "" : " (not found)"));
                if (v instanceof TextView) ((TextView) v).setText(kv.length > 1 ? kv[1] : "");
            } else if (s.equals("back")) {
                System.out.println("> back");
                top.onBackPressed();
            } else if (s.startsWith("wait=")) {
                settle(Long.parseLong(s.substring(5)));
                continue;
            }
            settle(1500);
        }
        print(top());
    }

    private void launch(Intent intent) {
        ActivityController<? extends Activity> c;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            c = Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no such activity: " + intent.getComponent(), e);
        }
        System.out.println("> started " + intent.getComponent().getShortClassName());
        stack.add(c);
    }

    /** Runs the main looper for about ms of real and program time, following activities the program starts. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) launch(next);
            }
            stack.removeIf(c -> c.get().isFinishing() && stack.size() > 1);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private Activity top() { return stack.get(stack.size() - 1).get(); }

    private static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        return id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
    }

    private static void print(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== screen: " + a.getClass().getName());
        View title = find(a, "tv_title");
        if (title instanceof TextView && title.isShown()) System.out.println("title: " + ((TextView) title).getText());
        List<String> texts = new ArrayList<>(), clicks = new ArrayList<>();
        walk(a, root, texts, clicks);
        System.out.println("texts: " + String.join(" | ", texts));
        System.out.println("clickable ids: " + String.join(" ", clicks));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            File out = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("png: " + out);
        }
    }

    private static void walk(Activity a, View v, List<String> texts, List<String> clicks) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "[" + ((EditText) v).getHint() + "]";
            if (t.length() > 0) texts.add(t.toString().replace('\n', ' '));
        }
        if (v.isClickable() && v.getId() != View.NO_ID) {
            try { clicks.add(a.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(a, ((ViewGroup) v).getChildAt(i), texts, clicks);
    }
}
