/*
 * Lets the user send an SMS invitation to a phone number and then report the invite to the server,
 * and shows a bonus figure fetched when the screen opens. The number can be typed or picked from
 * contacts through two chained cursor loaders: the first reads the chosen contact, the second
 * reads that contact's phone number. Submit checks the number and opens a dialog with an editable
 * prefilled message. The message goes out as one or more SMS parts, and each part's sent result
 * comes back as a broadcast carrying a per-send token. The receiver, registered only while
 * resumed, matches that token and on success posts the invite.
 */
package com.mellelia.android.mrwind.deliver.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.InvitedDeliversActivity;
import com.mellelia.android.mrwind.deliver.model.Recommend;
import com.mellelia.android.mrwind.deliver.processor.GetRecommendRecord;
import com.mellelia.android.mrwind.deliver.processor.PostInviteDeliver;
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

/**
 * LoaderCallbacks is implemented raw, so loader results arrive as Object and are cast to Cursor in
 * onLoadFinished.
 */
public class InviteDeliverFragment extends BaseFragment implements View.OnClickListener,MonitorInfo,LoaderManager.LoaderCallbacks {

    private static final String BASE_URL = "http://0.invite.example";

    private LinearLayout ll_phone;
    private PhoneEditText pet_phone;
    private TextView tv_invited_delivers;
    private AlertDialog sendMessageDialog;
    /**
     * Set fresh by each sendMessage call and cleared to null by the first successful result; null
     * means no send is waiting for a result.
     */
    private String smsToken;
    /**
     * InviteShopFragment uses the same extra key under its own broadcast action. The random token
     * tells this fragment's sends apart.
     */
    private static final String EXTRA_SMS_TOKEN = "com.mellelia.mrwind.EXTRA_SMS_TOKEN";
    /**
     * Request codes and loader ids are separate namespaces, so REQ_PICK_CONTACT and LOADER_CONTACT
     * can both be 0.
     */
    private static final int REQ_PICK_CONTACT = 0;
    private static final int LOADER_CONTACT = 0;
    /**
     * Started only from onLoadFinished of LOADER_CONTACT, once the picked contact is known to have
     * a number.
     */
    private static final int LOADER_NUMBER = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_deliver, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {

            view.findViewById(R.id.ll_invited_delivers).setOnClickListener(this);
            tv_invited_delivers = (TextView) view.findViewById(R.id.tv_invited_delivers);

            ll_phone = (LinearLayout)view.findViewById(R.id.ll_phone);
            pet_phone = (PhoneEditText)view.findViewById(R.id.pet_phone);
            view.findViewById(R.id.iv_contact).setOnClickListener(this);
            view.findViewById(R.id.btn_submit).setOnClickListener(this);
            // Called after tv_invited_delivers is bound, because the success callback writes into
            // it.
            getBonus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; sent results broadcast while the fragment is
        // paused do not reach this receiver.
        getActivity().registerReceiver(sentSmsReceiver, new IntentFilter(Constant.Action.SENT_SMS_DELIVER));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(sentSmsReceiver);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
                // If the number is invalid, checkInput has already shaken the phone row and shown
                // a toast, so nothing more is done here.
                if (checkInput()) {
                    Monitor.click("btn_submit",getContainerName(),"邀请");
                    invite();
                }
                break;
            case R.id.iv_contact:
                Monitor.click("iv_contacts",getContainerName(),"选取联系人");
                pickContact();
                break;
            case R.id.ll_invited_delivers:

                Monitor.jump("ll_invited_delivers", getContainerName(), "InvitedDeliversActivity");
                Intent intent = new Intent(getActivity(),InvitedDeliversActivity.class);
                startActivity(intent);
                break;

        }
    }

    private void pickContact(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        // The picked contact's URI comes back in onActivityResult under REQ_PICK_CONTACT.
        startActivityForResult(intent, REQ_PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return another result code and are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case REQ_PICK_CONTACT:
                    Uri contactUri = data.getData();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.mellelia.mrwind.EXTRA_URI", contactUri);
                    // restartLoader rather than initLoader, so a second pick drops the earlier
                    // load and queries the newly chosen URI.
                    getLoaderManager().restartLoader(LOADER_CONTACT, bundle, this);
                    break;
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        CursorLoader loader = null;
        if (id == LOADER_CONTACT) {
            Uri uri = bundle.getParcelable("com.mellelia.mrwind.EXTRA_URI");
            // A null projection returns every column of the contact row, including
            // has_phone_number and _id, which onLoadFinished reads.
            loader = new CursorLoader(getActivity(), uri, null, null, null, null);
        } else if (id == LOADER_NUMBER) {
            String id_contact = bundle.getString("com.mellelia.mrwind.EXTRA_ID");
            String[] FROM = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            // The id is joined into the selection text; contact id "42" gives "contact_id = 42".
            String WHERE = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id_contact;
            loader = new CursorLoader(getActivity(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, FROM, WHERE, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() == LOADER_CONTACT) {
            Cursor cursor = (Cursor) data;
            // Only the first row is read; the contact URI names a single contact.
            cursor.moveToFirst();
            String has_phone_number = cursor.getString(cursor.getColumnIndexOrThrow("has_phone_number"));
            // A value of "1" means the contact has at least one number; its _id is then passed on
            // to the LOADER_NUMBER query.
            if (has_phone_number.equalsIgnoreCase("1")) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                Bundle bundle = new Bundle();
                bundle.putString("com.mellelia.mrwind.EXTRA_ID", id);
                getLoaderManager().restartLoader(LOADER_NUMBER, bundle, this);
            } else {
                SystemUtils.showToast(getActivity(), "该联系人没有电话");
            }
        } else if (loader.getId() == LOADER_NUMBER) {
            Cursor c = (Cursor) data;
            c.moveToFirst();
            // Only the first matching number is used. It is passed through stripPhoneNumber and
            // then replaces the field's text.
            String contact_phone = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
            contact_phone = CustomUtils.stripPhoneNumber(contact_phone);
            pet_phone.getText().clear();
            pet_phone.getText().append(contact_phone);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public String getContainerName() {
        return "InviteDeliverFragment";
    }

    private void invite(){
        // A new dialog is built on every valid submit tap.
        sendMessageDialog = CustomUtils.createDialog(getActivity(),R.layout.dialog_invite_deliver,R.style.DialogInOutAnimation,true);
        final EditText message_et = (EditText)sendMessageDialog.findViewById(R.id.message_et);
        String message = "一起加入风先生，丰厚薪资报酬不是梦！立即前往 "+BASE_URL+" 下载客户端，申请成为风先生。";
        // The message is prefilled with the download link; the user may edit it, and submit sends
        // whatever text the box holds at that moment.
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

        // A new token means results from any earlier send no longer match in the receiver.
        smsToken = UUID.randomUUID().toString();
        Intent msg_sent_intent = new Intent(Constant.Action.SENT_SMS_DELIVER);
        msg_sent_intent.setPackage(getActivity().getPackageName());
        msg_sent_intent.putExtra(EXTRA_SMS_TOKEN, smsToken);
        // The same action and request code 0 make later calls reuse one PendingIntent, and
        // FLAG_UPDATE_CURRENT writes this call's token into it.
        PendingIntent msg_sent_pending = PendingIntent.getBroadcast(getActivity(), 0, msg_sent_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Spaces are removed the same way as in checkInput and postInviteDeliver, so "138 0000
        // 0000" is sent to "13800000000".
        String phone = pet_phone.getText().toString().replaceAll(" ", "");
        SmsManager sm = SmsManager.getDefault();
        // Long text is split into parts that all share msg_sent_pending. The receiver therefore
        // runs once per part, and the first successful part leads to the server post.
        List<String> contents = sm.divideMessage(content);
        for (String sms : contents) {
            sm.sendTextMessage(phone, null, sms, msg_sent_pending, null);
        }
    }


    private boolean checkInput(){
        String phone = pet_phone.getText().toString().replaceAll(" ", "");
        // On rejection the phone row shakes and a toast shows, and false stops invite from
        // running.
        if (!ValidateUtils.isMobileNO(phone)) {
            Animation animation =  AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            ll_phone.startAnimation(animation);
            SystemUtils.showToast(getActivity(), "请输入正确的手机号码");
            return false;
        }
        return true;
    }


    private void postInviteDeliver() {

        // The number is read again from the field when the success result arrives, so the post
        // uses whatever the field holds at that time.
        String phone = pet_phone.getText().toString().replaceAll(" ", "");
        Map<String, String> param = new HashMap<>();
        param.put("tel", phone);
        param.put("type", "deliver");
        // Sends a body such as {"tel":"13800000000","type":"deliver"}; key order follows the
        // HashMap, and getBytes uses the platform default charset.
        final HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());

        // The callback only logs the outcome; nothing on screen changes after the post.
        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object object) {
                Monitor.callbackSuccess("",getContainerName(),statusCode,"邀请风先生");
            }

            @Override
            public void onSucess(int statusCode, List list) {
                Monitor.callbackSuccess("",getContainerName(),statusCode,"邀请风先生");
            }

            @Override
            public void onFail(String error) {
                Monitor.callbackFailure("",getContainerName(),error,"邀请风先生");
            }
        };

        PostInviteDeliver porcessor = new PostInviteDeliver(getActivity(), null, entity, "application/json", callback, null);
        Monitor.networkPost("", getContainerName(), "邀请风先生", param);
        porcessor.process();
    }

    private void getBonus() {

        // Only the single-object success updates the screen; the list variant does nothing.
        ProcessorCallback<Recommend> callback = new ProcessorCallback<Recommend>() {

            @Override
            public void onSucess(int statusCode, Recommend recommend) {

                Monitor.callbackSuccess("", getContainerName(), statusCode, "已邀请的风先生");
                // A bonus of 20 shows as "20元".
                tv_invited_delivers.setText(recommend.getBonus() + "元");
            }

            @Override
            public void onSucess(int statusCode, List<Recommend> list) {

            }

            @Override
            public void onFail(String error) {

                Monitor.callbackFailure("", getContainerName(), error, "已邀请风先生");
            }
        };

        GetRecommendRecord processor = new GetRecommendRecord(getActivity(), null, callback, Recommend.class);
        processor.putParam("type", "deliver");
        processor.putParam("page", "1");
        // Page 1 with a count of 1 asks for a single record, which is enough to read the bonus.
        processor.putParam("count", "1");
        Monitor.networkGet("", getContainerName(), "已邀请风先生");
        processor.process();
    }

    // Receives the SMS send result; on success the invite is reported to the server
    private BroadcastReceiver sentSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores results before any send (null token) or from a superseded send.
            if (smsToken == null || !smsToken.equals(intent.getStringExtra(EXTRA_SMS_TOKEN))) {
                return;
            }
            showProgressDialog("", false);
            // The result code is the one SmsManager set for this part. Any code other than
            // RESULT_OK shows a retry toast and keeps the token, so a later part of the same send
            // can still succeed and post.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    SystemUtils.showToast(getActivity(),"发送成功");
                    if(sendMessageDialog != null)
                        sendMessageDialog.dismiss();
                    // Runs only after a RESULT_OK send result, so a failed SMS is never reported
                    // to the server, and once per send.
                    smsToken = null;
                    postInviteDeliver();
                    break;
                default:
                    SystemUtils.showToast(getActivity(), "发送失败，请重试", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    break;
            }
        }
    };
}
