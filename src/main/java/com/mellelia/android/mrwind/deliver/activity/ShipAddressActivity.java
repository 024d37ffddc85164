/*
 * Collects a postal address as province, city and free text, then posts it to the account API.
 * Province and city come back from SimpleChooseAreaActivity through onActivityResult under request
 * codes 1 and 2, and are kept in the state and city fields. The city picker opens only once a
 * province is set, and picking a province clears the city. Submit runs validateInput and, only
 * when it passes, submitAddress, which shows a progress dialog and hands the reply to
 * ShipAddressSubmitHandler.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Area;
import com.mellelia.android.mrwind.deliver.param.PAccount;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

public class ShipAddressActivity  extends WindBaseActivity implements View.OnClickListener{

    private TextView provinceText;
    private TextView cityText;
    private EditText addressEdit;

    /**
     * Selected province and city, both null until chosen. City is reset to null whenever a new
     * province arrives, so it cannot belong to a different province.
     */
    private Area state;
    private Area city;


    /**
     * Checks province, then city, then address text, and stops at the first missing one with a
     * toast, so each tap shows at most one message. Text made only of spaces is not empty to
     * TextUtils.isEmpty and passes.
     */
    private boolean validateInput(){
        boolean valid = false;
        if (state == null){
            SystemUtils.showToast(getActivityContext(),"请选择省份");
        }else if (city == null){
            SystemUtils.showToast(getActivityContext(),"请选择市");
        }else if (TextUtils.isEmpty(addressEdit.getText().toString())){
            SystemUtils.showToast(getActivityContext(),"请输入详细地址");
        }else {
            valid = true;
        }
        return  valid;
    }


    private void submitAddress(){
        showProgressDialog("提交中...", true);
        ShipAddressSubmitHandler handler = new ShipAddressSubmitHandler(this);
        PAccount param = new PAccount();
        // The parts are joined with no separator: province "A", city "B" and text "C 12" are sent
        // as "ABC 12". This must follow a passing validateInput, which is what guarantees that
        // both areas are non-null.
        param.setShip_address(state.getName()+city.getName()+addressEdit.getText().toString());
        ApiClient.getInstance(getActivityContext()).postAccountInfo(PrefsUtils.getToken(getActivityContext()), param,handler);
    }

    /**
     * Builds a dialog that back press cannot dismiss. Its submit view is wired to a
     * ShipAddressDialogClickListener that holds both this activity and the dialog.
     */
    final void showConfirmDialog(){
        final AlertDialog dialog = CustomUtils.createDialogNormal(getActivityContext(), R.layout.activity_verify_show_back, false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.submit).setOnClickListener(new ShipAddressDialogClickListener(this,dialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current choices untouched. The request codes match the ones
        // passed to startActivityForResult in onClick.
        if (resultCode== Activity.RESULT_OK){
            if (requestCode==1){
                state = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_STATE");
                provinceText.setText(state.getName());
                city=null;
                cityText.setText("");
            }else if (requestCode==2){
                city = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_CITY");
                cityText.setText(city.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.main_header_back){
            onBackPressed();
        }else if (id==R.id.mrwind_choose_state){
            Intent intent = new Intent(getActivityContext(), SimpleChooseAreaActivity.class);
            intent.putExtra("com.mellelia.mrwind.EXTRA_MODE",SimpleChooseAreaActivity.MODE_STATE);
            startActivityForResult(intent,1);
        }else if (id==R.id.mrwind_choose_city){
            // Without a province the tap only shows a toast; otherwise the chosen province is sent
            // along with the city mode.
            if (state==null){
                SystemUtils.showToast(getActivityContext(),"请先选择省份");
            }else {
                Intent intent = new Intent(getActivityContext(), SimpleChooseAreaActivity.class);
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE",SimpleChooseAreaActivity.MODE_CITY_OF_STATE);
                intent.putExtra("com.mellelia.mrwind.EXTRA_STATE",state);
                startActivityForResult(intent,2);
            }
        }else if (id==R.id.submit){
            if (validateInput()){
                submitAddress();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_address_input);
        findViewById(R.id.main_header_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.main_header_title)).setText("邮寄地址");
        findViewById(R.id.mrwind_choose_state).setOnClickListener(this);
        provinceText = (TextView)findViewById(R.id.mrwind_state);
        findViewById(R.id.mrwind_choose_city).setOnClickListener(this);
        cityText = (TextView)findViewById(R.id.mrwind_city);
        addressEdit = (EditText)findViewById(R.id.mrwind_address);
        findViewById(R.id.submit).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("邮寄地址页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("邮寄地址页");
        AnalyticsAgent.onPause(this);
    }
}
