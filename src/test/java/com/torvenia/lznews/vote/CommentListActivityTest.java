/*
 * Drives the comment screen under Robolectric against a local server started before each test.
 * Tests open the screen for article "9002" with "Commentable" set to 1 and sign in first. A click
 * on showpop opens the reply dialog, which send() fills and submits. shown() flattens the
 * expandable list into strings so assertions can match text. Each check is made only after waitFor
 * sees the result: list text, a closed dialog or a toast.
 */
package com.torvenia.lznews.vote;

import static com.torvenia.lznews.activity.news.NewsTests.signIn;
import static com.torvenia.lznews.activity.news.NewsTests.texts;
import static com.torvenia.lznews.activity.news.NewsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.Login;
import com.torvenia.lznews.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An article's comments (CommentListActivity): commenting, replying and liking a comment, which then heads the list under 热门评论. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    private CommentListActivity activity;
    private ExpandableListView list;

    @Before
    public void open() throws Exception {
        // Started before the activity is built, so any request the screen sends during setup() has
        // a server to reach.
        server.StandInServer.start();
        activity = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("id", "9002").putExtra("Commentable", 1)).setup().get();
        // The adapter lives on the inner ExpandableListView, not on the pull-to-refresh wrapper,
        // so later reads go through this view.
        list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.comment_list)).getRefreshableView();
    }

    /**
     * Uses the latest dialog, so it must follow a click that opens one, and it waits for the
     * dialog to close so later reads see the state after submission.
     */
    private void send(String text) {
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.reply_edittext)).setText(text);
        reply.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> !reply.isShowing());
    }

    /** Each comment with the texts of its replies. */
    private List<String> shown() {
        // The adapter may still be null before the first load, and the loop then returns an empty
        // list.
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            StringBuilder s = new StringBuilder(String.join(" ", texts(a.getGroupView(g, true, null, list))));
            // Only the final child is marked last, and each child is appended after " | ", giving
            // e.g. "comment | reply1 | reply2".
            for (int c = 0; c < a.getChildrenCount(g); c++) s.append(" | ").append(String.join(" ", texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list))));
            out.add(s.toString());
        }
        return out;
    }

    @After
    public void signOut() {
        // Clears sign-in after every test so the next test's signed-in user does not carry over.
        com.torvenia.lznews.activity.news.NewsTests.signOut();
    }

    @Test
    public void commentAndReplyShowInTheList() {
        signIn("1003");
        activity.findViewById(R.id.showpop).performClick();
        send("五号线什么时候通车？");
        waitFor(() -> shown().toString().contains("五号线什么时候通车？"));
        // The new comment is taken to be the last group, so with 3 groups this index is 2.
        int group = shown().size() - 1;
        // A click on the first child row is expected to open the reply dialog that send() then
        // fills.
        list.getExpandableListAdapter().getChildView(group, 0, false, null, list).performClick();
        send("听说明年春天。");
        waitFor(() -> shown().get(shown().size() - 1).contains("听说明年春天。"));
        // Finding both texts in one flattened entry shows the reply is nested under the comment.
        assertTrue(shown().get(shown().size() - 1), shown().get(shown().size() - 1).contains("五号线什么时候通车？"));
    }

    @Test
    public void aCommentIsLikedOnce() {
        signIn("1004");
        activity.findViewById(R.id.showpop).performClick();
        send("支持！");
        waitFor(() -> shown().toString().contains("支持！"));
        int group = shown().size() - 1;
        // The same row view is kept, so the count read after each click reflects that row's own
        // update.
        android.view.View row = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        row.findViewById(R.id.dianzan).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.favourite_number)).getText().toString());
        row.findViewById(R.id.dianzan).performClick();
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.favourite_number)).getText().toString());
        // A fresh activity reloads the comments, and the liked comment should now add one list
        // header.
        CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("id", "9002").putExtra("Commentable", 1)).setup().get();
        ExpandableListView hot = ((PullToRefreshExpandableListView) again.findViewById(R.id.comment_list)).getRefreshableView();
        waitFor(() -> hot.getHeaderViewsCount() == 1);
        // The ListView adapter counts headers, so position 0 is the header row, not a comment.
        assertEquals("[热门评论]", texts(hot.getAdapter().getView(0, null, hot)).toString());
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        // A null user means signed out, so showpop should start Login instead of a dialog.
        MyApplication.userInfoBean = null;
        activity.findViewById(R.id.showpop).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPullOnTheVoteCommentsEnds() {
        vote_commentlist votes = Robolectric.buildActivity(vote_commentlist.class).setup().get();
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = votes.findViewById(R.id.pull_refresh_list);
        pull.setRefreshing(true);
        // Running the main looper for a second lets the refresh finish, and a scroll of 0 shows
        // the pulled header has closed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, pull.getScrollY());
    }
}
