/*
 * Invitation menu: one image opens InvitationActivity in deliver mode and another in shop mode.
 * The top bar counts quick consecutive taps in mLastClickTime and mClickCount, which keep their
 * values between taps, and opens CacheDebuggerActivity once enough have built up.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.CacheDebuggerActivity;
import com.mellelia.android.mrwind.deliver.activity.InvitationActivity;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

public class InvitationFragment extends BaseFragment implements View.OnClickListener {

    // data
    private long mLastClickTime;
    /**
     * Length of the current run of bar taps, each within 500 ms of the previous one.
     */
    private int mClickCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invitation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        // views
        view.findViewById(R.id.rl_bar).setOnClickListener(this);
        view.findViewById(R.id.iv_deliver).setOnClickListener(this);
        view.findViewById(R.id.iv_shop).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_deliver:
                Intent intent = new Intent(getActivity(), InvitationActivity.class);
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", InvitationActivity.MODE_DELIVER);
                startActivity(intent);
                break;

            case R.id.iv_shop:
                Intent intentShop = new Intent(getActivity(), InvitationActivity.class);
                intentShop.putExtra("com.mellelia.mrwind.EXTRA_MODE", InvitationActivity.MODE_SHOP);
                startActivity(intentShop);
                break;

            case R.id.rl_bar:
                // several quick taps on the bar open the cache debugger
                if (mClickCount >= 5) {
                    // The count is reset but mLastClickTime is not, so the next tap is timed
                    // against the last tap that was counted.
                    mClickCount = 0;

                    Intent intentDebugger = new Intent(getActivity(), CacheDebuggerActivity.class);
                    startActivity(intentDebugger);
                } else {
                    long currentTime = TimeUtil.getNow();
                    // A gap over 500 ms restarts the run at 1. Example: taps at 0, 200, 400, 600
                    // and 800 ms bring the count to 5. The sixth tap then opens the debugger at
                    // any delay, because the count is checked before the timing.
                    if (currentTime - mLastClickTime > 500) {
                        mClickCount = 1;
                    } else {
                        mClickCount++;
                    }

                    mLastClickTime = currentTime;
                }
                break;

            default:
                break;
        }
    }

}
