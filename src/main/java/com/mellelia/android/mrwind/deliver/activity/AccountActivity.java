/*
 * Shows the signed-in courier's account details with the ID, phone, bank card and address values
 * partly masked, and routes each row to the screen that edits it. onCreate binds the views once.
 * onResume requests the account info each time the screen becomes visible, and refreshViews fills
 * the views from accountInfo. The ID card and bank card rows respond to taps only while their
 * value is empty. Every click lands in onClick, which switches on the view id.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.param.PIdCard;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;

public class AccountActivity extends WindBaseActivity implements View.OnClickListener {
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("帐号与安全页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("帐号与安全页");
        AnalyticsAgent.onResume(this);
        // Reloading here rather than in onCreate means the rows show changes made on the edit
        // screens this one launches, once the user comes back.
        loadAccountInfo();
    }

    private TextView idCardText;
    private ImageView idCardArrow;
    private LinearLayout idCardLayout;
    private TextView telText;
    private ImageView telArrow;
    private LinearLayout bankCardLayout;
    private LinearLayout telLayout;
    private TextView bankCardText;
    private ImageView bankCardArrow;
    private TextView addressText;
    private LinearLayout addressLayout;
    private ImageView addressArrow;
    /**
     * Package-visible and not assigned anywhere in this class; it must hold data before
     * refreshViews runs or the phone row is tapped, since both dereference it.
     */
    AccountInfo accountInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                onBackPressed();
                break;
            case R.id.id_card_layout:
                startActivity(new Intent(getContext(), FillIdNumActivity.class));
                break;
            case R.id.tel_layout:
                // Passes the unmasked number from accountInfo, not the masked text shown in the
                // row.
                Intent intent = new Intent(getContext(), RebindInputPasswordActivity.class);
                intent.putExtra("com.mellelia.mrwind.EXTRA_TEL", accountInfo.getTel());
                startActivity(intent);
                break;
            case R.id.bank_card_layout:
                startActivity(new Intent(getContext(), BindBankCardActivity.class));
                break;
            case R.id.delivery_address_layout:
                startActivity(new Intent(getContext(), ShipAddressActivity.class));
                break;
            // The confirm button gets its listener only in refreshViews, so this case can only
            // fire after account info has been displayed.
            case R.id.confirm:
                requestResetCode();
                break;
        }
    }

    private void loadAccountInfo() {
        showLoading("获取信息...", true);
        AccountInfoCallback cb = new AccountInfoCallback(this);
        // Each call sends a new request authenticated with the stored token, and the callback is
        // given this activity.
        ApiClient.getInstance(getContext()).accountInfo(PrefsUtils.getToken(getContext()), cb);
    }

    private void requestResetCode() {
        ResetCodeCallback cb = new ResetCodeCallback(this);
        // The PIdCard is sent as constructed, with no field set here.
        PIdCard idCard = new PIdCard();
        ApiClient.getInstance(getContext()).sendResetCode(PrefsUtils.getToken(getContext()), idCard, cb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        this.findViewById(R.id.text_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.text_title)).setText("帐户与安全");
        idCardLayout = (LinearLayout) this.findViewById(R.id.id_card_layout);
        idCardText = (TextView) this.findViewById(R.id.id_card_text);
        idCardArrow = (ImageView) this.findViewById(R.id.id_card_arrow);
        telLayout = (LinearLayout) this.findViewById(R.id.tel_layout);
        telText = (TextView) this.findViewById(R.id.tel_text);
        telArrow = (ImageView) this.findViewById(R.id.tel_arrow);
        bankCardLayout = (LinearLayout) this.findViewById(R.id.bank_card_layout);
        bankCardText = (TextView) this.findViewById(R.id.bank_card_text);
        bankCardArrow = (ImageView) this.findViewById(R.id.bank_card_arrow);
        addressLayout = (LinearLayout) this.findViewById(R.id.delivery_address_layout);
        addressText = (TextView) this.findViewById(R.id.delivery_address_text);
        addressArrow = (ImageView) findViewById(R.id.delivery_address_arrow);
    }

    // Shows the account data with the sensitive parts masked
    final void refreshViews() {
        // The content layout is made visible only here, so the page stays hidden until data has
        // been applied at least once.
        this.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        TextView tv = (TextView) this.findViewById(R.id.deliver_id);
        tv.setText(accountInfo.getDeliver_id());
        String idNum = accountInfo.getId_card_num();
        if (TextUtils.isEmpty(idNum)) {
            idCardText.setText("请立刻填写");
            idCardText.setTextColor(getResources().getColor(R.color.item_subtitle_alert));
            idCardArrow.setVisibility(View.VISIBLE);
            idCardLayout.setOnClickListener(this);
        } else {
            // Keeps the first 5 and last 4 characters around nine asterisks, so an 18-character
            // number shows as 5 + 9 + 4 = 18 characters; clearing the row listener stops a
            // filled-in ID from being edited from this screen.
            idCardText.setText(idNum.substring(0, 5) + "*********" + idNum.substring(idNum.length() - 4, idNum.length()));
            idCardText.setTextColor(getResources().getColor(R.color.item_subtitle));
            idCardArrow.setVisibility(View.GONE);
            idCardLayout.setOnClickListener(null);
        }
        String tel = accountInfo.getTel();
        if (!TextUtils.isEmpty(tel)) {
            // Shows the first 3 and last 4 digits around four asterisks, so 11 digits display as 3
            // + 4 + 4. The full number is cached under userTel, the same key
            // ActivityDetailActivity's join dialog reads.
            telText.setText(tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length()));
            prefs.setStringSP("userTel", accountInfo.getTel());
        } else {
            telText.setText("");
        }
        // Unlike the ID and bank card rows, the phone row stays clickable whether or not a number
        // is present.
        telLayout.setOnClickListener(this);
        String bankCardNum = accountInfo.getBank_card_num();
        if (TextUtils.isEmpty(bankCardNum)) {
            bankCardText.setText("请绑定工资卡");
            bankCardText.setTextColor(getResources().getColor(R.color.item_subtitle_alert));
            bankCardArrow.setVisibility(View.VISIBLE);
            bankCardLayout.setOnClickListener(this);
        } else {
            // Keeps the first 4 and last 4 digits around nine asterisks, so a 19-digit card shows
            // as 4 + 9 + 4 = 17 characters and the masked length does not reveal the real one.
            bankCardText.setText(bankCardNum.substring(0, 4) + "*********" + bankCardNum.substring(bankCardNum.length() - 4, bankCardNum.length()));
            bankCardText.setTextColor(getResources().getColor(R.color.item_subtitle));
            bankCardArrow.setVisibility(View.GONE);
            bankCardLayout.setOnClickListener(null);
        }
        String shipAddress = accountInfo.getShip_address();
        if (TextUtils.isEmpty(shipAddress)) {
            addressText.setText("请补全地址");
            addressText.setTextColor(getResources().getColor(R.color.item_subtitle_alert));
        } else {
            // Addresses shorter than 7 characters are shown whole; longer ones keep only the last
            // 7 behind four asterisks, so a 20-character address shows as 4 + 7 = 11 characters.
            if (shipAddress.length() < 7) {
                addressText.setText(shipAddress);
            } else {
                addressText.setText("****" + shipAddress.substring(shipAddress.length() - 7, shipAddress.length()));
            }
            addressText.setTextColor(getResources().getColor(R.color.item_subtitle));
        }
        // The address row stays clickable in both cases, and its arrow visibility is left as the
        // layout sets it.
        addressLayout.setOnClickListener(this);
        this.findViewById(R.id.confirm).setOnClickListener(this);
    }
}
