/*
 * Helpers that bring the app's screens up in Robolectric the way a logged-in user reaches them.
 * home() starts MainActivity on its home fragment, openCvList() goes on from there through the
 * drawer, and openProfileCv() builds the CV activity on its own. Each step that depends on an
 * answer from the server ends in a waitFor on what the views show, such as list rows, the fragment
 * in the container or texts under a list, so a caller gets a screen whose content has arrived.
 * Clicks go through tap() or open(), which run the main looper first. cvNames(), texts() and
 * text() read only the views, never the app's data.
 */
package fr.jallevik.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dropbox.chooser.android.DbxChooser;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import fr.jallevik.AppTestBase;
import fr.jallevik.R;
import fr.jallevik.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the CV and profile screens as a logged-in user reaches them. */
abstract class ProfileTestBase extends AppTestBase {

    /** Logged in, Home as the splash opens it. */
    static MainActivity home() {
        startLoggedIn();
        Intent intent = new Intent(app(), MainActivity.class).putExtra(MainActivity.PARAM_FRAGMENT_TO_START, "HomeFragment");
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity's views can be found by id at once.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Home, then the drawer's Profile item. */
    static MainActivity openCvList() {
        MainActivity main = home();
        // The log line is matched by its prefix, so a search request with any query counts; the
        // drawer is tapped only after that request shows in the server's log.
        waitFor("Home's offers", () -> server.getRequestLog().stream().anyMatch(l -> l.startsWith("GET /api/search")));
        tap(main.findViewById(R.id.itemProfile));
        // Both conditions are needed: the fragment can sit in the container before any row is
        // bound, and cvNames sees bound rows only.
        waitFor("the CV list", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CvListFragment
                && !cvNames(main).isEmpty());
        return main;
    }

    /** A Dropbox file added through the list's add dialog, as the Dropbox app answers. */
    static void addDropboxCv(MainActivity main, String name) {
        // The count taken before the add is what the wait below compares with, so the helper works
        // whatever the list already holds; it passes only if the new file adds a row rather than
        // replacing one.
        int before = cvNames(main).size();
        tap(main.findViewById(R.id.buttonAddCv));
        // getLatestDialog returns the add dialog that the tap above opened, so these two lines
        // must stay in this order.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAddCvDropbox).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(DbxChooser.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(DbxChooser.EXTRA_NAME, name)
                .putExtra(DbxChooser.EXTRA_LINK, "http://127.0.0.1:18080/dl/" + name).putExtra(DbxChooser.EXTRA_SIZE, 1200L));
        waitFor("the new CV", () -> cvNames(main).size() == before + 1);
    }

    /** The titles the CV list shows, top to bottom. */
    static List<String> cvNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        View list = main.findViewById(R.id.resumeRecyclerView);
        // A missing list (the CV fragment not shown) gives an empty result; only the rows the
        // RecyclerView has laid out as children are read, so rows off screen are not counted.
        for (int i = 0; list != null && i < ((UltimateRecyclerView) list).mRecyclerView.getChildCount(); i++) {
            names.add(text(((UltimateRecyclerView) list).mRecyclerView.getChildAt(i), R.id.cvName));
        }
        return names;
    }

    /** The profile CV as a profile push opens it, once its sections are shown. */
    static ActivityController<AddCustomCvActivity> openProfileCv() {
        ActivityController<AddCustomCvActivity> controller = Robolectric.buildActivity(AddCustomCvActivity.class,
                new Intent(app(), AddCustomCvActivity.class)).setup();
        AddCustomCvActivity cv = controller.get();
        // The screen counts as ready when the languages list holds at least four texts and the
        // works and educations lists each pass placed().
        waitFor("the profile", () -> texts(cv.findViewById(R.id.listLanguages)).size() >= 4
                && placed(cv.findViewById(R.id.listWorks)) && placed(cv.findViewById(R.id.listEducations)));
        return controller;
    }

    /** Every row of the list shows its company or school and place ("name / city"). */
    private static boolean placed(View list) {
        // A row is counted by its date text, e.g. "03/2015 - 06/2017" (MM/YYYY, then " - "). The
        // list must hold as many texts with " / " in them, e.g. "School / Paris", so a row still
        // missing its place makes the check false, and so does an empty list.
        long rows = texts(list).stream().filter(t -> t.matches("\\d\\d/\\d{4} - .*")).count();
        return rows > 0 && rows == texts(list).stream().filter(t -> t.contains(" / ")).count();
    }

    /** Lets the answers already received reach the screen (half a second). */
    static void settle() {
        // The end time is fixed before the wait, so the condition depends only on 500 ms of wall
        // time passing; nothing on the screen is checked.
        long end = System.currentTimeMillis() + 500;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** A tap; the injectors' listeners take one tap per turn of the main loop. */
    static void tap(View view) {
        // Idling runs everything already posted to the main looper, so the previous tap's handling
        // is done before this click arrives.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** The editor a tap on the view starts, started; the screen below is paused meanwhile. */
    static <T extends Activity> T open(ActivityController<? extends Activity> below, View view, Class<T> editor) {
        tap(view);
        // The editor is not launched by Robolectric: its intent is taken from the shadow and
        // checked to name the expected class, and the activity is then built from it by hand.
        Intent intent = shadowOf(below.get()).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        // Robolectric leaves the lower activity's state alone when another activity starts, so the
        // pause is done here, before the editor is set up.
        below.pause();
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // A missing id gives a NullPointerException and a view that is not a TextView gives a
        // ClassCastException, so a wrong id fails the test at once.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts shown in a view tree, depth first, hidden branches left out. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // GONE branches are skipped, but INVISIBLE ones are still read, so a text that takes up
        // room without showing is counted.
        if (view == null || view.getVisibility() == View.GONE) {
            return out;
        }
        // Buttons and edit fields are TextViews too, so their text is counted; a TextView is
        // treated as a leaf and never searched further.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
