package com.renlavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renlavex.core.IAdInitListener;
import com.renlavex.core.Velox;
import com.renlavex.core.VeloxCore;
import com.renlavex.core.data.InitParams;
import com.renlavex.core.plugin.VXConfigMgr;
import com.renlavex.core.plugin.VXPlugins;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.AdConfigServer;

/** Shared test steps: a fresh Velox, inited against the ad config server stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Forgets the singletons' state, as a new process would. */
    public static void resetVelox() throws Exception {
        for (Class<?> c : new Class<?>[] {VeloxCore.class, VXConfigMgr.class, VXPlugins.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Idles the main looper until the condition holds (background work posts back to it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Inits a fresh Velox for the activity; returns "ok" or "code:msg". */
    public static String initVelox(Activity activity) throws Exception {
        return initVelox(activity, null);
    }

    public static String initVelox(Activity activity, InitParams params) throws Exception {
        AdConfigServer.start();
        resetVelox();
        AtomicReference<String> result = new AtomicReference<>();
        Velox.getInstance().init(activity, params, new IAdInitListener() {
            @Override
            public void onInitFailed(int code, String message) {
                result.set(code + ":" + message);
            }

            @Override
            public void onInitSuccess() {
                result.set("ok");
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** A listener of the given interface that records each call as name[args] into events. */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : "recorder";
            }
            events.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
            return null;
        }));
    }
}
