/*
 * Shows a team to its leader as a pull-to-refresh list and lets the leader add members. Team name
 * and id arrive as fragment arguments from newInstance. getTeam fetches the team with teammate
 * info and hands it to TeamLeaderAdapter, which also handles item taps. The join button opens a
 * dialog that offers either a QR code of the team id or a phone-number search in
 * TeamSearchTelActivity. A pull-down, an OK result from the search and the closing of the QR
 * dialog each call getTeam again.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.TeamSearchTelActivity;
import com.mellelia.android.mrwind.deliver.adapter.TeamLeaderAdapter;
import com.mellelia.android.mrwind.deliver.model.Team;
import com.mellelia.android.mrwind.deliver.processor.GetTeam;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class TeamLeaderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, MonitorInfo {
    /**
     * Request code for TeamSearchTelActivity; only an OK result under it triggers a reload.
     */
    private static final int REQ_SEARCH = 1;

    PullToRefreshListView lv_content;

    /**
     * Holds the fetched Team. Its getData() stays null until the first successful getTeam, and the
     * join dialog, the search and the QR code all read the team from it.
     */
    private TeamLeaderAdapter mAdapter;

    /**
     * Builds the fragment with the team name and id in its arguments; onActivityCreated reads the
     * name for the title, and getTeam reads the id for each request.
     */
    public static TeamLeaderFragment newInstance(String team_name, String team_id) {
        TeamLeaderFragment fragment = new TeamLeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("team_name", team_name);
        bundle.putString("team_id", team_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_leader, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        // Falls back to "我的风队" when no name was supplied in the arguments.
        String team_name = getArguments().getString("team_name", "我的风队");
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(team_name);

        view.findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the team has loaded, since both join paths read it from
                // the adapter.
                if (mAdapter.getData() != null) {
                    Monitor.click("tv_join", getContainerName(), "加人");
                    showJoin();
                }
            }
        });

        lv_content = (PullToRefreshListView) view.findViewById(R.id.lv_content);
        mAdapter = new TeamLeaderAdapter(getActivity(), this);
        lv_content.setAdapter(mAdapter);
        lv_content.setOnItemClickListener(mAdapter);
        // Only pull-down is enabled; it reloads through onPullDownToRefresh.
        lv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_content.setOnRefreshListener(this);

        getTeam();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK from the search screen the team is fetched again.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_SEARCH) {
            getTeam();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Monitor.click("", getContainerName(), "下拉刷新");
        getTeam();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public String getContainerName() {
        return "TeamLeaderFragment";
    }

    private void showJoin() {
        // Each of the dialog's three buttons dismisses it; the barcode and search buttons first
        // start their own flow.
        final AlertDialog dialog = CustomUtils.createDialog(getActivity(), R.layout.dialog_join, R.style.DialogInOutAnimation, false);
        dialog.findViewById(R.id.btn_barcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor.click("dialog_btn_barcode", getContainerName(), "显示二维码");
                addDeliver();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_search_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor.click("dialog_btn_search_tel", getContainerName(), "搜索风先生");
                searchDeliver();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void searchDeliver() {
        Monitor.jump("", getContainerName(), "TeamSearchTelActivity");
        Intent intent = new Intent(getActivity(), TeamSearchTelActivity.class);
        // Appending "" turns whatever getId returns into a string extra, e.g. 42 becomes "42".
        intent.putExtra("team_id", mAdapter.getData().getId() + "");
        intent.putExtra("team_name", mAdapter.getData().getName());
        intent.putExtra("leader_name", mAdapter.getData().getLeader_name());
        startActivityForResult(intent, REQ_SEARCH);
    }

    private void addDeliver() {
        try {
            // Encodes the team id as a QR bitmap; if encoding throws WriterException the stack
            // trace is printed and no dialog appears.
            Bitmap bitmap = QRCodeEncoder.encodeAsBitmap(getActivity(), mAdapter.getData().getId() + "");
            showCode(bitmap);
        } catch (WriterException we) {
            we.printStackTrace();
        }
    }

    private void showCode(Bitmap bitmap) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // show() comes first because AlertDialog installs its own layout when first shown, which
        // would replace content set earlier; the window is then stretched to fill the screen and
        // centred.
        dialog.show();

        dialog.setContentView(R.layout.activity_qrcode);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        ImageView qrcode_iv = (ImageView) dialog.findViewById(R.id.qrcode_iv);
        qrcode_iv.setImageBitmap(bitmap);

        // Closing the code dialog, by any means, reloads the team.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getTeam();
            }
        });
    }

    /**
     * Shows a progress dialog, then requests the team for the argument id with show_teammate_info
     * set to "true". Success and failure both close the dialog and end any pull-to-refresh in
     * progress. Only success replaces the adapter's data, so a failure keeps the previous list.
     */
    public void getTeam() {
        showProgressDialog("获取风队信息", true);
        ProcessorCallback callback = new ProcessorCallback<Team>() {
            @Override
            public void onSucess(int statusCode, Team data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "风队信息");
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
                mAdapter.setData(data);
            }

            @Override
            public void onSucess(int statusCode, List data) {

            }

            @Override
            public void onFail(String msg) {
                Monitor.callbackFailure("", getContainerName(), msg, "风队信息");
                showProgressDialog("", false);
                lv_content.onRefreshComplete();
            }
        };


        String team_id = getArguments().getString("team_id");
        GetTeam processor = new GetTeam(getActivity(), null, callback, Team.class);
        processor.putParam("show_teammate_info", "true");
        Monitor.networkGet("", getContainerName(), "风队信息");
        processor.process(team_id);
    }
}
