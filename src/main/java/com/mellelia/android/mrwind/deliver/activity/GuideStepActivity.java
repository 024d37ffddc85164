/*
 * Walks through a guide one step at a time, swapping a GuideStepFragment into the activity's
 * content area for each step. Each step's icon comes from ICONS by step index. The mode extra
 * decides whether the guide is forced: in MODE_FORCE the back key is ignored and each fragment is
 * told it is forced. The fragments move through the guide by calling next() and reset().
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.fragment.GuideStepFragment;

public class GuideStepActivity extends WindBaseFragmentActivity {

    public static final int MODE_JUST_SHOW = 0;
    public static final int MODE_FORCE = 1;

    /**
     * Indexed by step number, so valid steps are 0 to 5 and next() must not be called from step 5.
     */
    private static final int[] ICONS = {
            R.drawable.ic_guide0,
            R.drawable.ic_guide1,
            R.drawable.ic_guide2,
            R.drawable.ic_guide3,
            R.drawable.ic_guide4,
            R.drawable.ic_guide5
    };

    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the guide opens in MODE_JUST_SHOW, so back works.
        mMode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", MODE_JUST_SHOW);
        replaceFragment(0);
    }

    private void replaceFragment(int step) {
        GuideStepFragment fragment = GuideStepFragment.newInstances(ICONS[step], step, mMode == MODE_FORCE);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    public void next(int num) {
        replaceFragment(num + 1);
    }

    public void reset() {
        replaceFragment(0);
    }

    @Override
    public void onBackPressed() {
        // In MODE_FORCE the back key is ignored, so the user cannot back out of the guide.
        if (mMode != MODE_FORCE) {
            super.onBackPressed();
        }
    }
}
