package com.milatia.facecard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milatia.facecard.config.Config;
import com.milatia.facecard.net.HttpUrlConfig;
import com.milatia.facecard.net.api.AppServiceApi;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in backend on 127.0.0.1, fresh for each test, and the host's part that Robolectric
 * leaves to the caller (replies arrive on OkHttp threads and are posted to the main looper; started activities
 * are only recorded).
 */
public final class StubBackend {
    public static StubServer server;
    private static int port;
    /** The screens that next() showed, so that a test can pause, stop or destroy them as the system would. */
    public static final Map<Activity, ActivityController<?>> SHOWN = new HashMap<>();

    private StubBackend() {}

    /**
     * A fresh server with the seed data, on the same port for the whole sandbox (AppServiceApi keeps its Retrofit),
     * and a fresh process as far as the app can tell: Robolectric gives every test a new Application and files dir
     * in one JVM, while AppServiceApi keeps the first ones in statics and earlier tests' screens stay on the EventBus.
     */
    public static StubServer fresh() {
        if (server != null) {
            // an earlier test's calls still under way would answer into this one's screens
            okhttp3.OkHttpClient client = client();
            if (client != null) {
                client.dispatcher().cancelAll();
                client.connectionPool().evictAll();
            }
            server.stop();
        }
        server = StubServer.start(port);
        port = server.port();
        HttpUrlConfig.BASE_URL = "http://127.0.0.1:" + port + "/oa/";
        Config.TOKEN = "";
        Config.WORKER_ID = null;
        Config.COMPANY_ID = null;
        Config.isAllowVisitor = null;
        Config.COUNT_NOTIFY = 0;
        Config.PAGE_SIZE = 10;
        SHOWN.clear();
        try {
            for (String name : new String[]{"application", "mCache", "mAppService"}) {
                setStatic(AppServiceApi.class, name);
            }
            setStatic(EventBus.class, "defaultInstance");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    private static void setStatic(Class<?> owner, String name) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (the server answers within a few seconds). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Waits until no request is in flight, then runs what their replies posted. */
    public static void answered() {
        okhttp3.OkHttpClient client = client();
        await(() -> client.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    private static okhttp3.OkHttpClient client() {
        try {
            Field f = com.milatia.facecard.net.RetrofitManager.class.getDeclaredField("retrofit");
            f.setAccessible(true);
            retrofit2.Retrofit retrofit = (retrofit2.Retrofit) f.get(null);
            return retrofit == null ? null : (okhttp3.OkHttpClient) retrofit.callFactory();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until {@code from} starts an activity, then creates, starts and shows it as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        ActivityController<T> c = Robolectric.buildActivity(expected, started[0]).setup();
        SHOWN.put(c.get(), c);
        return c.get();
    }

    /** Types into a text field as a person would. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (!v.performClick()) {
            throw new AssertionError("nothing handles a click on " + a.getResources().getResourceEntryName(id));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs a seeded worker in through the login screen and returns the main screen. */
    public static Main2Activity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        return next(login, Main2Activity.class);
    }
}
