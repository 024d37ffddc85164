/*
 * Lets the user bind a bank card as a salary card. The screen shows the stored name and ID card
 * number, takes a card number (optionally prefilled from the launching intent) and checks its
 * length. It then shows a confirmation dialog with the number grouped in fours, and on
 * confirmation sends the number to the server. Submit runs isCardNumberValid before
 * showConfirmDialog, and the dialog's confirm listener receives the same card number that bindCard
 * later posts together with the saved token.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.param.PAccount;
import com.mellelia.android.mrwind.deliver.server.ApiClient;

public class BindSalaryCardActivity extends WindBaseActivity implements View.OnClickListener {

    private EditText cardNumberInput;
    Button submitButton;

    /**
     * Only the length is checked: any input of at least 13 characters passes, so a 12-digit entry
     * is rejected with a toast while 13 digits pass. This minimum also guarantees that the
     * substring bounds up to index 12 in formatCardNumber exist.
     */
    private boolean isCardNumberValid() {
        String cardNumber = cardNumberInput.getText().toString();
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 13) {
            SystemUtils.showToast(this, "请输入正确有效的银行卡号");
            return false;
        }
        return true;
    }

    /**
     * 弹出确认绑定对话框
     */
    private void showConfirmDialog() {
        // The views below are looked up inside this dialog, so it must carry the dialog_bind_card
        // layout that contains name, card, policy, cancel and submit.
        AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_bind_card, false);

        // 填入姓名
        TextView nameHint = (TextView) dialog.findViewById(R.id.name);
        nameHint.setText(PreferenceUtils.getString("user_name", ""));

        // 填入卡号
        String cardNumber = cardNumberInput.getText().toString();
        TextView cardHint = (TextView) dialog.findViewById(R.id.card);
        cardHint.setText(formatCardNumber(cardNumber));

        // 填入协议
        TextView policy = (TextView) dialog.findViewById(R.id.policy);
        // The three leading spaces give the image span a character to replace. Only index 0 is
        // covered, which leaves two spaces between the warning icon and the text.
        SpannableString text = new SpannableString("   点击确认表示同意，后续如果出现因个人信息填写错误造成的影响与公司无关。");
        text.setSpan(new ImageSpan(this, R.drawable.img_warn_info, ImageSpan.ALIGN_BASELINE), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policy.setText(text);

        dialog.findViewById(R.id.cancel).setOnClickListener(new DismissDialogListener(dialog));
        // The confirm listener gets the card number captured here, so edits made to the input
        // while the dialog is open do not change what is bound.
        dialog.findViewById(R.id.submit).setOnClickListener(new BindConfirmListener(this, cardNumber, dialog));
    }

    /**
     * 发起绑定银行卡请求
     */
    final void bindCard(String cardNumber) {
        // The progress indicator is shown before the request is sent; BindCallback receives the
        // activity and the card number to handle the response.
        showProgress("提交中...", true);
        BindCallback callback = new BindCallback(this, cardNumber);

        PAccount param = new PAccount();
        param.setBank_card_num(cardNumber);
        ApiClient.getService(getContext())
                .bindBankCard(PrefsUtils.getToken(getContext()), param, callback);
    }

    /**
     * 格式化卡号
     */
    final String formatCardNumber(String cardNumber) {
        StringBuilder builder = new StringBuilder();
        // Splits the number into groups of four: "1234567890123" becomes "1234 5678 9012 3", and
        // everything from index 12 on stays as one final group. The input needs at least 12
        // characters or substring throws; on the submit path isCardNumberValid ensures this.
        builder.append(cardNumber.substring(0, 4)).append(" ")
                .append(cardNumber.substring(4, 8)).append(" ")
                .append(cardNumber.substring(8, 12)).append(" ")
                .append(cardNumber.substring(12));
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                if (isCardNumberValid()) {
                    showConfirmDialog();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_salary_card);

        ((TextView) findViewById(R.id.title)).setText("工资卡绑定");
        findViewById(R.id.back).setOnClickListener(this);

        String name = PreferenceUtils.getString("user_name", "");
        ((TextView) findViewById(R.id.name)).setText(name);

        String idCard = PreferenceUtils.getString("user_id_card", "");
        ((TextView) findViewById(R.id.idCard)).setText(idCard);

        cardNumberInput = (EditText) findViewById(R.id.cardNumber);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        cardNumberInput.addTextChangedListener(new CardNumberWatcher(this));

        // The prefill is appended to the editable rather than set as text, and the
        // CardNumberWatcher attached just above sees it as a text change.
        String cardNumber = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_BANK_CARD");
        if (!TextUtils.isEmpty(cardNumber)) {
            cardNumberInput.getText().append(cardNumber);
        }
    }
}
