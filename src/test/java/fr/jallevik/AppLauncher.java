/*
 * Walks the app from its launcher activity: each screen is built and shown, its visible support
 * fragments are printed, and the next activity it starts becomes the next screen. The walk ends
 * when a screen finishes without starting another, or starts nothing within waitFor's 20 seconds.
 */
package fr.jallevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android does when the user taps its icon, with the API stand-in running, and
 * prints each screen it reaches, following the activities that each screen starts. Run by the
 * README's start command; not part of the test suite.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // A condition that is already true makes waitFor run the main looper for one 20 ms
            // step, which lets the screen's posted work begin.
            waitFor("the screen", () -> true);
            StringBuilder shown = new StringBuilder("Screen: " + screen.getSimpleName());
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.isVisible()) {
                        shown.append(", ").append(fragment.getClass().getSimpleName());
                    }
                }
            }
            System.out.println(shown);
            // An array, since the lambda cannot assign a local; getNextStartedActivity takes the
            // intent off the queue, so its result must be kept here.
            Intent[] next = new Intent[1];
            try {
                waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                        || activity.isFinishing());
            } catch (AssertionError stays) {
                System.out.println("(stays on " + screen.getSimpleName() + ")");
            }
            intent = next[0];
        }
    }
}
