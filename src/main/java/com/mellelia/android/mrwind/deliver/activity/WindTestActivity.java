/*
 * Runs a timed quiz screen. On creation it requests the test from the server through ApiClient
 * with the stored token, and the start button shows it in a ViewPager with a 30-minute countdown.
 * Answers are written into the adapter's WindTest question by question, and the last one triggers
 * a submit request. The result is shown in a dialog that cannot be cancelled. The testStarted flag
 * decides whether back closes the screen at once or asks for confirmation first.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Answer;
import com.mellelia.android.mrwind.deliver.model.WindTest;
import com.mellelia.android.mrwind.deliver.model.WindTestResult;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.RequestLogUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.readystatesoftware.countdown.CountdownChronometer;

public class WindTestActivity extends WindBaseFragmentActivity implements OnClickListener {

    /**
     * Stays null until something outside this class assigns it, and the start button does nothing
     * while it is null.
     */
    WindTest windTest;
    LinearLayout emptyLayout;
    Button startButton;

    /**
     * Set only by startTest and never cleared here. Once true, back opens the exit dialog instead
     * of finishing.
     */
    private boolean testStarted;
    /**
     * Null until startTest runs. recordAnswer and submitTest read the test through it, so they
     * must not run before the test starts.
     */
    private com.mellelia.android.mrwind.deliver.adapter.WindTestPagerAdapter questionAdapter;
    private ViewPager questionPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_course);
        findViewById(R.id.top_back_layout).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.top_title_view);
        titleView.setText("风测试");

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        startButton = (Button) findViewById(R.id.start_btn);
        startButton.setOnClickListener(this);
        questionPager = (ViewPager) findViewById(R.id.question_pager);

        // The test is requested as soon as the views are wired, so the start button can work once
        // the response fills windTest.
        fetchTest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one in onPause so analytics can pair the page start
        // with its end.
        AnalyticsAgent.onPageStart("风测试页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("风测试页");
        AnalyticsAgent.onPause(this);
    }

    /**
     * Shows a progress indicator and starts the fetch. The response goes to FetchTestCallback,
     * which holds a reference to this activity.
     */
    private void fetchTest() {
        showProgress("获取中...", true);
        ApiClient.getInstance(this).windTest(PrefsUtils.getToken(this), new FetchTestCallback(this));
        RequestLogUtil.logFetch("", getPageName(), "风测试");
    }

    /**
     * Switches from the empty layout to the question pager and starts the countdown. A new adapter
     * is built from the current windTest on every call.
     */
    private void startTest() {
        testStarted = true;

        emptyLayout.setVisibility(View.GONE);
        questionPager.setVisibility(View.VISIBLE);
        questionAdapter = new com.mellelia.android.mrwind.deliver.adapter.WindTestPagerAdapter(getFragmentManagerCompat());
        questionAdapter.setWindTest(windTest);
        questionPager.setAdapter(questionAdapter);

        // The countdown view is revealed only now. Its base is now plus 30 × 60 × 1000 = 1,800,000
        // ms, and on expiry the complete listener is called with this activity.
        CountdownChronometer chronometer = (CountdownChronometer) findViewById(R.id.countdown);
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setTypeface(Typeface.createFromAsset(getAssets(), "QuartzRegular.ttf"));
        // 30 minutes to finish the test
        chronometer.setBase(TimeUtil.getNow() + 30 * 60 * 1000);
        chronometer.setOnCompleteListener(new CountdownCompleteListener(this));
        chronometer.start();
    }

    /**
     * Stores the answer on the question at questionIndex, which must be inside the question list.
     * The last answer submits the test; any other answer moves the pager on, so answering question
     * 2 shows page 3.
     */
    public void recordAnswer(int questionIndex, Answer answer, boolean isFinished) {
        questionAdapter.getWindTest().getQuestions().get(questionIndex).setAnswer(answer);
        if (isFinished) {
            submitTest();
        } else {
            questionPager.setCurrentItem(questionIndex + 1);
        }
    }

    /**
     * Sends the adapter's WindTest, with the answers recordAnswer wrote into it, using the
     * token-based overload of windTest.
     */
    final void submitTest() {
        showProgress("提交中...", true);
        SubmitTestCallback callback = new SubmitTestCallback(this);
        ApiClient.getInstance(this).windTest(PrefsUtils.getToken(this), questionAdapter.getWindTest(), callback);
        RequestLogUtil.logSubmit("", getPageName(), "风测试答案");
    }

    /**
     * Requests the score separately from the submit, using the same token.
     */
    final void fetchResult() {
        showProgress("获取成绩...", true);
        TestResultCallback callback = new TestResultCallback(this);
        ApiClient.getInstance(this).windTestResult(PrefsUtils.getToken(this), callback);
        RequestLogUtil.logFetch("", getPageName(), "风测试成绩");
    }

    /**
     * Fills the result dialog with ID, name and score, then picks the pass or fail text and icon
     * from exam_result.
     */
    void showResultDialog(WindTestResult result) {
        AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_wind_course_result, false);
        // With cancelling disabled, back and outside taps cannot close the dialog, and only the ok
        // button gets a listener here.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.id_number)).setText("ID: " + result.getUser_id());
        ((TextView) dialog.findViewById(R.id.name_number)).setText("姓名: " + result.getUser_name());
        ((TextView) dialog.findViewById(R.id.grade_number)).setText("考核成绩: " + result.getExam_score());
        TextView statusView = (TextView) dialog.findViewById(R.id.status);
        ImageView statusIcon = (ImageView) dialog.findViewById(R.id.status_icon);
        TextView gradeTextView = (TextView) dialog.findViewById(R.id.grade);
        // Only the exact lowercase string "passed" counts as a pass. Any other value shows the
        // failure text and icon.
        if (result.getExam_result().equals("passed")) {
            statusView.setText("恭喜您通过风先生-城市配送专家上岗测试，以下是您的考试信息");
            statusIcon.setImageResource(R.drawable.activity_success);
            gradeTextView.setText("考核结果: 合格");
        } else {
            statusView.setText("很遗憾您未通过本次测试，需再次参加培训！");
            statusIcon.setImageResource(R.drawable.activity_failure);
            gradeTextView.setText("考核结果: 不合格");
        }
        dialog.findViewById(R.id.ok).setOnClickListener(new ResultDialogClickListener(this, dialog));
    }

    /**
     * A single listener handles both ok and cancel, so it must tell the two buttons apart itself.
     */
    private void showExitDialog() {
        AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_wind_course_exit, false);
        ExitDialogClickListener listener = new ExitDialogClickListener(this, dialog);
        dialog.findViewById(R.id.ok).setOnClickListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(listener);
    }

    /**
     * Before the test starts, back just closes the screen. After that, leaving needs confirmation
     * in the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (testStarted) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button in the top bar goes through onBackPressed, so it follows the same
        // confirmation rule as the system back key.
        int i = v.getId();
        if (i == R.id.top_back_layout) {
            onBackPressed();
        } else if (i == R.id.start_btn) {
            // A click before the test data is present is ignored rather than starting an empty
            // quiz.
            if (windTest != null) {
                startTest();
            }
        }
    }

    /**
     * This name is what the RequestLogUtil calls in this class receive.
     */
    @Override
    public String getPageName() {
        return "WindTestActivity";
    }
}
