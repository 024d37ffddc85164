/*
 * Sends an SMS invitation to a shop's phone and, once a send succeeds, posts the shop name and
 * number to the server. Submit checks both fields and opens a dialog with an editable prefilled
 * message. That message goes out in one or more parts, and each part's sent result is broadcast
 * under the shop action with a per-send token. The receiver, registered only while resumed,
 * ignores results whose token does not match and on success posts the invite.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.processor.PostInviteShop;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
import com.mellelia.android.mrwind.deliver.widget.PhoneEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class InviteShopFragment extends BaseFragment implements View.OnClickListener,MonitorInfo{

    private static final String BASE_URL = "http://h.invite.example";

    /**
     * The row layouts are shaken when their field fails checkInput.
     */
    private LinearLayout ll_shop_name,ll_phone;
    private EditText et_shop_name;
    private PhoneEditText pet_phone;
    private AlertDialog sendMessageDialog;
    /**
     * Set by each sendMessage call and cleared after the first successful result; null means no
     * send is pending.
     */
    private String smsToken;
    /**
     * Same key as InviteDeliverFragment. The shop's own broadcast action keeps the two fragments'
     * results apart, and the per-send token drops an older send's result.
     */
    private static final String EXTRA_SMS_TOKEN = "com.mellelia.mrwind.EXTRA_SMS_TOKEN";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_shop, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if(view != null){
            ll_shop_name = (LinearLayout)view.findViewById(R.id.ll_shop_name);
            et_shop_name = (EditText)view.findViewById(R.id.et_shop_name);
            ll_phone = (LinearLayout)view.findViewById(R.id.ll_phone);
            pet_phone = (PhoneEditText)view.findViewById(R.id.pet_phone);
            // Submit is the only click this fragment handles.
            view.findViewById(R.id.btn_submit).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the shop's send results only. It is active only between onResume and
        // onPause.
        getActivity().registerReceiver(sentSmsReceiver, new IntentFilter(Constant.Action.SENT_SMS_SHOP));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(sentSmsReceiver);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case  R.id.btn_submit:
                // checkInput has already shown the shake and toast when it returns false.
                if(checkInput()){
                    Monitor.click("btn_submit", getContainerName(), "邀请商户");
                    invite();
                }
                break;
        }
    }

    @Override
    public String getContainerName() {
        return "InviteShopFragment";
    }

    private void invite(){
        // Reuses the deliver dialog layout, so the message_et and submit_btn ids are shared with
        // InviteDeliverFragment.
        sendMessageDialog = CustomUtils.createDialog(getActivity(),R.layout.dialog_invite_deliver,R.style.DialogInOutAnimation,true);
        final EditText message_et = (EditText)sendMessageDialog.findViewById(R.id.message_et);
        String message = "好货分享，我正在用风先生超快配送服务，一键即可呼叫配送员，点击 "+BASE_URL+" 下载风呼叫客户端。";
        message_et.getText().append(message);
        sendMessageDialog.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(message_et.getText().toString());
            }
        });
    }


    private void sendMessage(String content){
        showProgressDialog("发送中", true);

        // A new token makes results from earlier sends stop matching.
        smsToken = UUID.randomUUID().toString();
        Intent msg_sent_intent = new Intent(Constant.Action.SENT_SMS_SHOP);
        msg_sent_intent.setPackage(getActivity().getPackageName());
        msg_sent_intent.putExtra(EXTRA_SMS_TOKEN, smsToken);
        // Request code 0 with the same action reuses one PendingIntent, and FLAG_UPDATE_CURRENT
        // puts this call's token into it.
        PendingIntent msg_sent_pending = PendingIntent.getBroadcast(getActivity(), 0, msg_sent_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Spaces are removed here as in checkInput and postInviteShop, so all three see the same
        // number.
        String phone = pet_phone.getText().toString().replaceAll(" ", "");
        SmsManager sm = SmsManager.getDefault();
        // Each part fires msg_sent_pending, so a multi-part message makes the receiver run once
        // per part; it posts on the first success only.
        List<String> contents = sm.divideMessage(content);
        for (String sms : contents) {
            sm.sendTextMessage(phone, null, sms, msg_sent_pending, null);
        }
    }

    // Receives the SMS send result; on success the invite is reported to the server
    private BroadcastReceiver sentSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (smsToken == null || !smsToken.equals(intent.getStringExtra(EXTRA_SMS_TOKEN))) {
                return;
            }
            showProgressDialog("", false);
            // A code other than RESULT_OK keeps the token, so a later part of the same send can
            // still succeed and post.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    SystemUtils.showToast(getActivity(),"发送成功");
                    if(sendMessageDialog != null)
                        sendMessageDialog.dismiss();
                    // The server is told only after a RESULT_OK send result, and once per send.
                    smsToken = null;
                    postInviteShop();
                    break;
                default:
                    SystemUtils.showToast(getActivity(), "发送失败，请重试", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    break;
            }
        }
    };


    private boolean checkInput(){
        // The shop name is checked first; when both fields are bad, only the name row shakes and
        // only its toast shows.
        String shop_name = et_shop_name.getText().toString();
        // TextUtils.isEmpty tests the raw text, so a name made only of spaces passes.
        if(TextUtils.isEmpty(shop_name)){
            Animation animation =  AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            ll_shop_name.startAnimation(animation);
            SystemUtils.showToast(getActivity(), "请输入店铺名称");
            return false;
        }
        String phone = pet_phone.getText().toString().replaceAll(" ", "");
        if (!ValidateUtils.isMobileNO(phone)) {
            Animation animation =  AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            ll_phone.startAnimation(animation);
            SystemUtils.showToast(getActivity(), "请输入正确的手机号码");
            return false;
        }
        return true;
    }


    private void postInviteShop() {

        // Both fields are read again when the success result arrives, so the post sends their
        // contents at that time.
        String shop_name = et_shop_name.getText().toString();
        String phone = pet_phone.getText().toString().replaceAll(" ", "");
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("shop_name", shop_name);
        param.put("type", "deliver");
        // The body carries the keys phone, shop_name and type; type is "deliver", the same value
        // InviteDeliverFragment sends.
        final HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());

        // Only failures are logged; successes do nothing.
        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object object) {
            }

            @Override
            public void onSucess(int statusCode, List list) {
            }

            @Override
            public void onFail(String error) {
                Monitor.callbackFailure("",getContainerName(),error,"邀请商户");
            }
        };

        PostInviteShop porcessor = new PostInviteShop(getActivity(), null, entity, "application/json", callback, null);
        // Unlike InviteDeliverFragment, this networkPost call logs no parameter map.
        Monitor.networkPost("", getContainerName(), "邀请商户");
        porcessor.process();
    }


}
