/*
 * Drives the login, registration and password-reset screens in Robolectric against the stub
 * server. Each test checks what an input leads to: the toast shown, the next activity started, and
 * the stored user. A listener on the app's shared Volley queue counts queued and finished requests
 * into sent and answered. tap uses these counters to wait for the replies to each click. Tests
 * compare sent before and after a submit to prove that a local check stopped the request. REGISTER
 * and FORGET give both forms the same four-slot shape, so submit can fill either one.
 */
package com.example.cjm.gdwl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.cjm.gdwl.Activity.LoginRegister2Activity;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginRegisterTest extends AppTestBase {
    private static final String NEW_PHONE = "13900000009";
    /**
     * The order is fixed: code field, password, repeated password, then the submit button. submit
     * reads these slots by index 0 to 3.
     */
    private static final int[] REGISTER = {R.id.register_check_edit, R.id.register_secret, R.id.register_secret_again, R.id.register_btn};
    private static final int[] FORGET = {R.id.forget_check_edit, R.id.forget_secret, R.id.forget_secret_again, R.id.forget_register_btn};
    /**
     * JUnit builds a new test instance for every test method, so both counters start at 0 in each
     * test.
     */
    private int sent;
    private int answered;

    @Before
    public void countRequests() {
        // The listener is added before each test so the counters see every request that test
        // causes. REQUEST_QUEUED raises sent and REQUEST_FINISHED raises answered, so equal counts
        // mean no request is still in flight.
        com.example.cjm.gdwl.Application.Before.getHttpQueues().addRequestEventListener(new RequestQueue.RequestEventListener() {
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent++;
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) answered++;
            }
        });
    }

    /** Taps the view, then lets every request sent so far be answered. */
    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // The condition is answered == sent. A click that sends nothing returns at once. If a
        // click moves sent from 2 to 3 while answered is 2, the wait lasts until that reply
        // finishes.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answered == sent;
            }
        });
    }

    /**
     * setText fires the field's text watchers, which is how typing a phone number below enables or
     * disables the code button.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The visitor's home page, then the screen its button opens. */
    private LoginRegister2Activity fromHome(int button) {
        // Opened with an empty intent, so the home screen reflects whatever user is currently
        // stored.
        MainActivity2 home = open(MainActivity2.class, new Intent());
        tap(home, button);
        return next(home, LoginRegister2Activity.class);
    }

    /** Lets the clock run second by second (each drawn frame moves it on a little too). */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            // Advances the paused main looper's clock one second at a time, so each one-second
            // countdown tick runs in turn. For example, seconds(10) takes the label from "60s" to
            // "50s" in the countdown test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static LoginRegister2Activity screen(int code) {
        // The switch code picks the form: the tests use 0 for login, 1 for register and 2 for
        // forget-password, as their field lookups show.
        return open(LoginRegister2Activity.class, new Intent().putExtra(LoginRegister2Activity.SWITCH_CODE, code));
    }

    private void login(LoginRegister2Activity a, String phone, String psw) {
        type(a, R.id.login_userName, phone);
        type(a, R.id.login_Password, psw);
        tap(a, R.id.popup_login);
    }

    /** Fills code and passwords into the form's fields and taps its submit button. */
    private void submit(Activity a, int[] form, String code, String psw, String again) {
        type(a, form[0], code);
        type(a, form[1], psw);
        type(a, form[2], again);
        tap(a, form[3]);
    }

    private static void assertHomeAfterLogin(Activity from, String role) {
        // A successful login, registration or reset must start home with the LOGIN_SUCCESS extra
        // and the given role label, and must finish the form itself.
        MainActivity2 home = next(from, MainActivity2.class);
        assertEquals("LOGIN_SUCCESS", home.getIntent().getSerializableExtra("LOGIN_SUCCESS"));
        assertEquals(role, text(home, R.id.main_role_name));
        assertTrue(from.isFinishing());
    }

    @Test
    public void visitorLogsIn() {
        // On the visitor home, the right button leads to the login form and the left button to
        // registration.
        LoginRegister2Activity a = fromHome(R.id.main_right_btn);
        login(a, SHIPPER_PHONE, PASSWORD);
        assertHomeAfterLogin(a, "货主");
        // The stub's shipper account is expected to log in as user id 1 of type CARGO.
        assertEquals(1, user().getUserId());
        assertEquals(UserTypeEnum.CARGO, user().getType());
    }

    @Test
    public void wrongPasswordShowsServerMsgAndButtonsSwitchOrClose() {
        LoginRegister2Activity a = screen(0);
        login(a, SHIPPER_PHONE, "wrong");
        // The toast shows the server's reply message as received, and the screen stays open with
        // no activity started.
        assertTrue(ShadowToast.showedToast("pswError"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // An id of -1 with type VISTOR is the state in which nobody is logged in.
        assertEquals(-1, user().getUserId());
        assertEquals(UserTypeEnum.VISTOR, user().getType());

        // Each part uses a fresh screen because the buttons swap the layout in place. After the
        // register button, the login fields are gone, so findViewById returns null.
        a = screen(0);
        tap(a, R.id.login_register_btn);
        assertNotNull(a.findViewById(R.id.register_phone_edit));
        assertNull(a.findViewById(R.id.login_userName));
        tap(a, R.id.popup_back);
        assertTrue(a.isFinishing());

        a = screen(0);
        tap(a, R.id.login_forget_btn);
        assertNotNull(a.findViewById(R.id.forget_phone_edit));
        a = screen(0);
        tap(a, R.id.popup_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingBeforeTheLoginReplyLogsNobodyIn() {
        // Built with a controller rather than open so the test can end the activity's lifecycle
        // while its login request is still pending.
        ActivityController<LoginRegister2Activity> c = Robolectric.buildActivity(LoginRegister2Activity.class,
                new Intent().putExtra(LoginRegister2Activity.SWITCH_CODE, 0)).setup();
        type(c.get(), R.id.login_userName, SHIPPER_PHONE);
        type(c.get(), R.id.login_Password, PASSWORD);
        // Clicked directly instead of through tap, so there is no wait for the reply before the
        // activity is destroyed.
        c.get().findViewById(R.id.popup_login).performClick();
        c.pause().stop().destroy();
        // Only after destroy are the replies awaited. The id must still be -1, so a reply reaching
        // a destroyed screen must not store the user.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answered == sent;
            }
        });
        assertEquals(-1, user().getUserId());
    }

    @Test
    public void visitorRegistersAndLandsAsShipper() {
        LoginRegister2Activity a = fromHome(R.id.main_left_btn);
        type(a, R.id.register_phone_edit, NEW_PHONE);
        // The code button asks the stub to issue a code. server.lastCode reads that code back so
        // the test can type it like a user would.
        tap(a, R.id.register_count);
        submit(a, REGISTER, server.lastCode(NEW_PHONE), "abc123", "abc123");
        assertHomeAfterLogin(a, "货主");
        assertEquals(NEW_PHONE, user().getPhone());
        assertEquals(UserTypeEnum.CARGO, user().getType());
    }

    @Test
    public void registerChecksPhoneCodePasswordsAndTakenPhone() {
        LoginRegister2Activity a = screen(1);
        // Each bad phone keeps the code button disabled: 10 digits, a 12 prefix, 12 digits, and a
        // trailing letter. The 11-digit SHIPPER_PHONE enables it.
        for (String bad : new String[]{"1380000000", "12800000001", "138000000012", "1380000000a"}) {
            type(a, R.id.register_phone_edit, bad);
            assertFalse(bad, a.findViewById(R.id.register_count).isEnabled());
        }
        type(a, R.id.register_phone_edit, SHIPPER_PHONE);
        assertTrue(a.findViewById(R.id.register_count).isEnabled());
        tap(a, R.id.register_count);
        String code = server.lastCode(SHIPPER_PHONE);
        // The value of sent after the code request. A wrong code and mismatched passwords must
        // both be rejected without a request, so sent is unchanged when checked below.
        int before = sent;
        // Appending a digit guarantees the code differs from the one the stub issued.
        submit(a, REGISTER, code + "1", "abc123", "abc123");
        assertTrue(ShadowToast.showedToast("验证码不正确!"));
        submit(a, REGISTER, code, "abc123", "abc124");
        assertTrue(ShadowToast.showedToast("两次密码不匹配,请重新输入!"));
        assertEquals(before, sent);
        // Only this valid submit reaches the server, which refuses it because SHIPPER_PHONE is
        // already registered.
        submit(a, REGISTER, code, "abc123", "abc123");
        assertTrue(ShadowToast.showedToast("该手机号已注册"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetAndOldOneFails() {
        LoginRegister2Activity a = fromHome(R.id.main_right_btn);
        tap(a, R.id.login_forget_btn);
        type(a, R.id.forget_phone_edit, OWNER_PHONE);
        tap(a, R.id.forget_count);
        submit(a, FORGET, server.lastCode(OWNER_PHONE), "654321", "654321");
        // For the truck owner, the role label shows the owner's name.
        assertHomeAfterLogin(a, "李师傅");
        assertEquals(2, user().getUserId());
        assertEquals("654321", user().getPsw());

        // Logging in again with the old PASSWORD must now fail, which proves the reset changed the
        // password on the server.
        a = screen(0);
        login(a, OWNER_PHONE, PASSWORD);
        assertTrue(ShadowToast.showedToast("pswError"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void forgetChecksCodePasswordsAndServerMsg() {
        LoginRegister2Activity a = screen(2);
        type(a, R.id.forget_phone_edit, "13900000000");
        // No code was ever requested, so the empty code is rejected locally and not a single
        // request has been sent.
        submit(a, FORGET, "", "1", "1");
        assertTrue(ShadowToast.showedToast("验证码不正确!"));
        assertEquals(0, sent);
        tap(a, R.id.forget_count);
        String code = server.lastCode("13900000000");
        int before = sent;
        submit(a, FORGET, "x", "1", "1");
        assertTrue(ShadowToast.showedToast("验证码不正确!"));
        submit(a, FORGET, code, "1", "2");
        assertTrue(ShadowToast.showedToast("两次密码不匹配,请重新输入!"));
        assertEquals(before, sent);
        submit(a, FORGET, code, "1", "1");
        // The stub has no account for this phone, so its reply message is shown and no activity
        // starts.
        assertTrue(ShadowToast.showedToast("用户不存在"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void countdownBlocksResendUntilItEnds() {
        LoginRegister2Activity a = screen(2);
        TextView count = (TextView) a.findViewById(R.id.forget_count);
        // The code button stays disabled until a valid phone number is typed.
        assertFalse(count.isEnabled());
        type(a, R.id.forget_phone_edit, OWNER_PHONE);
        assertTrue(count.isEnabled());
        tap(a, R.id.forget_count);
        assertEquals("60s", count.getText().toString());
        String first = server.lastCode(OWNER_PHONE);
        assertNotNull(first);

        seconds(10);
        assertEquals("50s", count.getText().toString());
        int before = sent;
        // A tap during the countdown sends no request and leaves the label at "50s".
        tap(a, R.id.forget_count);
        assertEquals(before, sent);
        assertEquals("50s", count.getText().toString());

        // After 60 seconds in total, the label returns to its idle text. A tap then sends exactly
        // one request, restarts the countdown at "60s" and yields a new code.
        seconds(50);
        assertEquals("获取验证码", count.getText().toString());
        tap(a, R.id.forget_count);
        assertEquals(before + 1, sent);
        assertEquals("60s", count.getText().toString());
        assertNotEquals(first, server.lastCode(OWNER_PHONE));
    }
}
