/*
 * Seeds the channel database with eight channels, opens SetChannelDialog twice on a plain Activity
 * and checks what each session saves. The first session removes one channel, adds one back from
 * "more" and drags one to a new place; the second drags a channel off the grid into "more".
 * IndexActivity.handler is replaced by a recorder of message codes. Each check waits for a message
 * with what 3 before it reads ChannelManage, so the reads come after the dialog has saved.
 */
package com.torvenia.lznews.activity.channel;

import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.channel.sort.ChannelItem;
import com.torvenia.lznews.activity.channel.sort.ChannelManage;
import com.torvenia.lznews.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Channel management (SetChannelDialog): a channel removed, one added, one moved and one dragged into "more", kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class SetChannelDialogTest {

    /**
     * Joins the ids with single spaces, so 101, 103 and 102 give "101 103 102", and an empty list
     * gives an empty string.
     */
    private static String ids(List<ChannelItem> list) {
        StringBuilder sb = new StringBuilder();
        for (ChannelItem c : list) sb.append(c.id).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void removeAddAndMoveAreKept() throws Exception {
        server.StandInServer.start();
        List<ChannelItem> user = new ArrayList<>();
        for (int id = 101; id <= 108; id++) {
            ChannelItem c = new ChannelItem();
            c.id = id;
            c.name = "栏目" + id;
            c.NodeType = 1;
            // Ids 101 to 107 are marked selected and 108 is not; deleteAllChannel receives the
            // first seven as the user list and 108 alone as the other list.
            c.selected = id < 108 ? 1 : 0;
            user.add(c);
        }
        ChannelManage manage = ChannelManage.getManage(MyApplication.helper);
        manage.deleteAllChannel(user.subList(0, 7), user.subList(7, 8));
        List<Integer> told = new ArrayList<>();
        IndexActivity.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SetChannelDialog dialog = new SetChannelDialog(host);
        dialog.show();
        DragGridView grid = dialog.findViewById(R.id.m_gridchannel);
        GridView more = dialog.findViewById(R.id.gridViewMore);
        // Position 6 is 107, which leaves the grid. The first entry of "more", which the saved
        // state shows is 108, then joins the grid after 106.
        grid.performItemClick(null, 6, 6);
        more.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View second = grid.getChildAt(1);
        // Long-pressing position 2 (103) and releasing over the child at position 1 (102) moves
        // 103 in front of 102, giving 101 103 102 104 and so on.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        long now = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, second.getLeft() + 1, second.getTop() + 1, 0));
        dialog.dismiss();
        waitFor(() -> told.contains(3));
        assertEquals("101 103 102 104 105 106 108", ids(manage.getUserChannel()));
        assertEquals("107", ids(manage.getOtherChannel()));
        // Clearing the record means the second wait needs a fresh message 3 from the second
        // dialog, not the one already seen.
        told.clear();
        SetChannelDialog again = new SetChannelDialog(host);
        again.show();
        DragGridView grid2 = again.findViewById(R.id.m_gridchannel);
        shadowOf(Looper.getMainLooper()).idle();
        grid2.getOnItemLongClickListener().onItemLongClick(grid2, grid2.getChildAt(1), 1, 1);
        // Releasing at a point below the grid's height drops the long-pressed 103 into "more",
        // where it follows 107.
        grid2.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, grid2.getHeight() + 1, 0));
        again.dismiss();
        waitFor(() -> told.contains(3));
        assertEquals("101 102 104 105 106 108", ids(manage.getUserChannel()));
        assertEquals("107 103", ids(manage.getOtherChannel()));
    }
}
