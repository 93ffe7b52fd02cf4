package com.mivorio.dev230101.app324646;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for Glide's loads, which run on its own threads, and cancels those left at a test's end.
 */
final class Idle {
    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /**
     * Glide outlives each test's app and main looper: a load left in flight would never finish,
     * and the next test's load of the same photo would wait on it.
     */
    static void cancelLoads() {
        Glide.with(RuntimeEnvironment.getApplication()).onDestroy();
    }
}
