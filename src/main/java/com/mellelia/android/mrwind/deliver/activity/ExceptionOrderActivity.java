/*
 * Shows the details of an order passed in by the caller and lets the courier answer its exception
 * by asking for customer service. onCreate fills the views from the order and enables the request
 * label only for status "ERROR". The label opens a confirmation dialog whose submit button posts a
 * JSON answer for the order number. On success the label, the order's status and mResult change,
 * so leaving by back returns the updated order to the caller.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.OrderInfo;
import com.mellelia.android.mrwind.deliver.processor.PostAnswerException;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class ExceptionOrderActivity extends WindBaseActivity implements View.OnClickListener {
    private OrderInfo mOrderInfo;
    private AlertDialog mExceptionDialog;
    private TextView tv_apply_cs;
    /**
     * Stays RESULT_CANCELED until a request succeeds; onBackPressed reads it to decide whether to
     * hand the changed order back.
     */
    private int mResult = RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_order);
        // The intent must carry this parcelable extra, because the lines below call into
        // mOrderInfo without a null check.
        mOrderInfo = getIntent().getParcelableExtra("com.mellelia.mrwind.EXTRA_ORDER_INFO");
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_ticket = (TextView) findViewById(R.id.tv_ticket);
        tv_ticket.setText(mOrderInfo.getCustomer_phone());
        TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distance.setText(String.format("", mOrderInfo.getDistance()/1000.0));
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(TimeUtil.formatToHHmm(mOrderInfo.getLocal_finished_time()));
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText("" + mOrderInfo.getFinished_address());
        TextView tv_shop_tel = (TextView) findViewById(R.id.tv_shop_tel);
        tv_shop_tel.setText("" + getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_TEL"));
        tv_shop_tel.setOnClickListener(this);
        tv_apply_cs = (TextView) findViewById(R.id.tv_apply_cs);
        // A request already sent shows the label as plain content text with no icon and no click
        // handler, the same look the success callback gives it. getStatus() must not return null
        // here.
        if (mOrderInfo.getStatus().equals("ERROR_CUSTOMER_SERVICE")) {
            tv_apply_cs.setTextColor(getResources().getColor(R.color.text_content));
            tv_apply_cs.setText("");
            tv_apply_cs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_apply_cs.setOnClickListener(null);
        } else if (mOrderInfo.getStatus().equals("ERROR")) {
            tv_apply_cs.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_shop_tel:
                SystemUtils.makeCall(this, getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_TEL"));
                break;
            case R.id.tv_apply_cs:
                showApply();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The modified order is attached only after a successful request; otherwise no result is
        // set here and the caller sees the default cancelled result.
        if (mResult == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("com.mellelia.mrwind.EXTRA_ORDER_INFO", mOrderInfo);
            setResult(mResult, intent);
        }
        super.onBackPressed();
    }

    private void showApply() {
        // The dialog is built once and cached, and both button listeners are attached only at
        // creation. Later clicks reuse it through show().
        if (mExceptionDialog == null) {
            mExceptionDialog = CustomUtils.createDialog(this, R.layout.dialog_handle_exception, R.style.DialogInOutAnimation, false);
            mExceptionDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mExceptionDialog != null) {
                        mExceptionDialog.dismiss();
                    }
                }
            });
            mExceptionDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postApplyCs();
                }
            });
        } else {
            mExceptionDialog.show();
        }

    }

    /**
     * Shows a progress dialog, which each callback path hides again, then posts the refusal answer
     * for this order.
     */
    private void postApplyCs() {
        showProgressDialog("", true);
        Map<String, String> param = new HashMap<String, String>();
        param.put("answer","refuse");
        // Gson serializes the one-entry map to {"answer":"refuse"}, and the bytes go out as the
        // request body with the "application/json" type given below.
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());
        ProcessorCallback processorCallback = new ProcessorCallback() {
            @Override
            public void onSucess(int status, Object response) {
                showProgressDialog("", false);
                tv_apply_cs.setTextColor(getResources().getColor(R.color.text_content));
                tv_apply_cs.setText("");
                tv_apply_cs.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_apply_cs.setOnClickListener(null);
                // Setting the status and mResult together lets onBackPressed return the order
                // already marked as sent to customer service.
                mOrderInfo.setStatus("ERROR_CUSTOMER_SERVICE");
                mResult = RESULT_OK;
                if (mExceptionDialog != null) {
                    mExceptionDialog.dismiss();
                }
            }

            @Override
            public void onSucess(int status, List datas) {

            }

            @Override
            public void onFail(String msg) {
                // On failure the dialog stays open and nothing else changes, so the courier can
                // press submit again.
                showProgressDialog("", false);
                SystemUtils.showToast(ExceptionOrderActivity.this, "");
            }
        };
        PostAnswerException postAnswerException = new PostAnswerException(this,null,entity,"application/json",processorCallback,null);
        // The order number picks which order the answer is posted for.
        postAnswerException.process(mOrderInfo.getOrder_num());
    }
}
