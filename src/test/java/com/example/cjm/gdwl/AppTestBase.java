/*
 * Base class for the app tests. Before each test it starts a fresh FreightServer on the stub.port
 * property (default 8090) and stops it after the test. waitUntil drives Robolectric's main looper
 * while network replies come in from other threads, and next and waitForToast are built on it.
 * storeUser and user() both go through UserFactory.createUser on the Robolectric application.
 */
package com.example.cjm.gdwl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.cjm.gdwl.userFactory.IUser;
import com.example.cjm.gdwl.userFactory.UserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import freightstub.FreightServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String SHIPPER_PHONE = "13800000001";
    public static final String OWNER_PHONE = "13800000002";
    public static final String PASSWORD = "123456";
    protected FreightServer server;

    @Before
    public void startServer() {
        server = FreightServer.start(Integer.getInteger("stub.port", 8090));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, letting network replies arrive, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // The limit is 15 s of wall time. Each round idles the main looper once, checks the
        // condition, then sleeps 20 ms so background threads can post their replies.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, becomes a test failure
            // that carries the cause.
            throw new AssertionError(e);
        }
        // Reached only when time runs out with the condition still false.
        fail("condition not reached in time");
    }

    /** Waits for the activity to start another one, then creates that one as Android would. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity consumes the intent, so the next call to this method waits for a
        // later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If another class was started, the test fails and names that class, instead of building
        // the wrong activity.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static IUser user() {
        return UserFactory.createUser(RuntimeEnvironment.getApplication());
    }

    /** Stores a logged-in user as the login screens leave it. */
    protected static void storeUser(String phone, int id, String name, com.example.cjm.gdwl.userFactory.UserTypeEnum type) {
        IUser u = user();
        u.setPhone(phone);
        u.setPsw(PASSWORD);
        u.setUserId(id);
        u.setTrueName(name);
        u.setType(type);
        u.setLevel(3);
    }

    protected static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        // The assert gives a clear failure when the id is missing from the layout; the cast
        // expects a TextView.
        return ((TextView) v).getText().toString();
    }
}
