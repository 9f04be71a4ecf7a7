/*
 * Drives the quiz activity in Robolectric against the quiz service started by StandInServer, with
 * Billing's test switch deciding whether a level purchase succeeds. The path runs from the home
 * screen to a click on the first card, which asks billing. On success a pay dialog appears while
 * the questions load behind a popup, its button opens the subject dialog, and the third answer
 * replaces that with a success or fail dialog. The helpers call each other in that order. Network
 * answers come on other threads, so waitFor idles the main looper until a condition holds.
 * Expected answers come from the quiz-questions.json data that StandInServer.data returns.
 */
package com.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.billing.main.Billing;
import com.fd.wdc.io.R;
import com.fd.wdc.io.dialog.PayFailDialog;
import com.fd.wdc.io.dialog.PaySucDialog;
import com.fd.wdc.io.dialog.RuleDialog;
import com.fd.wdc.io.dialog.SubjectDialog;
import com.fd.wdc.io.dialog.SubjectFailDialog;
import com.fd.wdc.io.dialog.SubjectSucDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Quiz;
import server.StandInServer;

/** The quiz screen launched as the host launches it, against the stand-in quiz service. */
@RunWith(RobolectricTestRunner.class)
public class IQMainActivityTest {

    private IQMainActivity activity;

    @Before
    public void launch() throws Exception {
        StandInServer.start();
        // Billing's paid switch is static, so each test starts it unpaid and sets it to paid only
        // where a test needs that.
        Billing.setPaidByTest(false);
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        activity = Robolectric.buildActivity(IQMainActivity.class).setup().get();
    }

    @Test
    public void homeShowsFourCardsAndServedBanners() {
        ViewPager cards = activity.findViewById(R.id.viewpager);
        assertEquals(4, cards.getAdapter().getCount());
        waitForBanners();
    }

    private void waitForBanners() {
        ViewPager banners = activity.findViewById(R.id.banner_viewpager);
        // Banners count as served once the pager's last child ImageView has a drawable, that is,
        // once an image has arrived.
        waitFor(() -> banners.getChildCount() > 0 && ((ImageView) banners.getChildAt(banners.getChildCount() - 1)).getDrawable() != null);
    }

