/*
 * Tests NotifyNewOrderActivity, the prompt a push opens for a shop's reservation. Each prompt gets
 * a deadline a given number of seconds from the synced clock. The tests drive speech, accepting,
 * refusing, duplicate prompts and closing at the deadline by idling the main looper through the
 * prompt's periodic status checks. Before each test, Notifier's static instance is reset so that a
 * new speech engine is made and can be shadowed.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.NotifyNewOrderActivity;
import com.mellelia.android.mrwind.deliver.util.Notifier;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

/** Job 57, the new-reservation prompt (NotifyNewOrderActivity). */
public class NewOrderPromptJobTest extends PhotoJobTestBase {
    private static final String TEL = "13800000001";

    /**
     * Notifier keeps one speech engine per process; each test is a new process for the app, so
     * the engine of the test before is dropped.
     */
    @Before
    public void newProcess() throws Exception {
        // Clears the private static sInstance through reflection; renaming that field makes every
        // test here fail in setup.
        Field instance = Notifier.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The prompt a push opens for the shop's reservation, answered within the seconds given. */
    private NotifyNewOrderActivity prompt(String shopId, String shopName, int seconds) {
        Intent intent = new Intent(app(), NotifyNewOrderActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_ID", shopId);
        // The shop id also goes in as the group number.
        intent.putExtra("com.mellelia.mrwind.EXTRA_GROUP_NUM", shopId);
        intent.putExtra("com.mellelia.mrwind.EXTRA_SHOP_NAME", shopName);
        intent.putExtra("com.mellelia.mrwind.EXTRA_TIME",
                TimeUtil.convertToUtcTime(new Date(TimeUtil.getSyncedNow(app()) + seconds * 1000L)));
        return launch(NotifyNewOrderActivity.class, intent);
    }

    @Test
    public void thePromptIsSpokenAndAdopted() {
        signIn(TEL);
        NotifyNewOrderActivity prompt = prompt("s2001", "老街面馆", 120);
        assertEquals("老街面馆", text(prompt, R.id.tv_shop_name));
        // The phone's speech engine gets ready, and the announcement is spoken.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric never calls the engine's init listener itself, so the test reports success
        // to trigger the announcement.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("老街面馆喊你接单啦", engine.getLastSpokenText());

        // A second prompt for the same reservation (a repeated push).
        NotifyNewOrderActivity second = prompt("s2001", "老街面馆", 120);
        // Back is ignored, so the prompt can only be left by answering it.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
        click(prompt, R.id.btn_next);
        waitForToast("接单成功");
        assertTrue(prompt.isFinishing());

        // Following the reservation's status, the second prompt finds it taken by the rider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the second prompt to close", second::isFinishing);
        assertTrue(ShadowToast.showedToast("你已接过该预约"));
    }

    @Test
    public void aWaitingPromptClosesAtItsDeadlineAndARefusedOneIsNotAskedAgain() {
        signIn(TEL);
        NotifyNewOrderActivity waiting = prompt("s2001", "老街面馆", 25);
        // The status is checked every 10 s while the reservation waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(waiting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(waiting.isFinishing());

        NotifyNewOrderActivity refused = prompt("s2001", "老街面馆", 120);
        click(refused, R.id.btn_refuse_order);
        waitFor("the refusal", refused::isFinishing);
        // After a refusal the same reservation closes any new prompt, with the refusal toast.
        NotifyNewOrderActivity again = prompt("s2001", "老街面馆", 120);
        waitFor("the prompt to close", again::isFinishing);
        assertTrue(ShadowToast.showedToast("你已拒绝该预约"));

        // Another rider's reservation closes the prompt at the first check.
        NotifyNewOrderActivity taken = prompt("s2002", "鲜花小铺", 120);
        waitFor("the taken prompt to close", taken::isFinishing);
        assertTrue(ShadowToast.showedToast("预约已被其他风先生接走"));
    }
}
