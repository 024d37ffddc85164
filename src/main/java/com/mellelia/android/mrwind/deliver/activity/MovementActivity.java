/*
 * Shows a prompt screen with a cancel icon and a submit button. Submit opens InvitationActivity
 * and finishes this screen; cancel and the back key only finish it.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;

public class MovementActivity extends WindBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_submit) {
            Intent intent = new Intent(MovementActivity.this, InvitationActivity.class);
            startActivity(intent);
            // Finishing here keeps this screen from reappearing when the user leaves
            // InvitationActivity.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, the same as the cancel icon.
        finish();
    }
}
