package com.zennelin.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.stub.StubBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test under Robolectric with the stub backend started once and the app's backend
 * setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubBackend backend;

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = StubBackend.start(0);
            System.setProperty("zennelin.backend", backend.url());
        }
    }

    /** Stops the backend and starts it again on the same port, back at its seed data. */
    public static void restartBackend() throws IOException {
        int port = URI.create(backend.url()).getPort();
        backend.stop();
        backend = StubBackend.start(port);
    }

    /** Stops the backend, runs the step and waits until its failure shows, then starts the backend again at its seed data. */
    public static void withBackendDown(Runnable step, BooleanSupplier failureShown) throws IOException {
        int port = URI.create(backend.url()).getPort();
        backend.stop();
        try {
            step.run();
            await(failureShown);
        } finally {
            backend = StubBackend.start(port);
        }
    }

    /** Lets the main looper and the backend run for half a second. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Registers a new user through the app's Helper.registerUser and saves it as the current user. */
    public static User signIn(String prefix) {
        User user = new User();
        user.username = prefix + System.nanoTime();
        int[] id = new int[1];
        Helper.registerUser(FirebaseAnalytics.getInstance(null), user, RuntimeEnvironment.getApplication(), userId -> id[0] = userId);
        await(() -> id[0] > 0);
        user.idInt = id[0];
        user.id = "" + id[0];
        SessionManager.setCurrentUser(user, RuntimeEnvironment.getApplication());
        return user;
    }

    /** Makes user {@code from} follow user {@code to} through the app's Helper.follow, and waits for the answer. */
    public static void follow(int from, int to) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView button = new TextView(activity);
        new Helper().follow(from, to, button, activity);
        await(() -> button.getText().length() > 0);
    }

    /** Lets the main looper run until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
