package com.daldefen.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import com.daldefen.android.testing.BackendRule;
import com.daldefen.android.ui.common.WebViewBaseFragment.JavaScriptBridge;
import stubs.backend.Backend;
import stubs.backend.Geocoding;

/**
 * Starts the backend stand-in, then the app as a device would: the manifest's launcher activity, then the plain steps of
 * -Dsteps (click:ID, click:ID#N, click:text=TEXT, type:ID=TEXT, swipe:text=TEXT, back, wait:MS, page:JSON, unlock,
 * push:KEY=VALUE;KEY=VALUE, tap:notification).
 * After the launch and after each step it prints the visible screen's texts (and those of the windows over it) and writes a PNG of the screen to -Dout.
 * The device is in Stockholm, or at -Dat=LAT,LON (its location provider has a fix there, {@link Geocoding} finds the address), and the
 * user allows what the app asks permission for. Activities stack as on a device: a started one comes on top (or, as its
 * launch mode and flags say, the open one gets the intent), a finished one goes (handing back its result) and the
 * one below resumes.
 * Not a test (surefire skips it); {@link Start} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Geocoding.class)
public class StartRunner {
    /** An activity on the stack; requestCode >= 0 if its caller waits for its result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        ShadowActivity.PermissionsRequest answered;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Activity current;
    /** The first activity opened: its shadow reads the app's log of started activities, which all share. */
    private Activity first;
    private int shot;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        BackendRule.pointAppAt(backend.url());
        System.out.println("backend stand-in: " + backend.url());
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        String[] at = System.getProperty("at", "").isEmpty() ? null : System.getProperty("at").split(",");
        here.setLatitude(at == null ? Geocoding.STOCKHOLM[0] : Double.parseDouble(at[0]));
        here.setLongitude(at == null ? Geocoding.STOCKHOLM[1] : Double.parseDouble(at[1]));
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        String pkg = app.getPackageName();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null || !exists(launch.getComponent().getClassName())) {
            throw new AssertionError("The app can't start yet: the launcher (com.daldefen.android.ui.LauncherActivity)"
                    + " is not in the build (build/left-out.txt), so the manifest has no MAIN/LAUNCHER activity.");
        }
        // As on a device, the manifest's content providers are created before the first activity.
        PackageInfo manifest = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : manifest.providers == null ? new ProviderInfo[0] : manifest.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        open(launch, null, -1);
        show("launch");
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            act(step.trim());
            show(step.trim());
        }
    }

    private static boolean exists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void open(Intent intent, Activity caller, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() != type) continue;
            if (!clearTop && i < stack.size() - 1) break;
            // as on a device: the screens above the open one close; it gets the intent (onNewIntent) or, launched
            // as standard, closes too and a new one starts
            Entry open = stack.get(i);
            for (int j = stack.size() - 1; j > i; j--) stack.get(j).controller.get().finish();
            if (!singleTop) open.controller.get().finish();
            closeFinished();
            if (stack.contains(open)) { // (one that is closing itself as the intent comes is started anew)
                open.controller.newIntent(intent);
                return;
            }
            break;
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.controller.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null) {
            below.controller.stop();
            below.stopped = true;
        }
        stack.add(new Entry(controller, caller, requestCode));
        current = controller.get();
        if (first == null) first = current;
    }

    /**
     * Lets the app work until it rests (for a second, no work on the main thread beyond a tick and none on the app's
     * other threads, however slowly a loaded machine does it): opens the activities started, closes the finished ones,
     * and allows the permissions asked for.
     */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 60_000;
        long others = otherThreadsCpu();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1000) {
            boolean busy = tick();
            long before = others;
            others = otherThreadsCpu();
            if (busy || others - before > 2_000_000) quietSince = System.currentTimeMillis();
        }
    }

    /** Lets real [millis] pass with the app running, as waiting on a device does. */
    private void waitFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) tick();
    }

    /** 20 ms of the app's time, its clock moving as the real one (animations, delays); true if the app was busy. */
    private boolean tick() throws Exception {
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        boolean busy = System.nanoTime() - start > 50_000_000 | followStarted() | closeFinished() | allowPermissions();
        if (!busy) Thread.sleep(20);
        return busy;
    }

    /** The CPU time (ns) of the threads beside this one: the app's workers (calls, queries, scripts), the backend stand-in. */
    private static long otherThreadsCpu() {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long sum = 0;
        for (long id : threads.getAllThreadIds()) {
            if (id != Thread.currentThread().getId()) sum += Math.max(0, threads.getThreadCpuTime(id));
        }
        return sum;
    }

    /**
     * Opens the activities started since the last look (the log is the app's, newest last), the caller being the one in
     * front; one started as the last screen closed opens as a new task does.
     */
    private boolean followStarted() throws Exception {
        Activity front = stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(first).getNextStartedActivityForResult()) != null) started.add(0, next);
        for (ShadowActivity.IntentForResult one : started) {
            // Other apps' screens (settings, a browser) aren't on this host.
            if (one.intent.getComponent() != null && exists(one.intent.getComponent().getClassName())) {
                open(one.intent, front, one.requestCode);
            }
        }
        return !started.isEmpty();
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) continue;
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            if (top) entry.controller.pause();
            if (!entry.stopped) entry.controller.stop();
            entry.controller.destroy();
            if (entry.requestCode >= 0 && entry.caller != null) {
                shadowOf(entry.caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (top && !stack.isEmpty()) {
                Entry back = stack.get(stack.size() - 1);
                back.controller.restart().resume();
                back.stopped = false;
            }
            closed = true;
        }
        current = stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
        return closed;
    }

    /** The user allows what the activity in front asks for. */
    private boolean allowPermissions() {
        if (stack.isEmpty()) return false;
        Entry top = stack.get(stack.size() - 1);
        ShadowActivity.PermissionsRequest request = shadowOf(top.controller.get()).getLastRequestedPermission();
        if (request == null || request == top.answered) return false;
        top.answered = request;
        System.out.println("   (the user allows " + String.join(", ", request.requestedPermissions) + ")");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private void act(String step) throws Exception {
        if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("wait:")) {
            waitFor(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("page:")) {
            page(step.substring(5));
        } else if (step.equals("unlock")) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else if (step.startsWith("click:text=")) {
            tap(byText(step.substring(11)));
        } else if (step.startsWith("swipe:text=")) {
            swipe(byText(step.substring(11)));
        } else if (step.startsWith("push:")) {
            push(step.substring(5));
        } else if (step.equals("tap:notification")) {
            tapNotification();
        } else if (step.startsWith("click:")) {
            tap(byId(step.substring(6)));
        } else if (step.startsWith("type:")) {
            String[] idText = step.substring(5).split("=", 2);
            ((EditText) byId(idText[0])).setText(idText[1]);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** The windows a user sees: those shown over the screen (dialogs, a spinner's list), the one on top first, then the screen. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        Object manager = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = manager.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = new ArrayList<>((List<View>) views.get(manager));
        View screen = current.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        for (int i = all.size() - 1; i > all.indexOf(screen); i--) if (all.get(i).isShown()) windows.add(all.get(i));
        windows.add(screen);
        return windows;
    }

    private View byText(String text) throws Exception {
        for (View window : windows()) {
            View view = findText(window, text);
            if (view != null) return view;
        }
        throw new AssertionError("no view shows the text " + text);
    }

    /** The shown view with id NAME, or with NAME#N the N-th one shown (from 0; windows over the screen first, then in reading order). */
    private View byId(String name) throws Exception {
        String[] idNth = name.split("#", 2);
        int id = current.getResources().getIdentifier(idNth[0], "id", current.getPackageName());
        List<View> shown = new ArrayList<>();
        for (View window : windows()) if (id != 0) shown(window, view -> view.getId() == id, shown);
        int nth = idNth.length > 1 ? Integer.parseInt(idNth[1]) : 0;
        if (nth < shown.size()) return shown.get(nth);
        throw new AssertionError("no view with id " + name + " shown on " + current.getClass().getSimpleName());
    }

    /**
     * The shown views that match, in reading order. Shown by visibility alone: one below a scrolling view's fold is reached by
     * scrolling, and this host lays no web view out (it keeps 0x0).
     */
    private static void shown(View view, Predicate<View> matches, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (matches.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), matches, found);
        }
    }

    /** The page shown in a web view hands the app [json] as its own script does, through the app's bridge (Android.notifyResult). */
    private void page(String json) throws Exception {
        List<View> pages = new ArrayList<>();
        for (View window : windows()) shown(window, view -> view instanceof WebView, pages);
        if (pages.isEmpty()) throw new AssertionError("no page shown on " + current.getClass().getSimpleName());
        JavaScriptBridge bridge = (JavaScriptBridge) shadowOf((WebView) pages.get(0)).getJavascriptInterface("Android");
        // on a device, a page's calls reach the app on a thread of their own
        Thread javaBridge = new Thread(() -> bridge.notifyResult(json), "JavaBridge");
        javaBridge.start();
        javaBridge.join();
    }

    /** A finger drags the list row that holds [label] leftwards across most of the list, and lifts. */
    private static void swipe(View label) {
        View row = label;
        while (!(row.getParent() instanceof RecyclerView)) {
            if (!(row.getParent() instanceof View)) throw new AssertionError("the text is not in a list row");
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() * 0.9f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * row.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, 0));
    }

    /** The messaging host hands the app's push service a message whose data are the KEY=VALUE pairs. */
    private static void push(String pairs) throws Exception {
        Bundle data = new Bundle();
        for (String pair : pairs.split(";")) {
            String[] keyValue = pair.split("=", 2);
            data.putString(keyValue[0], keyValue[1]);
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
        ((FirebaseMessagingService) service).onMessageReceived(new RemoteMessage(data));
    }

    /** The user taps the newest notification: its intent starts as the notification shade sends it. */
    private void tapNotification() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification newest = shadowOf(manager).getAllNotifications().stream()
                .max(Comparator.comparingLong(n -> n.when)).orElseThrow(() -> new AssertionError("no notification"));
        open(shadowOf(newest.contentIntent).getSavedIntent(), null, -1);
    }

    /** A finger taps [view]: the clickable view around it, a list's row or the spinner that shows it. */
    private static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof Spinner) {
                parent.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent;
        }
        view.performClick();
    }

    /** The view on the screen that shows [text]; where views lie over others (an open drawer), the one on top. */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = group instanceof RecyclerView || group instanceof AdapterView; // rows in reading order
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(list ? i : group.getChildCount() - 1 - i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(String step) throws Exception {
        settle();
        if (current == null) {
            System.out.println("== " + step + ": the app has closed");
            return;
        }
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // drawing also settles scrolling views, so the texts below are the picture's
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        for (View window : windows()) {
            if (window == root) continue;
            texts.append("\n   over it:");
            collect(window, texts);
        }
        System.out.println("== " + step + ": " + current.getClass().getName() + texts);
        File dir = new File(System.getProperty("out", "target/start"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_]", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        // Only what is on the screen (not, say, a pager's pages beside the one shown).
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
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
