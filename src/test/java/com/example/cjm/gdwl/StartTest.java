/*
 * Starts the app from its cover screen and checks how the stored phone and password decide who is
 * logged in when home opens. start() sets up the cover activity, advances the main looper two
 * seconds, and expects home to be the next activity. The cases are: no stored user, the correct
 * password, a wrong password, a stopped server, and a server replying with unexpected JSON.
 */
package com.example.cjm.gdwl;

import android.os.Looper;

import com.example.cjm.gdwl.Activity.CoverActivity;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    private MainActivity2 start() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // Two seconds of looper time covers the cover screen's delay before it starts home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(cover, MainActivity2.class);
    }

    @Test
    public void newUserReachesHomeAsVisitor() {
        MainActivity2 home = start();
        assertEquals("游客", text(home, R.id.main_role_name));
        assertEquals(UserTypeEnum.VISTOR, user().getType());
    }

    @Test
    public void storedShipperIsLoggedIn() {
        // Only the phone and password are stored here. The type and load state must come from the
        // login the cover runs at startup.
        user().setPhone(SHIPPER_PHONE);
        user().setPsw(PASSWORD);
        MainActivity2 home = start();
        assertEquals(UserTypeEnum.CARGO, user().getType());
        assertEquals("success", user().getLoadState());
        assertEquals("货主", text(home, R.id.main_role_name));
    }

    @Test
    public void wrongPasswordSavesNoUser() {
        user().setPhone(SHIPPER_PHONE);
        user().setPsw("wrong");
        start();
        // The load state holds the server's reply, and the user stays a visitor with id -1.
        assertEquals("pswError", user().getLoadState());
        assertEquals(UserTypeEnum.VISTOR, user().getType());
        assertEquals(-1, user().getUserId());
    }

    @Test
    public void serverDownStillOpensHome() {
        // With the stub stopped, the startup login request fails, yet home still opens and the
        // user stays a visitor.
        server.stop();
        user().setPhone(SHIPPER_PHONE);
        user().setPsw(PASSWORD);
        start();
        assertEquals(UserTypeEnum.VISTOR, user().getType());
    }

    @Test
    public void loginReplyWithAnotherCodeStillOpensHome() throws Exception {
        server.stop();
        // Binds a temporary server to the stub's port. It answers {"normal":1} with status 200 for
        // paths ending in androidlogin.action and 404 for every other path. The test passes if
        // start() still reaches home.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 8090)), 0);
        other.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = "{\"normal\":1}".getBytes();
                ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("androidlogin.action") ? 200 : 404, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        other.start();
        try {
            user().setPhone(SHIPPER_PHONE);
            user().setPsw(PASSWORD);
            start();
        } finally {
            // Stopped in finally so the port is freed even when start() fails.
            other.stop(0);
        }
    }
}
