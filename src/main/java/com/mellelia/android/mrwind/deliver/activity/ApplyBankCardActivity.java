/*
 * Drives the salary bank-card application. It first asks the server for the application status,
 * then shows either a read-only summary of an existing application or a form. The form is
 * prefilled with name, phone and ID number from the server. The user picks a region in
 * SimpleChooseAreaActivity and types a street address, and the submit button opens a confirmation
 * dialog whose confirm button carries the combined address to submitApplication. areaSelected and
 * the field texts together decide, through isFormValid, whether the submit button is enabled.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Area;
import com.mellelia.android.mrwind.deliver.model.BankCardStatus;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;

public class ApplyBankCardActivity extends WindBaseActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView realNameText;
    private TextView telText;
    private TextView idNumText;
    private TextView areaText;
    private EditText addressEdit;
    /**
     * Package-visible; enabled from isFormValid after a region comes back from the picker.
     */
    Button submitButton;
    private LinearLayout infoLayout;
    private TextView confirmRealNameText;
    private TextView confirmTelText;
    private TextView confirmIdNumText;
    private TextView confirmAddressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_bank_card);
        ((TextView) this.findViewById(R.id.text_title)).setText("工资卡申请");
        this.findViewById(R.id.text_back).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.apply_scroll_view);
        realNameText = (TextView) findViewById(R.id.real_name_text);
        telText = (TextView) findViewById(R.id.tel_text);
        idNumText = (TextView) findViewById(R.id.id_number_text);
        areaText = (TextView) findViewById(R.id.area_text);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        submitButton = (Button) findViewById(R.id.confirm_button);
        infoLayout = (LinearLayout) findViewById(R.id.confirm_info_layout);
        confirmRealNameText = (TextView) findViewById(R.id.confirm_real_name_text);
        confirmTelText = (TextView) findViewById(R.id.confirm_tel_text);
        confirmIdNumText = (TextView) findViewById(R.id.confirm_id_number_text);
        confirmAddressText = (TextView) findViewById(R.id.confirm_delivery_address_text);
        loadBankCardStatus();
    }

    /**
     * Swaps the form for the summary panel and copies the form values into it. The address keeps
     * the spaces between region names, unlike the text built for the confirmation dialog.
     */
    final void showInfoLayout() {
        scrollView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        confirmRealNameText.setText(realNameText.getText().toString());
        confirmTelText.setText(telText.getText().toString());
        confirmIdNumText.setText(idNumText.getText().toString());
        confirmAddressText.setText(areaText.getText().toString() + addressEdit.getText().toString());
    }

    final void showStatus(BankCardStatus status) {
        // An existing application shows the summary with server values and leaves the form hidden
        // and without listeners.
        if (status.isBank_card_application()) {
            infoLayout.setVisibility(View.VISIBLE);
            confirmRealNameText.setText(status.getReal_name());
            confirmTelText.setText(status.getTel());
            confirmIdNumText.setText(status.getId_num());
            confirmAddressText.setText(status.getBank_card_ship_address());
        } else {
            scrollView.setVisibility(View.VISIBLE);
            TextView hintText = (TextView) findViewById(R.id.hint_text);
            SpannableString span = new SpannableString("   请仔细核对您的个人信息，并填写邮寄地址，总部将为您办理专属银行卡。如有疑问请尽快联系示例配送总部（电话：400-0000-000）。");
            // The span covers only the first character, replacing one leading space with the alert
            // icon aligned to the text baseline.
            span.setSpan(new ImageSpan(this, R.drawable.alert, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hintText.setText(span);
            realNameText.setText(status.getReal_name());
            telText.setText(status.getTel());
            idNumText.setText(status.getId_num());
            this.findViewById(R.id.delivery_address_layout).setOnClickListener(this);
            // The form's listeners are attached only when no application exists.
            addressEdit.addTextChangedListener(new AddressWatcher(this));
            submitButton.setOnClickListener(this);
        }
    }

    final void submitApplication(String address) {
        showLoading("提交中...", true);
        ApplyBankCardCallback cb = new ApplyBankCardCallback(this);
        // Only the ship address is set on the status object; the other fields are left as
        // constructed.
        BankCardStatus status = new BankCardStatus();
        status.setBank_card_ship_address(address);
        ApiClient.getInstance(this).applyBankCard(PrefsUtils.getToken(this), status, cb);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The picker's result must carry state, city and district together; their names are
            // joined with single spaces, e.g. StateA CityB DistC.
            Area state = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_STATE");
            Area city = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_CITY");
            Area district = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_DISTRICT");
            areaText.setTextColor(getResources().getColor(R.color.item_subtitle));
            areaText.setText(state.getName() + " " + city.getName() + " " + district.getName());
            // Set only here, so a region counts as chosen only after an OK return from the picker,
            // whatever areaText showed before.
            areaSelected = true;
            submitButton.setEnabled(isFormValid());
        }
    }

    /**
     * Starts false on each new instance and is never reset to false in this class.
     */
    private boolean areaSelected = false;

    /**
     * True only when the three prefilled fields are non-empty, a region has been picked and the
     * address field has text.
     */
    final boolean isFormValid() {
        return !TextUtils.isEmpty(realNameText.getText().toString())
                && !TextUtils.isEmpty(telText.getText().toString())
                && !TextUtils.isEmpty(idNumText.getText().toString())
                && areaSelected
                && !TextUtils.isEmpty(addressEdit.getText().toString());
    }

    AlertDialog confirmDialog;

    private void showConfirmDialog() {
        confirmDialog = CustomUtils.createDialogNormal(this, R.layout.dialog_confirm_bank_card_info, false);
        ((TextView) confirmDialog.findViewById(R.id.real_name_text)).setText(realNameText.getText().toString());
        ((TextView) confirmDialog.findViewById(R.id.tel_text)).setText(telText.getText().toString());
        ((TextView) confirmDialog.findViewById(R.id.id_number_text)).setText(idNumText.getText().toString());
        TextView addressText = (TextView) confirmDialog.findViewById(R.id.delivery_address_text);
        // Spaces are stripped from the region text before the street is appended, so StateA CityB
        // DistC plus Road 5 gives StateACityBDistCRoad 5; spaces inside region names are removed
        // too.
        String address = areaText.getText().toString().replace(" ", "") + addressEdit.getText().toString();
        addressText.setText(address);
        confirmDialog.findViewById(R.id.cancel).setOnClickListener(new ConfirmDialogCancelListener(this));
        // The same address string shown in the dialog is handed to the submit listener.
        confirmDialog.findViewById(R.id.confirm_button).setOnClickListener(new SubmitClickListener(this, address));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                onBackPressed();
                break;
            case R.id.delivery_address_layout:
                Intent intent = new Intent(this, SimpleChooseAreaActivity.class);
                // Launched in MODE_DISTRICT under request code 1, the code onActivityResult checks
                // before reading the three areas.
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", SimpleChooseAreaActivity.MODE_DISTRICT);
                startActivityForResult(intent, 1);
                break;
            case R.id.confirm_button:
                showConfirmDialog();
                break;
        }
    }

    private void loadBankCardStatus() {
        showLoading("获取中...", true);
        BankCardStatusCallback cb = new BankCardStatusCallback(this);
        // Sent once, from onCreate; the callback is given this activity.
        ApiClient.getInstance(this).bankCardStatus(PrefsUtils.getToken(this), cb);
    }
}