    @Test
    public void ruleIconOpensRules() {
        activity.findViewById(R.id.iq_img_rule).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RuleDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyingALevelUnpaidFailsPaidLoadsQuestions() {
        // Unpaid, the purchase must end in PayFailDialog, and its button must dismiss it.
        buyFirstLevel();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayFailDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_fail_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Billing.setPaidByTest(true);
        SubjectDialog subject = startAnswering();
        // A paid purchase loads level "1": the count label reflects its three questions, and the
        // first question's text is shown.
        assertEquals("共3题", ((TextView) subject.findViewById(R.id.subject_text_num_count)).getText().toString());
        assertEquals("1, 1, 2, 3, 5, 8, 下一个数是？", ((TextView) subject.findViewById(R.id.subject_text_content)).getText().toString());
    }

    @Test
    public void rightAnswersWinWithinTheCountdown() {
        Billing.setPaidByTest(true);
        SubjectDialog subject = startAnswering();
        // Advancing the clock by one second moves the countdown one tick, from 20 to 19 seconds
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("还剩19秒", ((TextView) subject.findViewById(R.id.subject_text_count_down)).getText().toString());
        assertTrue(answerAll(subject, true) instanceof SubjectSucDialog);
    }

    @Test
    public void wrongAnswerOrTimeOutFails() {
        Billing.setPaidByTest(true);
        // Only the first answer is wrong here, and that alone must lead to SubjectFailDialog.
        assertTrue(answerAll(startAnswering(), false) instanceof SubjectFailDialog);

        // Dismissing the fail dialog leaves the home screen ready to buy the level again.
        ShadowDialog.getLatestDialog().findViewById(R.id.subject_fail_btn).performClick();
        SubjectDialog subject = startAnswering();
        // 21 seconds passes the level's 20-second limit, so the subject dialog must close itself
        // and show a fail dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(subject.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubjectFailDialog);
    }

    @Test
    public void winnerLeavesNameAndPhone() {
        Billing.setPaidByTest(true);
        Dialog win = answerAll(startAnswering(), true);
        EditText name = win.findViewById(R.id.subject_success_edit_name);
        EditText phone = win.findViewById(R.id.subject_success_edit_phone);
        // Submitting with both fields empty must give the name-or-phone error toast.
        win.findViewById(R.id.subject_success_btn).performClick();
        assertEquals(activity.getString(R.string.toast_phone_or_name_error), ShadowToast.getTextOfLatestToast());
        name.setText("Li Lei");
        phone.setText("1380013800");
        win.findViewById(R.id.subject_success_btn).performClick();
        // A ten-digit phone number must give the phone-length error. The next attempt uses eleven
        // digits and is accepted.
        assertEquals(activity.getString(R.string.toast_phone_length_error), ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        win.findViewById(R.id.subject_success_btn).performClick();
        // The post is sent over the network, so this waits for the success toast before checking
        // that the dialog has closed.
        waitFor(() -> activity.getString(R.string.toast_post_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(win.isShowing());
        // The server's roster must now hold a record with the submitted phone and name.
        assertTrue(Quiz.roster().stream().anyMatch(r -> r.get("r_phone").getAsString().equals("13800138000")
                && r.get("r_uname").getAsString().equals("Li Lei")));
    }

    /** Once the home has loaded, clicks the first card (the 20-second level) and lets billing answer. */
    private void buyFirstLevel() {
        // Waits for the banners as the sign that the home screen has loaded before a card is
        // clicked.
        waitForBanners();
        ViewPager cards = activity.findViewById(R.id.viewpager);
        cards.getChildAt(0).performClick();
        // Runs the billing answer posted to the main looper, which opens the pay result dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys the first level, waits for its questions and starts answering. */
    private SubjectDialog startAnswering() {
        buyFirstLevel();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaySucDialog);
        // A loading popup covers the question download. The pay dialog's button is pressed only
        // after it hides, so the subject dialog has questions to show.
        PopupWindow loading = shadowOf(activity.getApplication()).getLatestPopupWindow();
        waitFor(() -> !loading.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_success_btn).performClick();
        Dialog subject = ShadowDialog.getLatestDialog();
        assertTrue(subject instanceof SubjectDialog && subject.isShowing());
        return (SubjectDialog) subject;
    }

    /** Answers every question (right, or the first one wrong), submits and returns the dialog that follows. */
    private Dialog answerAll(SubjectDialog subject, boolean right) {
        Map<String, String> answers = new HashMap<>();
        try {
            // Maps each question title in level "1" to its answer letter.
            for (JsonElement q : JsonParser.parseString(StandInServer.data("quiz-questions.json")).getAsJsonObject().getAsJsonArray("1")) {
                JsonObject o = q.getAsJsonObject();
                answers.put(o.get("q_title").getAsString(), o.get("answer").getAsString());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The radio ids are ordered A to D, so the letter's offset from 'A' indexes them.
        int[] radios = {R.id.subject_radio_a, R.id.subject_radio_b, R.id.subject_radio_c, R.id.subject_radio_d};
        for (int i = 0; i < 3; i++) {
            // Finds the shown question by its text. For answer "C", 'C' - 'A' gives 2, the third
            // radio.
            int letter = answers.get(((TextView) subject.findViewById(R.id.subject_text_content)).getText().toString()).charAt(0) - 'A';
            ((RadioGroup) subject.findViewById(R.id.subject_radio_group)).check(radios[right || i > 0 ? letter : (letter + 1) % 4]);
            subject.findViewById(R.id.subject_next).performClick();
        }
        // The third "next" click submits, and the subject dialog closes before the result dialog
        // is read.
        waitFor(() -> !subject.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to ten seconds, idling the main looper each round so posted callbacks run,
        // with a 20 ms real sleep so background threads can finish.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
