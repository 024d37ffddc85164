/*
 * Runs the timed exam screen. start taps the start button until the question pager shows. page and
 * answer then move through the pager's fragments, idling the main looper after each tap. The
 * result is read from the latest dialog once it holds a grade. One test answers every question,
 * advancing the countdown 90 seconds along the way, and expects a pass recorded on the server. The
 * other leaves questions unconfirmed, cancels a back-press dialog and lets 30 minutes run out,
 * expecting an automatic submit and a fail.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.WindTestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 55: the 30-minute exam (WindTestActivity). */
public class ExamJobTest extends PhotoJobTestBase {
    private static final String TEL = "13800000001";

    /** Opens the exam and starts it once its questions have arrived. */
    private static WindTestActivity start() {
        // The click is repeated inside the wait until the pager is visible, so a tap made before
        // the questions arrive does not fail the test.
        final WindTestActivity exam = launch(WindTestActivity.class);
        final View pager = exam.findViewById(R.id.question_pager);
        waitFor("the exam to start", () -> {
            exam.findViewById(R.id.start_btn).performClick();
            return pager.getVisibility() == View.VISIBLE;
        });
        return exam;
    }

    /** The page of the question at index. */
    private static View page(WindTestActivity exam, int index) {
        // Idles first so a page change started by the previous tap has finished, then asserts the
        // pager is really on this index.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, ((ViewPager) exam.findViewById(R.id.question_pager)).getCurrentItem());
        // FragmentPagerAdapter tags each page with the pager id and position, which is how the
        // page's fragment is found.
        Fragment page = exam.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.question_pager + ":" + index);
        return page.getView();
    }

    /** Ticks the options of these letters on the question's page and taps its button. */
    private static View answer(WindTestActivity exam, int index, String... letters) {
        View page = page(exam, index);
        LinearLayout options = (LinearLayout) page.findViewById(R.id.question_options);
        for (String letter : letters) {
            // Each option view carries its letter as a tag, so several letters tick several
            // options.
            options.findViewWithTag(letter).performClick();
        }
        page.findViewById(R.id.question_next).performClick();
        // Runs the posted work of the next or submit tap before the caller looks at the next page
        // or the result.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The text of the view in the latest dialog. */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void waitForResult() {
        // The dialog counts as the result only when it holds grade_number, so a back-press
        // confirmation dialog does not satisfy the wait.
        waitFor("the result", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.grade_number) != null);
    }

    @Test
    public void theAnsweredExamIsSubmittedInTimeAndPasses() {
        signIn(TEL);
        WindTestActivity exam = start();
        TextView countdown = (TextView) exam.findViewById(R.id.countdown);
        assertEquals("30:00", countdown.getText().toString());

        View first = page(exam, 0);
        assertEquals("1. 取餐时发现餐品包装破损，应该怎么做？", ((TextView) first.findViewById(R.id.question_subject)).getText().toString());
        assertEquals("下一题", ((TextView) first.findViewById(R.id.question_next)).getText().toString());
        first.findViewById(R.id.question_next).performClick();
        // Pressing next with nothing ticked shows the expected toast and does not move the pager.
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());

        answer(exam, 0, "B");
        // Advancing the looper clock by 90 seconds moves the countdown from 30:00 to 28:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals("28:30", countdown.getText().toString());
        answer(exam, 1, "A", "C");
        answer(exam, 2, "C");
        answer(exam, 3, "A");
        View last = page(exam, 4);
        // The last question's button reads as submit instead of next.
        assertEquals("提交", ((TextView) last.findViewById(R.id.question_next)).getText().toString());
        answer(exam, 4, "B");

        waitForResult();
        assertEquals("ID: 1001", dialogText(R.id.id_number));
        assertEquals("姓名: 王强", dialogText(R.id.name_number));
        assertEquals("考核成绩: 100", dialogText(R.id.grade_number));
        assertEquals("考核结果: 合格", dialogText(R.id.grade));
        // The server's rider record must now show the test as passed.
        assertTrue(server.riderJson(TEL).contains("\"test_status\":\"passed\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void whenTheTimeRunsOutTheAnswersSoFarAreSubmitted() {
        signIn(TEL);
        WindTestActivity exam = start();
        answer(exam, 0, "A");
        CheckBox wrong = (CheckBox) page(exam, 1).findViewById(R.id.question_options).findViewWithTag("B");
        // Question 1 is ticked but never confirmed with its button.
        wrong.performClick();

        // Back during the exam asks first; staying keeps the exam going.
        exam.onBackPressed();
        // Cancel in the back-press dialog keeps the exam running.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(exam.isFinishing());

        // Letting the full 30 minutes pass triggers the timeout toast and the automatic submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("考试时间到，自动提交", ShadowToast.getTextOfLatestToast());
        waitForResult();
        // The score is 0 and the fail status is also stored on the server.
        assertEquals("考核成绩: 0", dialogText(R.id.grade_number));
        assertEquals("考核结果: 不合格", dialogText(R.id.grade));
        assertEquals("很遗憾您未通过本次测试，需再次参加培训！", dialogText(R.id.status));
        assertTrue(server.riderJson(TEL).contains("\"test_status\":\"failed\""));
    }
}
