/*
 * Gives the main-screen and account tests a shared set of user actions and waits built on
 * Robolectric. It covers taps that run the main looper afterward, typing into fields and reading
 * field errors. It also polls, through the inherited waitFor, until a screen, dialog, toast, text
 * or drawer state appears. Most helpers take the current screen to be the fragment in
 * R.id.container, so open or loginForm must run first to get a MainActivity. The Facebook and
 * LinkedIn helpers feed a provider's answer straight into the form's registered callback or
 * activity result.
 */
package fr.jallevik.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;


import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;

import fr.jallevik.AppTestBase;
import fr.jallevik.R;
import fr.jallevik.ui.account.AbstractLoginSignupFragment;
import fr.jallevik.ui.account.LoginFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Base of the main screen and account tests: what a user does on the screens. */
abstract class Screens extends AppTestBase {

    static void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as fragment transactions,
        // dialogs and callbacks, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View root, int id) {
        // findViewById returns null for an id missing from the tree, and tap then fails with a
        // NullPointerException.
        tap(root.findViewById(id));
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    /** MainActivity on a screen, as the splash or the tutorial starts it: once the start is over. */
    static MainActivity open(String fragment) {
        // Waits through the app's start first, as the splash or the tutorial does, so the activity
        // is built only after the start is over.
        waitForTheStart();
        // The fragment's simple class name, for example "LoginFragment", travels as the
        // PARAM_FRAGMENT_TO_START extra. StartTest.startMain then builds the activity and waits
        // until some fragment fills the container.
        Intent intent = new Intent().putExtra(MainActivity.PARAM_FRAGMENT_TO_START, fragment);
        return StartTest.startMain(intent);
    }

    /** The login form as the tutorial's login button opens it. */
    static MainActivity loginForm() {
        MainActivity main = open("LoginFragment");
        // startMain waits only for any fragment. This wait also needs the LoginFragment's view to
        // exist, so that logIn can find its fields.
        waitForScreen(main, LoginFragment.class);
        return main;
    }

    static void logIn(MainActivity main, String email, String password) {
        // The form is whatever fragment holds the container, so the caller must already be on the
        // login screen or the lookups below fail.
        View form = screen(main).getView();
        type(form, R.id.editTextEmail, email);
        type(form, R.id.editTextPassword, password);
        // Tapping idles the looper, but the login answer may come later, so callers wait for the
        // next screen themselves.
        tap(form, R.id.loginButton);
    }

    static Fragment screen(MainActivity main) {
        // Null while no fragment is in the container yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static <T extends Fragment> T waitForScreen(final MainActivity main, final Class<T> type) {
        // Both the fragment type and its created view are required, because a fragment can be in
        // the container before its view exists and callers go on to call getView(). The simple
        // class name labels the wait.
        waitFor(type.getSimpleName(), () -> type.isInstance(screen(main)) && screen(main).getView() != null);
        return type.cast(screen(main));
    }

    /**
     * setText replaces the field's content, so refilling a form clears earlier input. A view at
     * the id that is not an EditText throws ClassCastException.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String errorOn(View root, int id) {
        CharSequence error = ((TextView) root.findViewById(id)).getError();
        // Null means the field shows no error, which tests use to assert that a value was
        // accepted.
        return error == null ? null : error.toString();
    }

    /** The user looks at the screen a while; the app runs. */
    static void userWaits(long millis) {
        // Uses the wall clock, so the condition turns true only once real time has passed end. For
        // example, 1000 ms asked at 5000 gives end 6000, and the wait ends at the first poll after
        // 6000.
        long end = System.currentTimeMillis() + millis;
        waitFor("the time", () -> System.currentTimeMillis() > end);
    }

    static void waitForToast(String text) {
        // Only the latest toast counts, so a match that a newer toast replaced does not end the
        // wait.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static ApiServer.Mail lastMail() {
        // The most recently sent mail. An empty outbox makes get(-1) throw
        // IndexOutOfBoundsException.
        return server.getOutbox().get(server.getOutbox().size() - 1);
    }

