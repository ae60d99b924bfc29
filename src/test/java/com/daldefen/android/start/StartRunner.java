package com.daldefen.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.daldefen.android.testing.BackendRule;
import stubs.backend.Backend;

/**
 * Starts the backend stand-in, then the app as a device would: the manifest's launcher activity, then the plain steps of
 * -Dsteps (click:ID, click:text=TEXT, type:ID=TEXT, back, wait:MS). After the launch and after each
 * step it prints the visible screen's texts and writes a PNG of it to -Dout.
 * Not a test (surefire skips it); {@link Start} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {
    private Activity current;
    private int shot;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        BackendRule.pointAppAt(backend.url());
        System.out.println("backend stand-in: " + backend.url());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) {
            throw new AssertionError("The app can't start yet: the launcher (com.daldefen.android.ui.LauncherActivity)"
                    + " is not in the build (build/left-out.txt), so the manifest has no MAIN/LAUNCHER activity.");
        }
        open(launch);
        show("launch");
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            act(step.trim());
            show(step.trim());
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the activities that the current one started, and settles the main looper. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while (current != null && (next = shadowOf(current).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            open(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void act(String step) throws Exception {
        if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("wait:")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
            SystemClock.sleep(0);
        } else if (step.startsWith("click:text=")) {
            View view = findText(current.getWindow().getDecorView(), step.substring(11));
            if (view == null) throw new AssertionError("no view shows the text " + step.substring(11));
            clickable(view).performClick();
        } else if (step.startsWith("click:")) {
            clickable(byId(step.substring(6))).performClick();
        } else if (step.startsWith("type:")) {
            String[] idText = step.substring(5).split("=", 2);
            ((EditText) byId(idText[0])).setText(idText[1]);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    private View byId(String name) {
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        View view = id == 0 ? null : current.findViewById(id);
        if (view == null) throw new AssertionError("no view with id " + name + " on " + current.getClass().getSimpleName());
        return view;
    }

    private static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(String step) throws Exception {
        settle();
        View root = current.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + step + ": " + current.getClass().getName() + texts);
        File dir = new File(System.getProperty("out", "target/start"));
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_]", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
            texts.append("\n   ").append(id).append('"').append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
