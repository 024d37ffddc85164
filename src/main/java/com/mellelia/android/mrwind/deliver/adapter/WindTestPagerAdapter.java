/*
 * Supplies one WindQuestionFragment page per question of the WindTest it holds. setWindTest
 * replaces the test and refreshes the pager. getCount and getItem both read the question list
 * through questions(), which stands in an empty list while there is no test.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellelia.android.mrwind.deliver.fragment.WindQuestionFragment;
import com.mellelia.android.mrwind.deliver.model.Question;
import com.mellelia.android.mrwind.deliver.model.WindTest;

import java.util.List;

/**
 * One page per question of the test. The answers are recorded into the test this adapter holds,
 * which is then submitted whole.
 */
public class WindTestPagerAdapter extends FragmentPagerAdapter {

    /**
     * The test that the pages are built from; null until setWindTest is called.
     */
    private WindTest mWindTest;

    public WindTestPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public WindTest getWindTest() {
        return mWindTest;
    }

    public void setWindTest(WindTest windTest) {
        mWindTest = windTest;
        // Tells the ViewPager to re-query the page count after the test is replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero pages while no test or question list is present.
        return questions().size();
    }

    @Override
    public Fragment getItem(int position) {
        List<Question> questions = questions();
        // Only the final position is flagged as last, so with 10 questions only position 9 gets
        // the submit button.
        return WindQuestionFragment.newInstance(position, questions.get(position), position == questions.size() - 1);
    }

    private List<Question> questions() {
        if (mWindTest == null || mWindTest.getQuestions() == null) {
            // An empty list stands in for a missing test, so callers never have to check for null.
            return java.util.Collections.<Question>emptyList();
        }
        return mWindTest.getQuestions();
    }
}
