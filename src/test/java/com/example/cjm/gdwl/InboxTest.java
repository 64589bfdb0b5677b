/*
 * Tests the inbox, EmailActivity: listing a user's mails from the server, opening one in
 * EmailDetailActivity, pull-to-refresh, icons and dates by mail type, and the read state kept by
 * the server. mails waits until the list adapter holds the expected number of rows. row asks the
 * adapter for a new row view, so texts, icon and read mark can be checked without layout. drag
 * turns a list of y positions into one touch gesture sent straight to a view.
 */
package com.example.cjm.gdwl;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cjm.gdwl.Activity.EmailActivity;
import com.example.cjm.gdwl.Activity.EmailDetailActivity;
import com.example.cjm.gdwl.Activity.MainActivity2;
import com.example.cjm.gdwl.userFactory.UserTypeEnum;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import freightstub.FreightServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InboxTest extends AppTestBase {

    private static ListView mails(EmailActivity inbox, final int count) {
        final ListView list = (ListView) inbox.findViewById(R.id.email_list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    private static View row(ListView list, int i) {
        // Passing null as convertView makes the adapter inflate a new row instead of reusing one.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.item_email_image)).getDrawable()).getCreatedFromResId();
    }

    private static boolean read(View row) {
        // A visible item_email_state view marks the mail as read.
        return row.findViewById(R.id.item_email_state).getVisibility() == View.VISIBLE;
    }

    private static void drag(View v, float... ys) {
        // All events share one down time, and each step comes 20 ms after the previous one.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is DOWN, the last is UP, and every point between is MOVE; x stays at
            // 100.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inboxListsOpensAndRefreshes() {
        // Real draw traversals are switched on for this test only and reset in finally, so other
        // tests keep the default.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
            MainActivity2 home = open(MainActivity2.class, new Intent());
            ((ListView) home.findViewById(R.id.main_menu_list)).performItemClick(null, 0, 0);
            EmailActivity inbox = next(home, EmailActivity.class);
            // The seed holds three mails for this shipper, with the newest first.
            ListView list = mails(inbox, 3);
            View first = row(list, 0);
            assertEquals("明天发车", text(first, R.id.item_email_title));
            assertEquals("明天早上八点从芜湖发往南京，还有空位。", text(first, R.id.item_email_content));
            assertEquals("2016年05月06日", text(first, R.id.item_email_date));
            assertEquals(R.drawable.inbox_message, icon(first));
            // The newest mail starts unread, and the second is already read.
            assertFalse(read(first));
            assertTrue(read(row(list, 1)));

            list.performItemClick(first, 0, 0);
            EmailDetailActivity detail = next(inbox, EmailDetailActivity.class);
            assertEquals("明天发车", text(detail, R.id.email_detail_title));
            assertEquals("李师傅", text(detail, R.id.email_detail_sender));
            assertEquals("2016年05月06日", text(detail, R.id.email_detail_date));
            assertEquals("明天早上八点从芜湖发往南京，还有空位。", text(detail, R.id.email_detail_content));
            detail.findViewById(R.id.audit_back).performClick();
            assertTrue(detail.isFinishing());

            final SwipeRefreshLayout refresh = (SwipeRefreshLayout) inbox.findViewById(R.id.refresh_layout);
            // Drags down from y 10 to 450, far enough to start the refresh; the last two points
            // are equal, so the gesture ends at rest.
            drag(refresh, 10, 40, 150, 300, 450, 450);
            assertTrue(refresh.isRefreshing());
            // One second of looper time is enough for the refresh to finish and clear its spinner.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(refresh.isRefreshing());
            inbox.findViewById(R.id.audit_back).performClick();
            assertTrue(inbox.isFinishing());
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void datesAndIconsByType() throws Exception {
        // The server is restarted with one more mail row whose type the app has no special icon
        // for.
        server.stop();
        String seed = new String(Files.readAllBytes(Paths.get(FreightServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("seed", ".txt");
        Files.write(file, (seed + "\n7|1|9|0|系统消息|2016-01-31T23:59:59|新类型|未知类型的消息\n")
                .getBytes(StandardCharsets.UTF_8));
        server = FreightServer.start(Integer.getInteger("stub.port", 8090), file);
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        ListView list = mails(open(EmailActivity.class, new Intent()), 4);
        // The fourth row, with the new type, must fall back to the notice icon.
        int[] icons = {R.drawable.inbox_message, R.drawable.inbox_service, R.drawable.inbox_notice,
                R.drawable.inbox_notice};
        // Dates show year, month and day with leading zeros, and the time part of the row does not
        // appear.
        String[] dates = {"2016年05月06日", "2016年05月03日", "2016年05月01日", "2016年01月31日"};
        for (int i = 0; i < 4; i++) {
            assertEquals(icons[i], icon(row(list, i)));
            assertEquals(dates[i], text(row(list, i), R.id.item_email_date));
        }
    }

    @Test
    public void openedMailIsReadNextTime() {
        storeUser(SHIPPER_PHONE, 1, "王明", UserTypeEnum.CARGO);
        EmailActivity inbox = open(EmailActivity.class, new Intent());
        ListView list = mails(inbox, 3);
        assertFalse(read(row(list, 0)));
        list.performItemClick(row(list, 0), 0, 0);
        // Opening the mail makes the app report it as read; the wait looks for a dd log holding a
        // normal value of 1, the success flag described in registerModel.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dd")) {
                    if (item.msg.contains("\"normal\":1")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A new inbox loads its data again from the server, so the read mark shown must come from
        // there.
        list = mails(open(EmailActivity.class, new Intent()), 3);
        assertTrue(read(row(list, 0)));
        // Only the opened mail changes, and the third mail stays unread.
        assertFalse(read(row(list, 2)));
    }
}
