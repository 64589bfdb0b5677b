/*
 * Tests a truck owner's route list and the add-route form against the stub server. owner() stores
 * a logged-in owner before any screen opens. rows waits for the list adapter to reach an exact
 * count, and row flattens one row into "start-end:money" for short comparisons. pick and
 * pickCities drive the place popups. The tests cover listing and deleting, refusal of non-owners,
 * adding, the order of the form's checks, and the five-route limit using an edited seed file.
 */
package com.example.cjm.gdwl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjm.gdwl.Activity.Add_RoadActivity;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.Activity.Road_ContentActivity;
import com.example.cjm.gdwl.Util.CityAdapter;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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

public class RoutesTest extends AppTestBase {

    private static void owner() {
        // Stored before any activity opens, so the screens read this owner (id 2, type CAR) when
        // they are created.
        storeUser(OWNER_PHONE, 2, "李师傅", UserTypeEnum.CAR);
    }

    /**
     * Waiting for an exact count, not just a non-null adapter, lets callers wait for a reload
     * after a delete or an add has changed the list.
     */
    private static ListView rows(Add_RoadActivity a, final int count) {
        final ListView list = (ListView) a.findViewById(R.id.roadsList);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    private static String row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, so rows can be read even if they
        // are not on screen.
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.listItem_start_tv)).getText() + "-"
                + ((TextView) v.findViewById(R.id.listItem_end_tv)).getText() + ":"
                + ((TextView) v.findViewById(R.id.listItem_money)).getText();
    }

    /** Taps the grid of the place popup that is showing, once its list has come. */
    private static void pick(final Class<?> adapter, int position) {
        // The grid is looked up inside the most recent popup window the application has shown.
        final GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A null adapter class accepts any adapter. A given class waits until the grid has
                // switched to that adapter, as it does when a province is picked and the grid
                // changes to that province's cities.
                return grid.getAdapter() != null && (adapter == null || adapter.isInstance(grid.getAdapter()));
            }
        });
        // Clicks by position with no row view, passing the position as the id as well.
        grid.performItemClick(null, position, position);
    }

    /** Start 合肥市 from the located list, end 宁波市 through 浙江省. */
    private static void pickCities(Road_ContentActivity add) {
        add.findViewById(R.id.add_road_start_tv).performClick();
        // The start takes entry 1 of the first list. The end takes entry 2, a province, and then
        // entry 1 of that province's CityAdapter grid.
        pick(null, 1);
        add.findViewById(R.id.add_road_end_tv).performClick();
        pick(null, 2);
        pick(CityAdapter.class, 1);
        assertEquals("安徽省-合肥市", text(add, R.id.add_road_start_tv));
        assertEquals("浙江省-宁波市", text(add, R.id.add_road_end_tv));
    }

    private void confirm(Road_ContentActivity add, String tip) {
        add.findViewById(R.id.add_road_confirm).performClick();
        // getTextOfLatestToast reads the most recent toast, so each call checks the message left
        // by its own click.
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerListsAndDeletesRoutes() {
        owner();
        MainActivity2 home = open(MainActivity2.class, new Intent());
        home.findViewById(R.id.main_right_btn).performClick();
        Add_RoadActivity roads = next(home, Add_RoadActivity.class);
        // The owner starts with three routes in the seed data.
        ListView list = rows(roads, 3);
        assertEquals("芜湖市-南京市:1500", row(list, 0));
        assertEquals("合肥市-苏州市:2000", row(list, 2));

        // The delete button on a freshly built view of row 0 opens a confirmation dialog, and its
        // positive button carries out the delete.
        list.getAdapter().getView(0, null, list).findViewById(R.id.roadline_delete_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功！");
        // After the delete, the former second row moves to the top, and the static roadCount
        // follows the new total.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("芜湖市-杭州市:0", row(list, 0));
        assertEquals(2, Add_RoadActivity.roadCount);

        roads.findViewById(R.id.add_road_image).performClick();
        Intent started = shadowOf(roads).getNextStartedActivity();
        assertEquals(Road_ContentActivity.class.getName(), started.getComponent().getClassName());
        // The add button passes the current route count (here 2) to the form as ROAD_COUNT.
        assertEquals(2, started.getIntExtra(Add_RoadActivity.ROAD_COUNT, -1));
    }

    @Test
    public void nonOwnerIsRefusedAndNewOwnerIsTold() {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        Add_RoadActivity roads = open(Add_RoadActivity.class, new Intent());
        assertEquals("您还不是车主！", ShadowToast.getTextOfLatestToast());
        storeUser("13800000009", 9, "新车主", UserTypeEnum.CAR);
        // A new owner (id 9) with no routes gets an empty list and a toast. The refused screen
        // from the shipper case never receives an adapter.
        Add_RoadActivity fresh = open(Add_RoadActivity.class, new Intent());
        rows(fresh, 0);
        assertEquals("您目前还没有添加发车路线！", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) roads.findViewById(R.id.roadsList)).getAdapter());
    }

    @Test
    public void ownerAddsRoute() {
        owner();
        // Uses a controller so the list screen can be paused and resumed after the add form
        // finishes. The resume reloads the list to four rows, with the new route last.
        ActivityController<Add_RoadActivity> ctl = Robolectric.buildActivity(Add_RoadActivity.class).setup();
        ListView list = rows(ctl.get(), 3);
        ctl.get().findViewById(R.id.add_road_image).performClick();
        Road_ContentActivity add = next(ctl.get(), Road_ContentActivity.class);
        pickCities(add);
        ((EditText) add.findViewById(R.id.add_road_moneyEdit)).setText("800");
        add.findViewById(R.id.add_road_confirm).performClick();
        waitForToast("添加成功！");
        assertTrue(add.isFinishing());

        ctl.pause().resume();
        list = rows(ctl.get(), 4);
        assertEquals("合肥市-宁波市:800", row(list, 3));
    }

    @Test
    public void confirmStopsOnEachCheckInOrder() {
        owner();
        // Each fix uncovers the next message, which shows the order of the checks: start, end,
        // empty amount, non-numeric ".", negative, above 1000000, not logged in, not an owner. For
        // example, 1000001 is "too large", while 1000000 passes the amount checks and reaches the
        // login check.
        Road_ContentActivity add = open(Road_ContentActivity.class,
                new Intent().putExtra(Add_RoadActivity.ROAD_COUNT, 4));
        confirm(add, "请选择发车的始发地！");
        add.findViewById(R.id.add_road_start_tv).performClick();
        pick(null, 1);
        confirm(add, "请选择发车的目的地！");
        add.findViewById(R.id.add_road_end_tv).performClick();
        pick(null, 2);
        pick(CityAdapter.class, 1);
        confirm(add, "请输入金额！");
        EditText money = (EditText) add.findViewById(R.id.add_road_moneyEdit);
        money.setText(".");
        confirm(add, "请输入正确的金额！");
        money.setText("-1");
        confirm(add, "金额值不能小于0！");
        money.setText("1000001");
        confirm(add, "金额值过大！");
        money.setText("1000000");
        // The stored user's type is changed in place between confirms, so only the user checks
        // change their result.
        user().setType(UserTypeEnum.VISTOR);
        confirm(add, "您还为登陆！");
        user().setType(UserTypeEnum.CARGO);
        confirm(add, "您还不是车主，无法添加哦！");
        assertFalse(add.isFinishing());
    }

    @Test
    public void fifthRouteIsTheLast() throws Exception {
        // Restarts the stub from a copy of its default seed in which two more route lines follow
        // an existing one, so the owner now has five routes.
        server.stop();
        String seed = new String(Files.readAllBytes(Paths.get(FreightServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("seed", ".txt");
        Files.write(file, seed.replace("3|2|2|5|2000", "3|2|2|5|2000\n8|2|3|6|900\n9|2|4|8|1100")
                .getBytes(StandardCharsets.UTF_8));
        // The port comes from the stub.port system property, defaulting to 8090, the same lookup
        // the other tests use.
        server = FreightServer.start(Integer.getInteger("stub.port", 8090), file);
        owner();
        Add_RoadActivity roads = open(Add_RoadActivity.class, new Intent());
        rows(roads, 5);
        roads.findViewById(R.id.add_road_image).performClick();
        Road_ContentActivity add = next(roads, Road_ContentActivity.class);
        pickCities(add);
        ((EditText) add.findViewById(R.id.add_road_moneyEdit)).setText("800");
        // With five routes listed, a sixth is refused at confirm time and the form stays open.
        confirm(add, "您已经添加了5条了哦！");
        assertFalse(add.isFinishing());
    }
}
