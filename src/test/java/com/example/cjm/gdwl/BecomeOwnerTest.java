/*
 * Tests the way a shipper becomes a truck owner, adding a route, the two place pickers and the
 * city-code lookup, each against the server started by the base class. The screens are driven
 * through toasts and activity results. expectTip waits for a new toast with the expected text
 * after an action. answer feeds a RESULT_OK reply to the latest startActivityForResult. pick waits
 * until the popup grid shows the expected level and has data before it clicks. The picker tests
 * log each listener call into reports, so the order and the arguments of the callbacks are
 * compared in one assert.
 */
package com.example.cjm.gdwl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.cjm.gdwl.Activity.Add_RoadActivity;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.Activity.PickImageActivity;
import com.example.cjm.gdwl.Activity.Road_ContentActivity;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.Util.CityAdapter;
import com.example.cjm.gdwl.Util.FileUtil;
import com.example.cjm.gdwl.Util.LocationAdapter;
import com.example.cjm.gdwl.Util.ProvinceAdapter;
import com.example.cjm.gdwl.Util.SelectPlace;
import com.example.cjm.gdwl.Util.SelectPlaceWithPosition;
import com.example.cjm.gdwl.fragment.NetAction;
import com.example.cjm.gdwl.model.CityCodeModel;
import com.example.cjm.gdwl.model.ProvinceModel;
import com.example.cjm.gdwl.tool.CityTrans;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BecomeOwnerTest extends AppTestBase {
    /**
     * Each listener lambda adds one line per callback, built from the callback arguments in order,
     * for the final comparison.
     */
    private final List<String> reports = new ArrayList<>();

    private static void expectTip(Runnable action, final String tip) {
        // Counting toasts before the action keeps an older toast with the same text from
        // satisfying the wait.
        final int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown && tip.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void answer(Activity a, Intent data) {
        // Takes the pending for-result intent, so each call must follow one startActivityForResult
        // from the activity.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    private static Intent picture() {
        return new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
    }

    private static void avatar(final PickImageActivity a) {
        a.findViewById(R.id.beDriver_userImage_image).performClick();
        // The avatar takes two answers: first a gallery URI, then the bitmap result, and only the
        // second leads to the upload toast.
        answer(a, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        expectTip(() -> answer(a, picture()), "图片上传成功！");
    }

    private static void licence(final PickImageActivity a, int item, final Intent data) {
        a.findViewById(R.id.beDriver_Licence_image).performClick();
        // The licence button opens a chooser dialog, and item selects the source: 0 is answered
        // with a bitmap here, 1 with a file URI in becarChecksSendNothing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        expectTip(() -> answer(a, data), "图片上传成功！");
    }

    private static GridView grid() {
        // Reads the grid of the latest popup window, so it always looks at the picker opened most
        // recently.
        return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridView);
    }

    private static void pick(final Class<?> adapter, int position) {
        // The adapter class tells which level the popup shows (located list, provinces or cities);
        // checking the count too avoids clicking before the data has loaded.
        waitUntil(() -> adapter.isInstance(grid().getAdapter()) && grid().getCount() > 0);
        grid().performItemClick(null, position, position);
    }

    private static void back() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.loadDialog_back).performClick();
    }

    private static TextView anchor() {
        // A bare activity holds the TextView in a real window, so the pickers can use it as their
        // anchor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView tv = new TextView(host);
        host.setContentView(tv);
        return tv;
    }

    @Test
    public void shipperBecomesTruckOwner() {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        home.get().findViewById(R.id.main_right_btn).performClick();
        final PickImageActivity a = next(home.get(), PickImageActivity.class);
        avatar(a);
        licence(a, 0, picture());
        // After the licence upload, the file returned by FileUtil.GainFile(true) must hold data.
        assertTrue(FileUtil.GainFile(true).length() > 0);
        TextView place = (TextView) a.findViewById(R.id.beDriver_livePlace_text);
        // Before any pick, the place field shows the located province and city.
        assertEquals("安徽省-芜湖市", place.getText().toString());
        place.performClick();
        // Item 1 of the located list switches to another city in the same province.
        pick(LocationAdapter.class, 1);
        assertEquals("安徽省-合肥市", place.getText().toString());
        ((EditText) a.findViewById(R.id.beDriver_trueName_edit)).setText("王明");
        expectTip(() -> a.findViewById(R.id.beDriver_Confirm_btn).performClick(), "成为车主成功");
        assertTrue(a.isFinishing());
        // After confirming, the stored user is an owner, and both image fields hold the upload
        // paths from the server.
        assertEquals(UserTypeEnum.CAR, user().getType());
        assertTrue(user().getUserImg().startsWith("upload/"));
        assertTrue(user().getVehicleLisence().startsWith("upload/"));
        // Pausing and resuming the existing home screen must be enough for it to show the owner
        // buttons.
        home.pause().resume();
        assertEquals("车辆管理", text(home.get(), R.id.main_left_btn));
        assertEquals("增加路线", text(home.get(), R.id.main_right_btn));
    }

    @Test
    public void becarChecksSendNothing() throws Exception {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        final PickImageActivity a = open(PickImageActivity.class, new Intent());
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        // Records the URL of every request queued on the app's shared Volley queue from here to
        // the end of the test.
        Before.getHttpQueues().addRequestEventListener((request, event) -> sent.add(request.getUrl()));
        Runnable confirm = () -> a.findViewById(R.id.beDriver_Confirm_btn).performClick();
        // Each confirm is refused for the next missing item in turn: first the avatar, then the
        // licence photo, then the name.
        expectTip(confirm, "请先上传头像");
        avatar(a);
        expectTip(confirm, "请先上传驾驶证照片");
        // A real PNG on disk gives the file-URI source of the licence picker an image to read.
        File png = File.createTempFile("licence", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        licence(a, 1, new Intent().setData(Uri.fromFile(png)));
        expectTip(confirm, "姓名处不得为空");
        // The list must stay empty for the whole test, the image uploads included, and the user
        // type must not change.
        assertEquals(Collections.emptyList(), sent);
        assertEquals(UserTypeEnum.CARGO, user().getType());
    }

    @Test
    public void picksBothEndsOfARoute() {
        storeUser(OWNER_PHONE, 2, "李师傅", UserTypeEnum.CAR);
        final Road_ContentActivity r = open(Road_ContentActivity.class, new Intent().putExtra(Add_RoadActivity.ROAD_COUNT, 0));
        TextView from = (TextView) r.findViewById(R.id.add_road_start_tv);
        TextView to = (TextView) r.findViewById(R.id.add_road_end_tv);
        from.performClick();
        pick(LocationAdapter.class, 1);
        assertEquals("安徽省-合肥市", from.getText().toString());
        to.performClick();
        // The destination needs two levels: province item 1, then city item 0.
        pick(ProvinceAdapter.class, 1);
        pick(CityAdapter.class, 0);
        assertEquals("江苏省-南京市", to.getText().toString());
        ((EditText) r.findViewById(R.id.add_road_moneyEdit)).setText("300");
        // With both ends and a price filled in, confirming must end in the success toast.
        expectTip(() -> r.findViewById(R.id.add_road_confirm).performClick(), "添加成功！");
    }

    @Test
    public void selectPlaceGoesBackAndReportsWithAndWithoutCity() {
        TextView tv = anchor();
        new SelectPlace(tv, tv.getContext(), (id, city, province) -> reports.add(id + " " + city + " " + province));
        waitUntil(() -> grid().getAdapter() instanceof ProvinceAdapter);
        // At province level there is no level above, so back only shows a toast.
        expectTip(BecomeOwnerTest::back, "没有上一级了哦！");
        pick(ProvinceAdapter.class, 2);
        waitUntil(() -> grid().getAdapter() instanceof CityAdapter);
        // Back from the city level returns to the provinces, and the chosen province name stays on
        // the TextView.
        back();
        assertEquals("浙江省", tv.getText().toString());
        pick(ProvinceAdapter.class, 1);
        pick(CityAdapter.class, 2);
        assertEquals("江苏省-无锡市", tv.getText().toString());
        // SelectPlace stores the city id as a String tag, whereas SelectPlaceWithPosition stores
        // an int.
        assertEquals("6", tv.getTag());
        // A province pick reports id 0 and a null city; a city pick reports the city id, the city
        // and the province.
        assertEquals(Arrays.asList("0 null 浙江省", "0 null 江苏省", "6 无锡市 江苏省"), reports);
    }

    @Test
    public void locatedPickThenPickAfterChangingProvince() {
        TextView tv = anchor();
        SelectPlaceWithPosition.AfterSelectCity listener =
                (id, city, province, flag) -> reports.add(id + " " + city + " " + province + " " + flag);
        // Given a located province and city, the popup opens on the located list.
        new SelectPlaceWithPosition(tv, tv.getContext(), "安徽省", "芜湖市", listener);
        pick(LocationAdapter.class, 1);
        assertEquals("安徽省-合肥市", tv.getText().toString());
        new SelectPlaceWithPosition(tv, tv.getContext(), "安徽省", "合肥市", listener);
        // When the picker is reopened on the new city, the located list shows three entries.
        waitUntil(() -> grid().getCount() == 3);
        back();
        // Back from the located list leads to the province grid, where item 1 is the second
        // province.
        assertEquals("江苏省", ((ProvinceModel.Province) grid().getAdapter().getItem(1)).getName());
        expectTip(BecomeOwnerTest::back, "没有上一级了哦！");
        pick(LocationAdapter.class, 1);
        pick(CityAdapter.class, 1);
        assertEquals("江苏省-苏州市", tv.getText().toString());
        assertEquals(5, tv.getTag());
        // Flag 1 marks a pick from the located list, 0 a province pick, and 2 a city picked after
        // changing the province.
        assertEquals(Arrays.asList("2 合肥市 安徽省 1", "0 null 江苏省 0", "5 苏州市 江苏省 2"), reports);
    }

    @Test
    public void cityCodeOfACityName() {
        final CityCodeModel[] got = new CityCodeModel[1];
        // transCode answers through NetAction once the reply is delivered on the looper, so the
        // one-slot array carries the model out of the lambda.
        new CityTrans().transCode("芜湖市", (NetAction<CityCodeModel>) (model, reply) -> got[0] = model);
        waitUntil(() -> got[0] != null);
        assertEquals(1, got[0].getId());
        assertEquals("芜湖市", got[0].getName());
        // The id, name and code expected here come from the server's seed data.
        assertEquals("340200", got[0].getCode());
    }
}
