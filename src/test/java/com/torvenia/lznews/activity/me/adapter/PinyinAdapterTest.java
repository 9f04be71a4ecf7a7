package com.torvenia.lznews.activity.me.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinyinAdapterTest {

    private final List<String> picked = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                picked.add((String) msg.obj);
            }
        }
    };

    /** The names as the city pickers pass them: the five sort-substituted forms included. */
    private PinyinAdapter adapter() {
        Application app = RuntimeEnvironment.getApplication();
        return new PinyinAdapter(app, Arrays.asList("北京", "\u5d07\u5e86", "\u5ae6\u6c99", "成都",
                "\u4e0b\u95e8", "西安", "\u5ae6\u6625", "\u5ae6\u6cbb", "Lhasa1"), handler);
    }

    private List<String> children(PinyinAdapter adapter, int group) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            names.add((String) adapter.getChild(group, i));
        }
        return names;
    }

    @Test
    public void groupsByFirstPinyinLetterAndShowsTheCitiesOwnNames() {
        PinyinAdapter adapter = adapter();
        List<String> groups = new ArrayList<String>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add((String) adapter.getGroup(i));
        }
        assertEquals(Arrays.asList("B", "C", "L", "X"), groups);
        // C: chang chun, chang sha, chang zhi, cheng du, chong qing; shown as 长春, 长沙, 长治, 成都, 重庆
        assertEquals(Arrays.asList("\u957f\u6625", "\u957f\u6c99", "\u957f\u6cbb", "成都", "\u91cd\u5e86"),
                children(adapter, 1));
        // X: xia men (厦门) before xi an
        assertEquals(Arrays.asList("\u53a6\u95e8", "西安"), children(adapter, 3));
        assertEquals(Arrays.asList("Lhasa1"), children(adapter, 2));
        // the side index finds a letter's group, and -1 for a letter without one
        assertEquals(3, adapter.getAssort().getHashList().indexOfKey("X"));
        assertEquals(-1, adapter.getAssort().getHashList().indexOfKey("A"));
    }

    @Test
    public void tappingACitySendsItsOwnName() {
        PinyinAdapter adapter = adapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView row = (TextView) adapter.getChildView(3, 0, false, null, parent);
        assertEquals("\u53a6\u95e8", row.getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("\u53a6\u95e8"), picked);
    }
}
