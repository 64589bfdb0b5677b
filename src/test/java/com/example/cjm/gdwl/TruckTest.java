/*
 * Covers the truck screens a shipper uses: the paged search list, the truck detail page and the
 * comments page, all against the stub server. Some tests first restart the stub with an edited
 * seed. waitRows waits for an exact adapter count, and row reads one text field from a freshly
 * built row. scrollToEnd triggers the list's end-of-list loading, and detail opens a truck and
 * waits for its data. Tests also check which image URLs are requested and that a downloaded avatar
 * is shown.
 */
package com.example.cjm.gdwl;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjm.gdwl.Activity.CommentActivity;
import com.example.cjm.gdwl.Activity.DetailActivity2;
import com.example.cjm.gdwl.Activity.LoginRegister2Activity;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.Activity.SearchCarActivity;
import com.example.cjm.gdwl.Application.Before;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import freightstub.FreightServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TruckTest extends AppTestBase {

    /**
     * An exact count lets callers wait for a particular page to arrive, such as 10 rows and then
     * 12.
     */
    private static void waitRows(final ListView list, final int n) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
    }

    private static String row(ListView list, int pos, int id) {
        View v = list.getAdapter().getView(pos, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Brings the list's last row into view and reports the scroll's end as the list does. */
    private static void scrollToEnd(ListView list) {
        // Selects the last row, idles so the layout catches up, then calls the list's own scroll
        // listener with SCROLL_STATE_IDLE, the call a finished scroll makes, so the end-of-list
        // code runs.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static DetailActivity2 detail(String carId) {
        DetailActivity2 d = open(DetailActivity2.class, new Intent().putExtra("carID", carId));
        waitDetail(d);
        return d;
    }

    private static void waitDetail(final DetailActivity2 d) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The detail counts as loaded once the driver-name field has been filled from the
                // reply.
                return !text(d, R.id.detail_car_people).isEmpty();
            }
        });
    }

    private static CommentActivity comments() {
        // Opens the comments for TOCOMMENT "1" and waits for the two seeded comments.
        CommentActivity c = open(CommentActivity.class, new Intent().putExtra("TOCOMMENT", "1"));
        waitRows((ListView) c.findViewById(R.id.comment_listview), 2);
        return c;
    }

    /**
     * Arguments come in pairs of (old text, new text), applied in order. For example,
     * ("a","b","c","d") replaces a with b, then c with d. An odd count throws on the missing
     * partner. The stub is then restarted on the same port from a temporary copy of the seed.
     */
    private void restartWithSeed(String... replace) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get(FreightServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
        for (int i = 0; i < replace.length; i += 2) {
            seed = seed.replace(replace[i], replace[i + 1]);
        }
        Path file = Files.createTempFile("seed", ".txt");
        Files.write(file, seed.getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = FreightServer.start(Integer.getInteger("stub.port", 8090), file);
    }

    @Test
    public void shipperFindsTrucksPageByPage() {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        MainActivity2 home = open(MainActivity2.class, new Intent());
        final List<String> urls = new ArrayList<>();
        // Records the URL on every request event, so a URL can appear more than once. contains
        // below only needs one match.
        Before.getHttpQueues().addRequestEventListener((request, event) -> urls.add(request.getUrl()));
        home.findViewById(R.id.main_left_btn).performClick();
        SearchCarActivity search = next(home, SearchCarActivity.class);
        ListView list = (ListView) search.findViewById(R.id.search_list);
        // The first page holds 10 trucks, and row 0 is the owner's 1500 route.
        waitRows(list, 10);
        assertEquals("9.6米15.0吨高栏车", row(list, 0, R.id.search_item_title));
        assertEquals("李师傅", row(list, 0, R.id.search_item_user_name));
        assertEquals("1500", row(list, 0, R.id.search_item_car_money));
        assertEquals("芜湖市", row(list, 0, R.id.search_item_fromcity));
        assertEquals("南京市", row(list, 0, R.id.search_item_tocity));
        assertTrue(urls.contains("http://www.freight-app.example/clientimg/userimg/owner.png"));
        scrollToEnd(list);
        // Reaching the end loads a second page of 2 rows. Tapping row 11 starts the detail page
        // with carID "14".
        waitRows(list, 12);
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("14", intent.getStringExtra("carID"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shipperReadsTruckDetailAndCalls() throws Exception {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        DetailActivity2 d = detail("1");
        assertEquals("皖B", text(d, R.id.detail_car_area));
        assertEquals("12345", text(d, R.id.detail_car_number));
        assertEquals("9.6米", text(d, R.id.detail_car_len));
        assertEquals("15.0吨", text(d, R.id.detail_car_weight));
        assertEquals("2015", text(d, R.id.detail_car_year));
        assertEquals("李师傅", text(d, R.id.detail_car_people));
        assertEquals("13800000002", text(d, R.id.detail_car_tv_phone));
        assertEquals("(2)", text(d, R.id.detail_evlution_number));
        ListView routes = (ListView) d.findViewById(R.id.detail_list_route);
        assertEquals(3, routes.getAdapter().getCount());
        assertEquals("1500元", row(routes, 0, R.id.item_detail_money));
        assertEquals("待议", row(routes, 1, R.id.item_detail_money));
        assertEquals("杭州市", row(routes, 1, R.id.item_detail_end_adr));
        ListView evl = (ListView) d.findViewById(R.id.detail_list_evalution);
        assertEquals("2016年03月01日", row(evl, 0, R.id.tv_evlution_date));
        assertEquals("王明", row(evl, 0, R.id.tv_evlution_name));
        // getChildAt(0) needs the evaluation list's first row to have been laid out.
        final ImageView avatar = (ImageView) evl.getChildAt(0).findViewById(R.id.img_evlution_photo);
        final int served;
        // Reads the top-left pixel of the image served at this URL. The wait below passes only
        // when the avatar shows a bitmap with that same pixel.
        try (InputStream in = new URL("http://www.server.example/userimg/shipper.png").openStream()) {
            served = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Drawable img = avatar.getDrawable();
                return img instanceof BitmapDrawable && ((BitmapDrawable) img).getBitmap().getPixel(0, 0) == served;
            }
        });
        assertEquals(1, ((android.support.v4.view.ViewPager) d.findViewById(R.id.in_viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.detail_img_phone).getVisibility());
        // Tapping the phone icon starts ACTION_CALL with a tel: URI holding the owner's number.
        d.findViewById(R.id.detail_img_phone).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void commentFromTruckDetail() {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        DetailActivity2 d = detail("1");
        d.findViewById(R.id.detail_evlution_number).performClick();
        CommentActivity c = next(d, CommentActivity.class);
        ListView list = (ListView) c.findViewById(R.id.comment_listview);
        waitRows(list, 2);
        assertEquals("师傅很准时，货物完好无损。", row(list, 0, R.id.comment_item_content));
        ((EditText) c.findViewById(R.id.comment_send_edit)).setText("装卸很快");
        // A sent comment is appended as the third row, under the current user's name.
        c.findViewById(R.id.comment_send_btn).performClick();
        waitRows(list, 3);
        assertEquals("装卸很快", row(list, 2, R.id.comment_item_content));
        assertEquals("王明", row(list, 2, R.id.comment_item_name));
    }

    @Test
    public void searchShowsPriceToAgreeAndStopsAtLastPage() throws Exception {
        // Changes the first route's price from 1500 to 0, and changes a field from 1 to 0 in the
        // truck13 and truck14 lines. The first row then shows the placeholder price, and the list
        // ends after one page.
        restartWithSeed("1|2|1|4|1500", "1|2|1|4|0", "|1|carimg/truck13", "|0|carimg/truck13",
                "|1|carimg/truck14", "|0|carimg/truck14");
        SearchCarActivity search = open(SearchCarActivity.class, new Intent());
        ListView list = (ListView) search.findViewById(R.id.search_list);
        waitRows(list, 10);
        assertEquals("待议", row(list, 0, R.id.search_item_car_money));
        scrollToEnd(list);
        waitForToast("没有更多了");
        // Idles once more so a late update would already have changed the count before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void nullDetailFieldShowsUnknown() throws Exception {
        // Puts the literal text null in place of the year. Only the year shows the unknown text,
        // and the length is still shown.
        restartWithSeed("1|2|皖B12345|2015|", "1|2|皖B12345|null|");
        DetailActivity2 d = detail("1");
        assertEquals("未知", text(d, R.id.detail_car_year));
        assertEquals("9.6米", text(d, R.id.detail_car_len));
    }

    @Test
    public void onlySignedInUsersSeeThePhone() {
        // With no stored user, the login prompt is shown and the phone is hidden. Tapping the
        // prompt opens the login screen.
        DetailActivity2 d = detail("1");
        assertEquals(View.VISIBLE, d.findViewById(R.id.detail_car_tv_load).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.detail_car_tv_phone).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.detail_img_phone).getVisibility());
        d.findViewById(R.id.detail_car_tv_load).performClick();
        next(d, LoginRegister2Activity.class);

        storeUser(OWNER_PHONE, 2, "李师傅", UserTypeEnum.CAR);
        // Once the owner is stored, truck 4's detail shows that truck's phone and hides the login
        // prompt.
        DetailActivity2 owner = detail("4");
        assertEquals(View.INVISIBLE, owner.findViewById(R.id.detail_car_tv_load).getVisibility());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.detail_car_tv_phone).getVisibility());
        assertEquals("13800000003", text(owner, R.id.detail_car_tv_phone));
    }

    @Test
    public void emptyCommentIsNotSentAndAFailedOneIsKept() {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        CommentActivity c = comments();
        // An empty comment only shows a toast, and the latest dialog is not left showing.
        c.findViewById(R.id.comment_send_btn).performClick();
        waitForToast("请先输入评论");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the stub stopped, sending fails, and the typed text stays in the field so it can be
        // sent again.
        server.stop();
        EditText edit = (EditText) c.findViewById(R.id.comment_send_edit);
        edit.setText("装卸很快");
        c.findViewById(R.id.comment_send_btn).performClick();
        waitForToast("评论失败");
        assertEquals("装卸很快", edit.getText().toString());
    }

    @Test
    public void loadAtListEndReloadsEachTime() {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        CommentActivity c = comments();
        ListView list = (ListView) c.findViewById(R.id.comment_listview);
        // Each time the end of the list is reached, a new dialog is shown and then closes. Two
        // passes show that every arrival at the end triggers a new load.
        for (int i = 0; i < 2; i++) {
            scrollToEnd(list);
            final Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !dialog.isShowing();
                }
            });
        }
    }
}
