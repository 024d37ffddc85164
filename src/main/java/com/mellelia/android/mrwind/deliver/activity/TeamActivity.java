/*
 * Chooses the team screen from values saved in the shared preferences file "win_shared". It reads
 * the team type, team id and team name, then puts one fragment into ll_content. A "leader" type
 * gets TeamLeaderFragment. A "teammate" type gets TeammateFragment with 1. Any other value,
 * including the empty default, gets TeammateFragment with 0.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.fragment.TeamLeaderFragment;
import com.mellelia.android.mrwind.deliver.fragment.TeammateFragment;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

public class TeamActivity extends WindBaseFragmentActivity {
	private SharedPrefsUtil mSharedPrefsUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team);

		mSharedPrefsUtil = new SharedPrefsUtil(TeamActivity.this, "win_shared");
		// All three keys default to an empty string, so a user with no stored team always reaches
		// the final else branch.
		String team_type = mSharedPrefsUtil.getStringSP("team_type", "");
		String team_leader_id = mSharedPrefsUtil.getStringSP("team_id", "");
		String team_name = mSharedPrefsUtil.getStringSP("team_name", "");

		// The strings are compared exactly and with case, so a stored "Leader" would fall through
		// to the else branch.
		if (team_type.equals("leader")) {
			TeamLeaderFragment teamLeaderFragment = TeamLeaderFragment.newInstance(team_name, team_leader_id);
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, teamLeaderFragment).commit();
		} else if (team_type.equals("teammate")) {
			TeammateFragment teammateFragment = TeammateFragment.newInstance(1, team_name, team_leader_id);
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, teammateFragment).commit();
		} else {
			// This is the branch for an empty or unknown team type. The fragment is given 0 where
			// the teammate branch gives 1.
			TeammateFragment teammateFragment = TeammateFragment.newInstance(0, team_name, team_leader_id);
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, teammateFragment).commit();
		}
	}

}
