/*
 * One page of the guide pager, built from the arguments set in newInstance. onCreateView shows the
 * picture resource. Only on the last page does it reveal a button that finishes the hosting
 * activity.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mellelia.android.mrwind.deliver.R;

/**
 * One page of GuideActivity's pager: a picture, and on the last page a button that closes the guide.
 */
public class GuideFragment extends Fragment {

    /**
     * Values go into the arguments Bundle rather than fields, so they are still there when the
     * system recreates the fragment.
     */
    public static Fragment newInstance(int resId, boolean isLast) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("com.mellelia.mrwind.EXTRA_RES_ID", resId);
        args.putBoolean("isLast", isLast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
        // resId must be a drawable resource id; it is passed straight to setImageResource.
        iv_guide.setImageResource(getArguments().getInt("com.mellelia.mrwind.EXTRA_RES_ID"));
        Button btn_enter = (Button) view.findViewById(R.id.btn_enter);
        // On other pages the button keeps whatever visibility the layout gives it.
        if (getArguments().getBoolean("isLast")) {
            btn_enter.setVisibility(View.VISIBLE);
            btn_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the hosting activity closes the whole guide, not just this page.
                    getActivity().finish();
                }
            });
        }
        return view;
    }
}
