/*
 * Drives the app under Robolectric as a session of text commands: main runs the one JUnit test,
 * run, which opens the launcher activity and settles after each command. open and settle keep a
 * stack of activity controllers, with current on top, its activity in top, and the screens it
 * covers in behind. That way started screens open in the order they were started, and a finished
 * screen hands back to the one below. settle then prints the top screen's visible views through
 * print, while find and findDrawer pick the views that tap and menu act on. top must always be
 * current.get().
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import countdown.ui.CountdownView;
import stubs.MediaScanner;
import testutil.ActivityRecords;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the app under Robolectric, its host here, the way a phone's launcher
 * does (the MAIN/LAUNCHER activity of the manifest), follows the activities that it starts, and
 * prints what each screen shows. Then runs commands, from the system property start.commands
 * (separated by ";") when it is set, else from standard input up to "quit":
 * "tap ID [N]" (the N-th shown view with that id name, or else of that class or with that text,
 * the first by default), "menu ID" (an item of the screen's drawer), "back", "show". The clock
 * moves while a screen waits, as a phone's does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScanner.class)
public class Launch {

    /**
     * Running through JUnitCore lets the Robolectric runner build the app's environment before
     * run. The exit code is 1 when run fails, after each failure's stack trace is printed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity top;
    private ActivityController<? extends Activity> current;
    /** The screens behind the top one, which it goes back to when it finishes. */
    private final Deque<ActivityController<? extends Activity>> behind = new ArrayDeque<>();
    /** The default ringtone last shown. */
    private String ringtone;

    @Test
    public void run() throws Exception {
        StandIns.start();
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // The intent is limited to this package, so only the app's own MAIN/LAUNCHER activity
        // answers. The first match opens, and get(0) throws when the manifest declares none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(context, launchers.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main);
        settle();
        // Each ';' becomes a line break, so both sources are read alike: "tap ok;back" gives the
        // lines tap ok and back.
        String given = System.getProperty("start.commands", "");
        BufferedReader in = new BufferedReader(given.isEmpty()
                ? new InputStreamReader(System.in) : new StringReader(given.replace(';', '\n')));
        // An unknown word, such as show or an empty line, runs no action but still reaches settle,
        // which reprints the screen.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println("> " + line.trim());
            StandIns.playable();
            String[] cmd = line.trim().split("\\s+");
            if (cmd[0].equals("tap") && cmd.length > 1) {
                // The name is everything after the word tap, so it may hold spaces, as a text can.
                // A trailing number is taken as the index only when two or more words follow tap:
                // "tap Save as 1" finds the second view named Save as, while "tap 2" looks for a
                // view named 2.
                String name = line.trim().substring(4).trim();
                int n = 0;
                if (cmd.length > 2 && cmd[cmd.length - 1].matches("\\d+")) {
                    n = Integer.parseInt(cmd[cmd.length - 1]);
                    name = name.substring(0, name.lastIndexOf(' ')).trim();
                }
                List<View> found = new ArrayList<>();
                // getIdentifier gives 0 for an unknown id name, and find then matches by class
                // name or text instead.
                find(top.getWindow().getDecorView(), name, top.getResources().getIdentifier(name, "id",
                        top.getPackageName()), found);
                View v = n < found.size() ? found.get(n) : null;
                // As a touch does, the tap reaches the nearest clickable view that holds it.
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                if (v == null) System.out.println("no view " + name);
                else v.performClick();
            } else if (cmd[0].equals("menu") && cmd.length > 1) {
                // A drawer's menu item, as if the drawer were opened and the item tapped.
                NavigationView drawer = findDrawer(top.getWindow().getDecorView());
                // An unknown item name gives id 0, and performIdentifierAction then returns false,
                // as it does for any id the menu lacks.
                if (drawer == null || !drawer.getMenu().performIdentifierAction(top.getResources()
                        .getIdentifier(cmd[1], "id", top.getPackageName()), 0)) {
                    System.out.println("no menu item " + cmd[1]);
                }
            } else if (cmd[0].equals("back")) {
                top.onBackPressed();
            }
            settle();
        }
    }

    /**
     * Covers the top screen with the activity that the intent names; the intent must carry a
     * component, since the class is loaded by that name. The old screen is paused and stopped,
     * then destroyed if it has finished, or else kept in behind for settle to resume.
     */
    private void open(Intent intent) throws Exception {
        StandIns.playable();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        if (current != null) {
            pause(current).stop();
            if (top.isFinishing()) current.destroy();
            else behind.push(current);
        }
        current = Robolectric.buildActivity(cls, intent).setup();
        top = current.get();
    }

    /**
     * Pauses the screen and marks its activity record paused, as Android's ActivityThread does
     * (Robolectric leaves every record unpaused); unmarked when it resumes.
     */
    private static <T extends ActivityController<? extends Activity>> T pause(T screen) throws Exception {
        screen.pause();
        ActivityRecords.paused(screen.get(), true);
        return screen;
    }

    /**
     * Runs what is due on the main looper, waits for background work while the clock moves (up to
     * 2 s, less when a screen is started), follows started screens.
     */
    private void settle() throws Exception {
        // idle runs only what is already due. Each round then sleeps 100 ms of real time for
        // background threads and moves the clock 100 ms. At most 20 rounds run, and the loop stops
        // as soon as an activity has been started.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        ShadowApplication app = shadowOf(top.getApplication());
        for (int i = 0; i < 20 && app.peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            looper.idleFor(Duration.ofMillis(100));
        }
        // Robolectric hands the started intents back newest first; they open in the order started.
        Deque<Intent> started = new ArrayDeque<>();
        // Pushing reverses the order: screens started as A then B come back as B, A, and pushing
        // leaves A at the head.
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) started.push(next);
        // by is taken before any screen opens, so every intent of this round is logged as started
        // by the screen that was on top when settle began.
        String by = top.getClass().getSimpleName();
        boolean opened = false;
        for (Intent next : started) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName())) {
                System.out.println(">> " + by + " starts " + next.getComponent().getShortClassName());
                open(next);
                opened = true;
            } else {
                System.out.println(">> intent " + describe(next));
            }
        }
        // Each opened screen is settled in turn, and only the last one is printed. The recursion
        // ends in a round that starts nothing.
        if (opened) {
            settle();
            return;
        }
        // A finished screen is destroyed and the one below resumes, as after back on a phone, and
        // then settles. With nothing behind, the finished screen is printed with (finished).
        if (top.isFinishing() && !behind.isEmpty()) {
            System.out.println(">> " + top.getClass().getSimpleName() + " finishes");
            pause(current).stop().destroy();
            current = behind.pop().restart().resume();
            top = current.get();
            ActivityRecords.paused(top, false);
            settle();
            return;
        }
        // The ringtone is printed only when it changes. A null reading resets ringtone, so the
        // same value prints again when it returns.
        String now = Settings.System.getString(top.getContentResolver(), Settings.System.RINGTONE);
        if (now != null && !now.equals(ringtone)) System.out.println(">> default ringtone " + now);
        ringtone = now;
        System.out.println("== " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finished)" : ""));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        print(top.getWindow().getDecorView(), "");
    }

    /**
     * Unlike find, visibility is not checked here, so a hidden drawer is still found; the first
     * NavigationView in depth-first order wins.
     */
    private NavigationView findDrawer(View v) {
        if (v instanceof NavigationView) return (NavigationView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NavigationView found = findDrawer(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** An intent with its extras, the intents among them described the same way. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction() + " " + intent.getType() + " " + intent.getData());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                text.append(", ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    /** Shown views with the id (when there is one by that name), else of the class or with the text. */
    private void find(View v, String name, int id, List<View> found) {
        // A view that is not VISIBLE is skipped with all its children. The rest are collected
        // parent first, in layout order, which is the order the tap index counts in. With an id,
        // only the id is compared, because the ternary binds looser than ||.
        if (v.getVisibility() != View.VISIBLE) return;
        if (id != 0 ? v.getId() == id : v.getClass().getSimpleName().equals(name)
                || v instanceof TextView && ((TextView) v).getText().toString().equals(name)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), name, id, found);
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only app resource ids, whose top byte is 0x7f, get their entry name. NO_ID, framework
        // ids and ids made at run time stay unlabelled.
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f
                ? "#" + v.getResources().getResourceEntryName(v.getId()) + " " : "";
        String line = null;
        // CheckBox is tested before TextView, which it extends. A checked box with text Remember
        // and id remember prints #remember [x] Remember.
        if (v instanceof CheckBox) {
            line = "[" + (((CheckBox) v).isChecked() ? "x" : " ") + "] " + ((TextView) v).getText();
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line = "\"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof ImageView && !id.isEmpty()) {
            line = "(image)";
        } else if (v instanceof RecyclerView) {
            RecyclerView.Adapter<?> a = ((RecyclerView) v).getAdapter();
            line = "(list of " + (a == null ? 0 : a.getItemCount()) + ")";
        } else if (v instanceof CountdownView) {
            // It draws the seconds left, then a cross.
            CountdownView counter = (CountdownView) v;
            line = "(countdown " + (counter.isFinished() ? "x" : String.valueOf(counter.remaining)) + ")";
        } else if (!(v instanceof ViewGroup) && !v.getClass().getName().matches("(android|androidx|com\\.google)\\..*")) {
            line = "(" + v.getClass().getSimpleName() + ")";
        }
        if (line != null) System.out.println(indent + id + line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children go one step deeper even when the parent printed no line, so the indent
            // follows the depth in the view tree.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
