/*
 * Tests the home screen MainActivity2 for a shipper, a visitor and an owner, and the version check
 * it runs at start-up against the server. assertButton checks a button's label and top drawable,
 * then the activity a click starts. The started intents are consumed in order from the activity's
 * queue. The update tests restart the server with a copy of the seed whose curVersion entry is
 * raised to 2.0, then wait for the update dialog. The last two tests cover an equal version and an
 * unreachable server.
 */
package com.example.cjm.gdwl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.cjm.gdwl.Activity.Add_RoadActivity;
import com.example.cjm.gdwl.Activity.CarListActivity;
import com.example.cjm.gdwl.Activity.EmailActivity;
import com.example.cjm.gdwl.Activity.LoginRegister2Activity;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.Activity.PickImageActivity;
import com.example.cjm.gdwl.Activity.SearchCarActivity;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import freightstub.FreightServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void shipperHomeShowsButtonsStarsAndInbox() {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        // The LOGIN_SUCCESS extra is what makes the screen show the login toast checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class).putExtra("LOGIN_SUCCESS", "LOGIN_SUCCESS");
        MainActivity2 home = open(MainActivity2.class, intent);
        waitForToast("登录成功");
        assertEquals("货主", text(home, R.id.main_role_name));
        assertButton(home, R.id.main_left_btn, "查找货车", R.drawable.index_btn_search_bg, SearchCarActivity.class);
        assertButton(home, R.id.main_right_btn, "成为车主", R.drawable.index_btn_owner_bg, PickImageActivity.class);
        assertEquals("王明", text(home, R.id.menu_name));
        // storeUser sets level 3, so the first three stars must be red and the last two gray.
        int[] stars = {R.id.sidebar_redstar, R.id.sidebar_redstar2, R.id.sidebar_redstar3, R.id.sidebar_redstar4, R.id.sidebar_redstar5};
        for (int i = 0; i < 5; i++) {
            ImageView star = (ImageView) home.findViewById(stars[i]);
            assertEquals(i < 3 ? R.drawable.sidebar_redstar : R.drawable.sidebar_graystar, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        ListView menu = (ListView) home.findViewById(R.id.main_menu_list);
        assertEquals("收件箱", text(home, R.id.type_normal_text));
        // Side-menu item 0 is the inbox, and clicking it starts EmailActivity.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertStarted(home, EmailActivity.class);
    }

    @Test
    public void visitorHomeThenOwnerAfterResume() {
        // With no stored user, the screen shows the visitor labels and the register and login
        // buttons.
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 home = c.get();
        assertEquals("游客", text(home, R.id.main_role_name));
        assertEquals("游客", text(home, R.id.menu_name));
        assertButton(home, R.id.main_left_btn, "注册", R.drawable.index_btn_register_bg, LoginRegister2Activity.class);
        assertButton(home, R.id.main_right_btn, "登陆", R.drawable.index_btn_login_bg, LoginRegister2Activity.class);

        storeUser(OWNER_PHONE, 2, "李师傅", UserTypeEnum.CAR);
        // Pause and resume make the same instance show the owner that was just stored, without
        // recreating it.
        c.pause().resume();
        assertEquals("李师傅", text(home, R.id.main_role_name));
        assertButton(home, R.id.main_left_btn, "车辆管理", R.drawable.index_btn_sruck_bg, CarListActivity.class);
        assertButton(home, R.id.main_right_btn, "增加路线", R.drawable.index_btn_addline_bg, Add_RoadActivity.class);
    }

    @Test
    public void newerVersionDownloadsApkAndOffersInstall() throws Exception {
        newerServer();
        // External storage is marked as mounted so the APK download has a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final MainActivity2 home = open(MainActivity2.class, new Intent());
        AlertDialog dialog = waitForDialog();
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.prgBar);
        // Here the negative button starts the download, while the positive button only closes the
        // dialog, as cancelClosesUpdateDialog checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(home).getNextStartedActivity();
        // The file the download writes to, and the path the install intent must point at.
        File apk = new File(Environment.getExternalStorageDirectory() + "/freightApk/freight.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Comparing canonical paths makes the check independent of how each path is spelled.
        assertEquals(apk.getCanonicalPath(), new File(install.getData().getPath()).getCanonicalPath());
        // The server sends 20 KB, and the progress bar ends at the byte count rather than at a
        // percentage.
        assertEquals(20 * 1024, apk.length());
        assertEquals(20 * 1024, bar.getProgress());
    }

    @Test
    public void cancelClosesUpdateDialog() throws Exception {
        newerServer();
        open(MainActivity2.class, new Intent());
        AlertDialog dialog = waitForDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One idle lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionOpensNothing() {
        open(MainActivity2.class, new Intent());
        // A log under apkVersion shows that the version reply was handled, and only after that
        // does the absence of a dialog mean anything.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("apkVersion").isEmpty();
            }
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreachableServerTellsNetworkError() {
        // Stopping the server before the screen opens makes the version request fail.
        server.stop();
        open(MainActivity2.class, new Intent());
        waitForToast("网络异常！");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void newerServer() throws Exception {
        Path seed = Files.createTempFile("seed", ".txt");
        seed.toFile().deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get(FreightServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
        // Only the curVersion entry changes, and the rest of the default seed stays as it is.
        Files.write(seed, text.replace("curVersion|1.0", "curVersion|2.0").getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The server restarts on the same port, so the app reaches the changed data without any
        // other setting.
        server = FreightServer.start(Integer.getInteger("stub.port", 8090), seed);
    }

    private static AlertDialog waitForDialog() {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertButton(MainActivity2 home, int id, String tip, int icon, Class<?> target) {
        Button b = (Button) home.findViewById(id);
        assertEquals(tip, b.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable.
        assertEquals(icon, shadowOf(b.getCompoundDrawables()[1]).getCreatedFromResId());
        b.performClick();
        assertStarted(home, target);
    }

    private static void assertStarted(MainActivity2 home, Class<?> target) {
        // getNextStartedActivity consumes each start, so consecutive calls check the starts in the
        // order they happened.
        assertEquals(target.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
