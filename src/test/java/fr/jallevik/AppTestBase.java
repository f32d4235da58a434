/*
 * Base for tests that run the whole app against the local ApiServer. The server is started once
 * and kept in a static field; each test begins from a freshly reset app and ends by resetting the
 * server. The helpers drive the main looper from the test thread, and waitFor is the one way to
 * let asynchronous work finish. The other helpers build on it to reach the end of the app's start,
 * the login form, a logged-in state, or a presenter rebuilt from parcelled state.
 */
package fr.jallevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import butterknife.internal.DebouncingOnClickListener;

import com.squareup.otto.Bus;

import fr.jallevik.api.OnlineDataService;
import fr.jallevik.api.model.oauth.OAuthBodyPassword;
import fr.jallevik.bus.BusProvider;
import fr.jallevik.stat.JamPiwikTracker;
import fr.jallevik.ui.MainActivity;
import fr.jallevik.util.OAuthManager;
import fr.jallevik.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import nucleus.manager.DefaultPresenterManager;
import nucleus.manager.PresenterManager;
import nucleus.presenter.Presenter;
import nucleus.view.NucleusSupportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Runs the app in Robolectric against the API stand-in on 127.0.0.1:18080 (the settings' URL).
 * The stand-in goes back to its seed data after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String EMAIL = "jean.dupont@example.com";
    protected static final String PASSWORD = "secret123";

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // The null check keeps one server across test classes, since each class's @BeforeClass
        // runs this.
        if (server == null) {
            server = ApiServer.start(18080);
        }
    }

    /**
     * Each test is a new start of the app: the singletons built on an earlier test's application
     * (data layers, file managers, tracker) and the application token are dropped, and so are the
     * bus's subscribers; taps are
     * taken again (the injectors' listeners refuse taps until the main loop runs once more, which
     * an earlier test may have ended before). This device has no Google Play services to
     * bind to (the Facebook SDK asks for them).
     */
    @Before
    public void newStart() throws Exception {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("fr/jallevik"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                // Classes are loaded without running their static initializers. A field is cleared
                // when it is static and not final, and either is named INSTANCE in any case
                // outside JalleVikApplication or holds a JamPiwikTracker. For example,
                // CameraFileManager's static instance matches and is set to null, so its next
                // getInstance builds a new one.
                for (Field field : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                    if ((field.getName().equalsIgnoreCase("INSTANCE") && field.getDeclaringClass() != JalleVikApplication.class
                            || field.getType() == JamPiwikTracker.class)
                            && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
        OAuthManager.authorizationApplication = null;
        // Otto keeps subscribers in this private map of the shared bus; clearing it drops every
        // registration made by earlier tests' screens and services.
        Field handlers = Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(BusProvider.getInstance())).clear();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        shadowOf(app()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @After
    public void resetServer() {
        // Both are reset after every test, so a test that changes data or turns maintenance on
        // leaves nothing behind for the next.
        server.reset();
        server.setMaintenance(false);
    }

    protected static JalleVikApplication app() {
        return JalleVikApplication.getInstance();
    }

    /**
     * Runs the main looper, the clock moving with real time, until the condition holds (20 s at
     * most): network answers come back on other threads.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                // The shadow clock moves 20 ms per step and the thread then sleeps 20 ms, so
                // posted delays and real network answers advance at about the same pace. The
                // condition is checked only after a step, so even a true one costs one step.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Only exceptions from the condition or the sleep arrive here; the AssertionError from
            // fail is not an Exception and passes through unchanged.
            throw new AssertionError(what, e);
        }
    }

    /**
     * The app's start is over (its UserAuthenticationEvent posted), as when a user reaches a
     * screen after the splash: a later logged-out event would replace the screen shown.
     */
    protected static void waitForTheStart() {
        waitFor("the start", () -> {
            // start is private in OAuthManager and read by reflection; once it is null, the start
            // is over.
            Field start = OAuthManager.class.getDeclaredField("start");
            start.setAccessible(true);
            return start.get(null) == null;
        });
    }

    /** The login form, built once the app's start is over. */
    protected static MainActivity loginScreen() {
        waitForTheStart();
        Intent intent = new Intent().putExtra(MainActivity.PARAM_FRAGMENT_TO_START, "LoginFragment");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The email field may not exist right after setup, so the test waits for the form.
        waitFor("the login form", () -> main.findViewById(R.id.editTextEmail) != null);
        return main;
    }

    /** The reference lists kept in memory are gone, as with a new process (stores and preferences stay). */
    protected static void dropListsInMemory() throws Exception {
        // Every Map-typed field is read with a null receiver, so each is taken to be static; only
        // the maps' contents are dropped, and the maps themselves stay.
        for (Field field : OnlineDataService.class.getDeclaredFields()) {
            if (field.getType() == Map.class) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
    }

    /**
     * The screen's presenter made again from its saved state (written to a parcel and read back),
     * as in a new process after the system killed the app.
     */
    protected static <P extends Presenter> P restoredInANewProcess(NucleusSupportFragment<P> screen) {
        Parcel parcel = Parcel.obtain();
        // Saving the state, writing it to a parcel and reading it back from position 0 keeps only
        // what survives parcelling, as it would for the system.
        PresenterManager.getInstance().save(screen.getPresenter()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle state = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // A new default manager holds none of the presenters made so far, so the presenter is
        // built from the factory and the saved state.
        PresenterManager.setInstance(new DefaultPresenterManager());
        return PresenterManager.getInstance().provide(screen.getPresenterFactory(), state);
    }

    /** The app started with the seeded user's login saved, as at the start after a login. */
    protected static void startLoggedIn() {
        // The request is saved as a login would save it, then initCountryConfig takes the app
        // through its start again with that saved request.
        PreferenceUtil.saveOAuthRequest(app(), new OAuthBodyPassword(EMAIL, PASSWORD));
        app().initCountryConfig();
        waitFor("the saved login", () -> OAuthManager.isUserLoggedIn());
    }
}
