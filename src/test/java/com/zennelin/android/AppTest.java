package com.zennelin.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennelin.stub.StubBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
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
