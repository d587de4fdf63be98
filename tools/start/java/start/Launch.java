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

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the app under Robolectric, its host here, the way a phone's launcher
 * does (the MAIN/LAUNCHER activity of the manifest), follows the activities that it starts, and
 * prints what each screen shows. Then runs commands, from the system property start.commands
 * (separated by ";") when it is set, else from standard input up to "quit":
 * "tap ID" (a view by its id name), "back", "show".
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity top;

    @Test
    public void run() throws Exception {
        StandIns.start();
        android.content.Context context = ApplicationProvider.getApplicationContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(context, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main);
        String given = System.getProperty("start.commands", "");
        BufferedReader in = new BufferedReader(given.isEmpty()
                ? new InputStreamReader(System.in) : new StringReader(given.replace(';', '\n')));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println("> " + line.trim());
            String[] cmd = line.trim().split("\\s+");
            if (cmd[0].equals("tap") && cmd.length > 1) {
                View v = top.findViewById(top.getResources().getIdentifier(cmd[1], "id",
                        top.getPackageName()));
                if (v == null) System.out.println("no view " + cmd[1]);
                else v.performClick();
            } else if (cmd[0].equals("back")) {
                top.onBackPressed();
            }
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        top = Robolectric.buildActivity(cls, intent).setup().get();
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
        System.out.println("== " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finished)" : ""));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        print(top.getWindow().getDecorView(), "");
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
