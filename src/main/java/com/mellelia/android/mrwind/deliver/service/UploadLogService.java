/*
 * Uploads every pending log file that MonitorService lists, passing each one to
 * EncryptUtil.upLoadLog. Each file is removed locally only when its own upload completes with an
 * OK response.
 */
package com.mellelia.android.mrwind.deliver.service;

import android.app.IntentService;
import android.content.Intent;

import com.mellelia.android.mrwind.deliver.util.EncryptUtil;
import com.mellelia.monitor.MonitorService;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class UploadLogService extends IntentService {
    public UploadLogService() {
        super("UploadLogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> fileList = MonitorService.GetUpLoadFileList();
        for(String path : fileList){
            final File file = new File(path);
            // Each file gets its own handler that captures that file. The correct file is
            // therefore deleted whatever order the uploads complete in.
            EncryptUtil.upLoadLog(file,new UpCompletionHandler(){
                @Override
                public void complete(String key, ResponseInfo response, JSONObject jsonData) {
                    // Any exception in the handler, such as a null response, is swallowed, and the
                    // file is kept.
                    try {
                        // The file is deleted only after a successful upload; a failed one is kept
                        // for the next run.
                        if (response.isOK()) file.delete();
                    } catch(Exception ex) {
                    }
                }
            });
        }
    }
}
