/*
 * Exercises the me tab, the third page of the main screen's pager, for a part-time rider. The
 * first test reads the profile fields and then follows the salary entry. Without a bound account
 * it opens BindBankActivity, whose result is handed back to the main activity by hand; with an
 * account it opens SalaryActivity carrying it. The second test recreates the main screen while the
 * binding is open and makes its profile refetch fail, then checks that the result still reaches
 * the new tab.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.BindBankActivity;
import com.mellelia.android.mrwind.deliver.activity.SalaryActivity;
import com.mellelia.android.mrwind.deliver.activity.WindMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Job 27: the "me" tab (PersonFragment) shows the rider's profile and routes the salary entry. */
public class PersonJobTest extends MeJobTestBase {

    @Test
    public void showsTypeTeamAndCountsAndRoutesTheSalaryEntryByTheBoundAccount() {
        signInToMain("13800000002");
        // Tab index 2 is the me tab, and pagerFragment reads the same index from the view pager.
        WindMainActivity main = openMainTab(2);
        final View me = pagerFragment(main, R.id.vp_content, 2).getView();

        // Waiting on the type text makes sure the profile has loaded before the other fields are
        // read.
        waitForText(me, R.id.tv_type, "兼职");
        assertEquals("朝阳一队", text(me, R.id.tv_team_name));
        // Each count view holds the number and its label on two lines.
        assertEquals("1\n今日单量", text(me, R.id.tv_count_1));
        assertEquals("1\n本月单量", text(me, R.id.tv_count_2));
        assertEquals("1.1\n本月里程", text(me, R.id.tv_count_3));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_bound_bank).getVisibility());

        // no Alipay account yet: the salary entry opens the binding
        me.findViewById(R.id.ll_salary_history).performClick();
        Intent bindRequest = waitForStarted(main, BindBankActivity.class);
        final BindBankActivity bind = launch(BindBankActivity.class, bindRequest);
        ((EditText) bind.findViewById(R.id.et_account)).setText("liming@example.com");
        ((EditText) bind.findViewById(R.id.et_name)).setText("李明");
        click(bind, R.id.btn_submit);
        // Submitting opens a confirmation dialog, and the dialog's own submit button completes the
        // binding.
        clickInDialog(R.id.btn_submit);
        waitFor("the binding to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        // Robolectric does not pass results between activities, so the binding's result intent is
        // handed to the main activity under the request it was started with.
        answer(main, bindRequest, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals(View.GONE, me.findViewById(R.id.tv_bound_bank).getVisibility());

        // with the account bound, the same entry opens the salary with it
        me.findViewById(R.id.ll_salary_history).performClick();
        Intent salary = waitForStarted(main, SalaryActivity.class);
        assertEquals("liming@example.com", salary.getStringExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT"));
        assertEquals("李明", salary.getStringExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME"));
        // The server's rider record must now hold the account; this is checked against the plain
        // text of its JSON.
        assertTrue(server.riderJson("13800000002").contains("\"bank_account\":\"liming@example.com\""));
    }

    @Test
    public void aBindingAnsweredToARecreatedMeTabHidesTheHint() {
        signInToMain("13800000002");
        // A controller is kept so the same activity can be recreated below; the tab is opened by
        // clicking the third child of the tab bar.
        ActivityController<WindMainActivity> controller = Robolectric.buildActivity(WindMainActivity.class).setup();
        ((LinearLayout) controller.get().findViewById(R.id.ll_tabs)).getChildAt(2).performClick();
        View me = pagerFragment(controller.get(), R.id.vp_content, 2).getView();
        waitForText(me, R.id.tv_type, "兼职");
        me.findViewById(R.id.ll_salary_history).performClick();
        // The request code is kept so the recreated activity can be answered as if the binding had
        // returned to it.
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;

        // the main screen is recreated while the binding is open, its refetch fails, and the
        // binding answers the new screen
        server.failNext("/person_info");
        // Because the refetch fails, the hint can be hidden below only by the answered result, not
        // by a fresh profile.
        WindMainActivity again = controller.recreate().get();
        shadowOf(again).callOnActivityResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, pagerFragment(again, R.id.vp_content, 2).getView().findViewById(R.id.tv_bound_bank).getVisibility());
    }
}
