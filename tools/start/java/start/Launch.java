package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the app under Robolectric, its host here, the way a phone's launcher
 * does (the MAIN/LAUNCHER activity of the manifest), follows the activities that it starts, and
 * prints what each screen shows. Then runs commands, from the system property start.commands
 * (separated by ";") when it is set, else from standard input up to "quit":
 * "tap ID [N]" (the N-th shown view with that id name, the first by default), "menu ID" (an item
 * of the screen's drawer), "back", "show".
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity top;
    private ActivityController<? extends Activity> current;
    /** The screens behind the top one, which it goes back to when it finishes. */
    private final Deque<ActivityController<? extends Activity>> behind = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        StandIns.start();
        android.content.Context context = ApplicationProvider.getApplicationContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(context, launchers.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main);
        String given = System.getProperty("start.commands", "");
        BufferedReader in = new BufferedReader(given.isEmpty()
                ? new InputStreamReader(System.in) : new StringReader(given.replace(';', '\n')));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println("> " + line.trim());
            StandIns.playable();
            String[] cmd = line.trim().split("\\s+");
            if (cmd[0].equals("tap") && cmd.length > 1) {
                List<View> found = new ArrayList<>();
                find(top.getWindow().getDecorView(), top.getResources().getIdentifier(cmd[1], "id",
                        top.getPackageName()), found);
                int n = cmd.length > 2 ? Integer.parseInt(cmd[2]) : 0;
                View v = n < found.size() ? found.get(n) : null;
                // As a touch does, the tap reaches the nearest clickable view that holds it.
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                if (v == null) System.out.println("no view " + cmd[1]);
                else v.performClick();
            } else if (cmd[0].equals("menu") && cmd.length > 1) {
                // A drawer's menu item, as if the drawer were opened and the item tapped.
                NavigationView drawer = findDrawer(top.getWindow().getDecorView());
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

    private void open(Intent intent) throws Exception {
        StandIns.playable();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        if (current != null) {
            current.pause().stop();
            if (top.isFinishing()) current.destroy();
            else behind.push(current);
        }
        current = Robolectric.buildActivity(cls, intent).setup();
        top = current.get();
        settle();
    }

    /** Runs what is due on the main looper, waits for background work, follows started screens. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(top.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(top.getPackageName())) {
            System.out.println(">> " + top.getClass().getSimpleName() + " starts "
                    + next.getComponent().getShortClassName());
            open(next);
            return;
        }
        if (next != null) System.out.println(">> intent " + next.getAction() + " " + next.getData());
        if (top.isFinishing() && !behind.isEmpty()) {
            System.out.println(">> " + top.getClass().getSimpleName() + " finishes");
            current.pause().stop().destroy();
            current = behind.pop().restart().resume();
            top = current.get();
            settle();
            return;
        }
        System.out.println("== " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finished)" : ""));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        print(top.getWindow().getDecorView(), "");
    }

    private NavigationView findDrawer(View v) {
        if (v instanceof NavigationView) return (NavigationView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NavigationView found = findDrawer(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void find(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f
                ? "#" + v.getResources().getResourceEntryName(v.getId()) + " " : "";
        String line = null;
        if (v instanceof CheckBox) {
            line = "[" + (((CheckBox) v).isChecked() ? "x" : " ") + "] " + ((TextView) v).getText();
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line = "\"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof ImageView && !id.isEmpty()) {
            line = "(image)";
        } else if (v instanceof RecyclerView) {
            RecyclerView.Adapter<?> a = ((RecyclerView) v).getAdapter();
            line = "(list of " + (a == null ? 0 : a.getItemCount()) + ")";
        }
        if (line != null) System.out.println(indent + id + line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
