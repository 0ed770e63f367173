package com.weldatra.sdk;

import com.weldatra.sdk.constant.KyzhSpDatas;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.backend.StandInBackend;

/**
 * The stand-in backend the tests talk to, started once (per Robolectric sandbox) on a free port,
 * with KyzhSpDatas.BASEURL pointed at it. Touch BACKEND before anything touches KyzhHttpUrl.
 */
public final class TestBackend {

    public static final StandInBackend BACKEND = StandInBackend.start(0);

    static {
        KyzhSpDatas.BASEURL = BACKEND.baseUrl();
    }

    private TestBackend() {
    }

    /** Idles the main looper until the condition holds; fails after 5 s. */
    public static void await(BooleanSupplier condition) {
        // Counted, not timed: Robolectric's clock does not run on its own.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 5 s");
    }
}