    /** The dialog shown next (after the one given). */
    static Dialog waitForDialog(Dialog... before) {
        // A dialog counts only when it is the latest one and showing. With an argument it must
        // also differ from before[0], so a dialog still open from an earlier step is not returned
        // again. Only the first argument is compared.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (before.length == 0 || ShadowDialog.getLatestDialog() != before[0]));
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a shown text view under the view reads the text. */
    static boolean shows(View view, String text) {
        // The view matches itself only when it is a TextView whose text equals the given text
        // exactly.
        boolean shows = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        // Children are searched only in ViewGroups, and the loop keeps going after a match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shows |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        // Visibility is applied at every level of the recursion, so a gone or invisible parent
        // hides a matching child. Ancestors above the starting view are not checked.
        return shows && view.getVisibility() == View.VISIBLE;
    }

    /** Waits for the activity to show the text (the message bar included). */
    static void waitForText(final Activity activity, final String text) {
        // The decor view is the window's root, so views added outside the content layout are
        // searched too.
        waitFor("\"" + text + "\"", () -> shows(activity.getWindow().getDecorView(), text));
    }

    static Activity build(Class<? extends Activity> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so the returned
        // activity has a laid-out view tree.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // ----- drawer ----- //

    /** Taps the toolbar's drawer button and waits for the drawer to be open. */
    static DrawerLayout openDrawer(MainActivity main) {
        // The toolbar takes taps once its first frame is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Every ImageButton child of the toolbar is tapped, so any other image button in the
        // toolbar would be tapped as well.
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        // Returns only once the drawer reports that it is fully open.
        return waitForDrawer(main, true);
    }

    /** The drawer slides while the screen draws its frames. */
    static DrawerLayout waitForDrawer(MainActivity main, boolean open) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // An off-screen bitmap the size of the drawer layout gives draw() a target. The layout
        // must already be measured, because a zero width or height makes createBitmap throw.
        Canvas screen = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(open ? "the open drawer" : "the closed drawer", () -> {
            // Drawing a frame on each poll advances the drawer's slide, so the state checked below
            // can change from one poll to the next.
            main.getWindow().getDecorView().draw(screen);
            // Open means fully open, and closed means not visible at all, so a drawer still
            // sliding shut does not count as closed.
            return open ? drawer.isDrawerOpen(GravityCompat.START) : !drawer.isDrawerVisible(GravityCompat.START);
        });
        return drawer;
    }

    /** Opens the drawer, taps the item and waits for its screen. */
    static void pick(MainActivity main, int item, Class<? extends Fragment> screen) {
        openDrawer(main);
        tap(main, item);
        waitForScreen(main, screen);
        // The drawer's close is awaited after the new screen, so the next step starts with the
        // drawer out of the way.
        waitForDrawer(main, false);
    }

    // ----- the Facebook and LinkedIn apps' parts ----- //

    /** The Facebook app's login result reaches the callback the form registered (no app id: no SDK run). */
    @SuppressWarnings("unchecked")
    static void facebookAnswers(Fragment form, String token, String userId) throws Exception {
        // The private callbackManager is read on AbstractLoginSignupFragment, the class that
        // declares it, so both the login form and the sign-up form work.
        Object callbackManager = field(AbstractLoginSignupFragment.class, "callbackManager").get(form);
        Map<Integer, ?> callbacks = (Map<Integer, ?>) field(CallbackManagerImpl.class, "callbacks").get(callbackManager);
        // The form's Facebook login entry is stored under the Login request code. A null here
        // means the form registered none, and the next line then throws.
        Object login = callbacks.get(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        // The registered entry keeps the form's FacebookCallback in its field val$callback, which
        // is read through the entry's runtime class.
        FacebookCallback<LoginResult> callback = (FacebookCallback<LoginResult>) field(login.getClass(), "val$callback").get(login);
        // The token text, user id and the single granted permission "email" are set, and the
        // remaining arguments are null.
        AccessToken accessToken = new AccessToken(token, "jallevik", userId, Collections.singleton("email"), null, null, null, null);
        // onSuccess runs on the calling thread, so the form's reaction starts before this returns.
        // Callers still wait for the next screen.
        callback.onSuccess(new LoginResult(accessToken, Collections.singleton("email"), Collections.<String>emptySet()));
    }

    /** The LinkedIn app's answer to the form's LinkedIn button: the member signed in. */
    static void linkedInAnswers(MainActivity main, String token) {
        tap(screen(main).getView(), R.id.linkedInButton);
        // The button starts an activity for a result. Taking that intent from the shadow also
        // removes it from the queue of started activities.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        // Delivering RESULT_OK with a "token" extra reaches the activity's onActivityResult, as
        // the LinkedIn app's reply would.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("token", token));
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones,
        // which is why callers name the declaring class.
        Field field = type.getDeclaredField(name);
        // Needed to read private fields.
        field.setAccessible(true);
        return field;
    }
}
