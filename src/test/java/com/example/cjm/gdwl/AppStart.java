/*
 * Launches CoverActivity, waits for it to start the next screen, then builds that screen and
 * prints its role label together with the stored user's phone, type and login state. If app.phone
 * is set, those credentials are written through UserFactory before launch, and the password
 * defaults to empty. The main looper first runs for two seconds of simulated time. Then it is
 * idled every 20 ms of wall time for up to 15 s, until CoverActivity has started another activity.
 * If nothing is started, the test prints a no-reply line and returns without failing.
 */
package com.example.cjm.gdwl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.cjm.gdwl.Activity.CoverActivity;
import com.example.cjm.gdwl.userFactory.IUser;
import com.example.cjm.gdwl.userFactory.UserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the launcher activity under Robolectric, against a running backend stand-in.
 * With -Dapp.phone and -Dapp.password it first stores that account, as an earlier login would have.
 * Prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        IUser user = UserFactory.createUser(RuntimeEnvironment.getApplication());
        if (System.getProperty("app.phone") != null) {
            user.setPhone(System.getProperty("app.phone"));
            user.setPsw(System.getProperty("app.password", ""));
        }
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        System.out.println("Screen: CoverActivity");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long end = System.currentTimeMillis() + 15000;
        // Polling by peek leaves the intent in place, so the getNextStartedActivity call below can
        // take it.
        while (shadowOf(cover).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent intent = shadowOf(cover).getNextStartedActivity();
        if (intent == null) {
            System.out.println("Screen: CoverActivity (no reply from the backend)");
            return;
        }
        // The target class is loaded by the name held in the intent and built with that same
        // intent, so it receives any extras CoverActivity put there.
        Activity home = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TextView role = (TextView) home.findViewById(R.id.main_role_name);
        System.out.println("Screen: " + home.getClass().getSimpleName() + ", role: " + role.getText()
                + ", user: " + user.getPhone() + " (" + user.getType() + ", login " + user.getLoadState() + ")");
    }
}
