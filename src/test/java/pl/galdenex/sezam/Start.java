/*
 * Builds a runnable entry point rather than a check. main starts the server, runs the single start
 * method through JUnitCore so the Robolectric runner sets up Android, prints any failure traces
 * and exits with 0 or 1. start launches MainActivity with a launcher intent and follows each
 * activity that finishes after starting another. It then prints the final screen's title and the
 * text of its views.
 */
package pl.galdenex.sezam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches MainActivity under Robolectric as the launcher intent would, with the
 * vendor's stand-in server running, follows the screens it opens and prints the one it ends on.
 * Not part of the test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        mps.MpsServer.start();
        // Request.method runs only start, under the class's Robolectric runner, which a plain main
        // call would not provide.
        Result r = new JUnitCore().run(Request.method(Start.class, "start"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("pl.galdenex.sezam", MainActivity.class.getName());
        Activity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Ends when the activity is not finishing, or when it is finishing but started nothing.
        while (a.isFinishing()) {
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next == null) break;
            System.out.println(a.getClass().getSimpleName() + " closed and opened " + next.getComponent().getShortClassName());
            // The next activity's class comes from the intent's component, asSubclass makes sure
            // it is an Activity, and it is built with that intent so its extras reach it.
            a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
        print(a.findViewById(android.R.id.content));
    }


    private static void print(View v) {
        // EditText is checked before TextView because EditText is a TextView, and fields print
        // their hint and text.
        if (v instanceof EditText) {
            System.out.println("  [" + ((EditText) v).getHint() + ": " + ((EditText) v).getText() + "]");
        } else if (v instanceof TextView) {
            System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            // Containers are walked recursively; views that are neither text nor container print
            // nothing.
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) print(((ViewGroup) v).getChildAt(n));
        }
    }
}
