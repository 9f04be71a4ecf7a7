package com.torvenia.lznews.activity.channel.sort;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.db.OpenHelper;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel list kept in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

    private static ChannelItem item(int id, int selected) {
        ChannelItem c = new ChannelItem();
        c.id = id;
        c.name = "c" + id;
        c.selected = selected;
        return c;
    }

    private static String ids(List<ChannelItem> list) {
        StringBuilder sb = new StringBuilder();
        for (ChannelItem c : list) {
            sb.append(c.id).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void channelsFetchedAtStartAreStored() throws Exception {
        server.StandInServer.start();
        MyApplication.helper = new OpenHelper(RuntimeEnvironment.getApplication());
        final int[] code = {1};
        NewsUtil.getInstance().obtainNewsSubject(RuntimeEnvironment.getApplication(), new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            public void onHttpRequest(int c, String msg, BaseBean data) {
                code[0] = c;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (code[0] == 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, code[0]);
        // the server's order; the two channels marked "default below" start among the others
        ChannelManage m = ChannelManage.getManage(MyApplication.helper);
        assertEquals("101 102 103 104 105 106 107 108 109 110 111 112 14657 14658 14659", ids(m.getUserChannel()));
        assertEquals("113 114", ids(m.getOtherChannel()));
    }

    @Test
    public void storedOrderFollowsSavesEditsAndDeletes() {
        ChannelManage m = ChannelManage.getManage(new OpenHelper(RuntimeEnvironment.getApplication()));
        // first run: the server's list, a channel marked "default below" (0) goes to the others
        m.saveUserChannel(Arrays.asList(item(3, 1), item(1, 1), item(9, 0), item(2, 1)));
        assertEquals("3 1 2", ids(m.getUserChannel()));
        assertEquals("9", ids(m.getOtherChannel()));

        // new server channels are added after the stored others
        m.saveOtherChannel(Arrays.asList(item(5, 1), item(4, 1)));
        assertEquals("9 5 4", ids(m.getOtherChannel()));

        // the edited lists replace what is stored, in their order
        List<ChannelItem> user = new ArrayList<>(m.getUserChannel());
        List<ChannelItem> other = new ArrayList<>(m.getOtherChannel());
        user.add(0, other.remove(2));
        user.remove(2);
        other.add(item(1, 1));
        m.deleteAllChannel(user, other);
        assertEquals("4 3 2", ids(m.getUserChannel()));
        assertEquals("9 5 1", ids(m.getOtherChannel()));

        // a channel the server dropped goes from its own list only
        m.deleteChannel("5", "1");
        m.deleteChannel("9", "0");
        assertEquals("5 1", ids(m.getOtherChannel()));
        assertEquals(3, m.getUserChannel().size());
    }
}
