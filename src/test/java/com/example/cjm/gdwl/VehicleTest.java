/*
 * Robolectric tests that drive a vehicle owner's screens: the vehicle list, the document audit
 * screen, the vehicle photo upload, the vehicle detail and the audit result page. The @Before
 * method stores a car-owner user, and each test then opens a screen and waits for its asynchronous
 * load before asserting. The pick helper fakes the photo chooser by tapping a dialog item and
 * handing a result straight back to the activity. Tests that submit something reopen the screens
 * afterwards to check that the change shows.
 */
package com.example.cjm.gdwl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjm.gdwl.Activity.AuditResultActivity;
import com.example.cjm.gdwl.Activity.CarAuditActivity;
import com.example.cjm.gdwl.Activity.CarListActivity;
import com.example.cjm.gdwl.Activity.DetailActivity2;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.Activity.UpLoadImgActivity;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;
import com.example.cjm.gdwl.view.GuidePagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleTest extends AppTestBase {

    /**
     * Runs before every test, so each screen is opened as this stored car-type owner.
     */
    @Before
    public void owner() {
        storeUser(OWNER_PHONE, 2, "李师傅", UserTypeEnum.CAR);
    }

    private static CarListActivity cars() {
        return loaded(open(CarListActivity.class, new Intent()));
    }

    /**
     * Every test reads rows 0 to 2, so it assumes the list settles at exactly three vehicles;
     * without this wait, getChildAt would return null before the data arrives.
     */
    private static CarListActivity loaded(final CarListActivity list) {
        waitUntil(() -> ((ListView) list.findViewById(R.id.car_list_view)).getChildCount() == 3);
        return list;
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so this only works while all
     * three rows are visible on screen.
     */
    private static View row(Activity list, int position, int id) {
        return ((ListView) list.findViewById(R.id.car_list_view)).getChildAt(position).findViewById(id);
    }

    /**
     * Opens the audit screen the way the list's audit button does, through the "ADD_AUDIT" extra.
     * Waiting for the first label to read firstText shows that the item states have loaded, since
     * the label carries the state text, e.g. "行驶证 失败".
     */
    private static CarAuditActivity audit(String carId, final String firstText) {
        final CarAuditActivity a = open(CarAuditActivity.class, new Intent().putExtra("ADD_AUDIT", carId));
        waitUntil(() -> text(a, R.id.car_audit_text0).equals(firstText));
        return a;
    }

    /** Taps the frame, chooses camera (no Uri) or gallery, returns the photo and waits for its upload. */
    private static Intent pick(Activity a, int frame, Intent data) {
        // Clears older toasts so that waitForToast cannot match the success toast of an earlier
        // upload.
        ShadowToast.reset();
        a.findViewById(frame).performClick();
        // The chooser offers camera as item 0 and gallery as item 1; a result with a Uri stands
        // for a gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(data.getData() == null ? 0 : 1);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Delivers the fake photo as a RESULT_OK answer to the exact intent the activity started.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
        waitForToast("图片上传成功！");
        return started.intent;
    }

    /**
     * A camera result carries a 40x30 Bitmap in the "data" extra and no Uri, so pick selects item
     * 0.
     */
    private static Intent camera() {
        return new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    /**
     * Writes a real 64x48 PNG so the app can decode the file behind the Uri; the file is deleted
     * when the JVM exits.
     */
    private static Intent gallery() throws Exception {
        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        return new Intent().setData(Uri.fromFile(png));
    }

    /**
     * Gives the resource id the state icon's drawable was built from, so the test can compare it
     * with R.drawable constants.
     */
    private static int icon(Activity list, int position) {
        return shadowOf(((ImageView) row(list, position, R.id.car_list_item_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void vehicleListFromHome() {
        MainActivity2 home = open(MainActivity2.class, new Intent());
        home.findViewById(R.id.main_left_btn).performClick();
        CarListActivity list = loaded(next(home, CarListActivity.class));
        assertEquals("高栏车", text(row(list, 0, R.id.car_list_item_tvType)));
        assertEquals("(皖B12345)", text(row(list, 0, R.id.car_list_item_platenum)));
        // The three rows show three states: tip, untip and untongguo (the failed icon).
        assertEquals(R.drawable.truckmanage_tip, icon(list, 0));
        assertEquals(R.drawable.truckmanage_untip, icon(list, 1));
        assertEquals(R.drawable.truckmanage_untongguo, icon(list, 2));

        row(list, 1, R.id.car_list_item_audit).performClick();
        // Rows 1 and 2 pass car ids "2" and "3", under a different extra key for each target
        // screen.
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("ADD_AUDIT"));
        row(list, 2, R.id.car_img_add).performClick();
        assertEquals("3", shadowOf(list).getNextStartedActivity().getStringExtra("UPLOAD_CARID"));
        row(list, 0, R.id.car_list_item_preview).performClick();
        final DetailActivity2 detail = next(list, DetailActivity2.class);
        // The detail screen splits the plate "皖B12345" into the area "皖B" and the number "12345".
        waitUntil(() -> text(detail, R.id.detail_car_number).equals("12345"));
        assertEquals("皖B", text(detail, R.id.detail_car_area));
    }

    @Test
    public void auditDocumentsAreUploadedAndSubmitted() {
        CarListActivity list = cars();
        row(list, 2, R.id.car_list_item_audit).performClick();
        final CarAuditActivity a = next(list, CarAuditActivity.class);
        // Also waits for the insurance image to become a BitmapDrawable, so the asserts run only
        // after the item images have loaded.
        waitUntil(() -> text(a, R.id.car_audit_text0).equals("行驶证 失败")
                && ((ImageView) a.findViewById(R.id.insurance_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals("货单保险 通过", text(a, R.id.car_audit_text1));

        Intent started = pick(a, R.id.driving_licencese_image, camera());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        a.findViewById(R.id.car_audit_confirm).performClick();
        waitUntil(a::isFinishing);
        waitForToast("提交审核成功");

        // After the resubmit, car 3's licence reads as not yet audited, and its list icon switches
        // from the failed icon to the untip one.
        audit("3", "行驶证 未审核");
        assertEquals(R.drawable.truckmanage_untip, icon(cars(), 2));
    }

    @Test
    public void verifiedItemIsLockedAndNothingUploadedIsNotSubmitted() {
        CarAuditActivity a = audit("3", "行驶证 失败");
        // The insurance item already passed ("货单保险 通过"), so tapping it only shows a toast. The
        // latest dialog is still a ProgressDialog rather than the chooser, and no activity is
        // started for a result.
        a.findViewById(R.id.insurance_image).performClick();
        waitForToast("已审核通过，无法重复提交");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        a.findViewById(R.id.car_audit_confirm).performClick();
        // Confirming with no new upload is refused, and the screen stays open.
        waitForToast("您尚未上传图片");
        assertFalse(a.isFinishing());
    }

    @Test
    public void onlyUploadedItemsGoIntoTheSubmission() throws Exception {
        CarAuditActivity a = audit("2", "行驶证 未审核");
        pick(a, R.id.certification_image, gallery());
        pick(a, R.id.frame_image, camera());
        // The third item is cancelled: the camera is chosen, then RESULT_CANCELED comes back with
        // no data.
        a.findViewById(R.id.operator_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Waits for the latest dialog to close, so that the cancelled pick has settled before
        // confirming.
        waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        a.findViewById(R.id.car_audit_confirm).performClick();
        waitUntil(a::isFinishing);

        a = audit("2", "行驶证 未审核");
        // Only the two uploaded items come back as 未审核; the cancelled operator item shows its bare
        // label with no state.
        assertEquals("资格证 未审核", text(a, R.id.car_audit_text2));
        assertEquals("运营证", text(a, R.id.car_audit_text3));
        assertEquals("车架号 未审核", text(a, R.id.car_audit_text4));
    }

    @Test
    public void vehiclePhotoIsUploadedAndShownInDetail() throws Exception {
        CarListActivity list = cars();
        row(list, 0, R.id.car_img_add).performClick();
        UpLoadImgActivity up = next(list, UpLoadImgActivity.class);
        Intent started = pick(up, R.id.upload_small1, gallery());
        // The gallery choice starts ACTION_PICK, while the audit screen's camera choice starts
        // ACTION_IMAGE_CAPTURE.
        assertEquals(Intent.ACTION_PICK, started.getAction());
        ((EditText) up.findViewById(R.id.upload_edit)).setText("车头");
        up.findViewById(R.id.upload_confirm_btn).performClick();
        waitForToast("添加图片成功");

        row(list, 0, R.id.car_list_item_preview).performClick();
        final ViewPager pager = (ViewPager) next(list, DetailActivity2.class).findViewById(R.id.in_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        // The pager's first page gets the uploaded photo's full URL through its fragment arguments
        // under "url".
        assertEquals("http://www.freight-app.example/upload/1_bigImg.jpeg",
                ((GuidePagerAdapter) pager.getAdapter()).getItem(0).getArguments().getString("url"));
    }

    @Test
    public void failedAuditShowsResult() {
        CarListActivity list = cars();
        ListView lv = (ListView) list.findViewById(R.id.car_list_view);
        // Clicks the failed vehicle's whole row, not one of its buttons, to open the result page.
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        AuditResultActivity result = next(list, AuditResultActivity.class);
        assertEquals("审核失败！", text(result, R.id.audit_title));
        assertEquals("请重新发布车辆信息", text(result, R.id.audit_content));
        result.findViewById(R.id.audit_back).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void passedAuditShowsPassAndUnauditedOpensNothing() {
        CarListActivity list = cars();
        ListView lv = (ListView) list.findViewById(R.id.car_list_view);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        // An unaudited vehicle's row opens nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        AuditResultActivity result = next(list, AuditResultActivity.class);
        assertEquals("PASS", result.getIntent().getStringExtra("AUDIT_RESULT"));
        assertEquals("审核通过！", text(result, R.id.audit_title));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
