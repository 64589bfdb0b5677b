package com.example.cjm.gdwl;

import android.os.Looper;

import com.example.cjm.gdwl.Activity.CoverActivity;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    private MainActivity2 start() {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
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
        assertEquals("pswError", user().getLoadState());
        assertEquals(UserTypeEnum.VISTOR, user().getType());
        assertEquals(-1, user().getUserId());
    }

    @Test
    public void serverDownStillOpensHome() {
        server.stop();
        user().setPhone(SHIPPER_PHONE);
        user().setPsw(PASSWORD);
        start();
        assertEquals(UserTypeEnum.VISTOR, user().getType());
    }
}
