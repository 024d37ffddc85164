/*
 * One page of a step-by-step guide: it shows an image and, depending on its position from 0 to 5,
 * makes a different tap target visible and clickable. newInstances packs the image resource,
 * position and save flag into the arguments that every later step reads. Taps are forwarded to the
 * hosting GuideStepActivity, which onAttach casts and keeps for next and reset. Tapping the
 * bottom-left target ends the guide: with the save flag set, it stores GUIDE_VERSION under
 * has_shown_guide_version and starts WindStartLogicActivity. In both cases it then finishes the
 * host.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.GuideStepActivity;
import com.mellelia.android.mrwind.deliver.activity.WindStartLogicActivity;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

public class GuideStepFragment extends BaseFragment implements View.OnClickListener {

    // activity
    private GuideStepActivity mActivity;

    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when the
     * framework recreates the fragment.
     */
    public static GuideStepFragment newInstances(int resId, int position, boolean isSave) {
        GuideStepFragment fragment = new GuideStepFragment();

        Bundle args = new Bundle();
        args.putInt("com.mellelia.mrwind.EXTRA_RES_ID", resId);
        args.putInt("com.mellelia.mrwind.EXTRA_POSITION", position);
        args.putBoolean("com.mellelia.mrwind.EXTRA_SAVE", isSave);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity is not a GuideStepActivity.
        mActivity = (GuideStepActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_step, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        // views
        ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);

        int resId = getArguments().getInt("com.mellelia.mrwind.EXTRA_RES_ID");
        iv_content.setImageResource(resId);

        int position = getArguments().getInt("com.mellelia.mrwind.EXTRA_POSITION");
        // Positions 0 to 2 use the bottom target, and 3 the centre one. A position outside 0 to 5
        // wires no target, so that page has no tap handling.
        if (position == 0 || position == 1 || position == 2) {
            View view_bottom = view.findViewById(R.id.view_bottom);
            view_bottom.setVisibility(View.VISIBLE);
            view_bottom.setOnClickListener(this);
        } else if (position == 3) {
            View view_center = view.findViewById(R.id.view_center);
            view_center.setVisibility(View.VISIBLE);
            view_center.setOnClickListener(this);
        } else if (position == 4) {
            // Positions 4 and 5 show the same bottom bar, but only position 5 wires its left
            // target, so on position 4 only the right one responds.
            view.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_bottom_right).setOnClickListener(this);
        } else if (position == 5) {
            view.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_bottom_left).setOnClickListener(this);
            view.findViewById(R.id.view_bottom_right).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_top:
            case R.id.view_center:
            case R.id.view_bottom:
                // The host receives this page's own position.
                mActivity.next(getArguments().getInt("com.mellelia.mrwind.EXTRA_POSITION"));

                break;

            case R.id.view_bottom_left:
                boolean isSave = getArguments().getBoolean("com.mellelia.mrwind.EXTRA_SAVE");

                // Without the save flag nothing is stored and no activity is started; the host is
                // only finished.
                if (isSave) {
                    SharedPrefsUtil sharedPrefsUtil = new SharedPrefsUtil(getActivity(), "win_shared");
                    sharedPrefsUtil.setIntSP("has_shown_guide_version", Constant.GUIDE_VERSION);

                    startActivity(new Intent(getActivity(), WindStartLogicActivity.class));
                }

                getActivity().finish();

                break;

            case R.id.view_bottom_right:
                int position = getArguments().getInt("com.mellelia.mrwind.EXTRA_POSITION");

                // On the last position the right target calls reset instead of advancing.
                if (position == 5) {
                    mActivity.reset();
                } else {
                    mActivity.next(position);
                }

                break;

            default:
                break;
        }
    }

}
