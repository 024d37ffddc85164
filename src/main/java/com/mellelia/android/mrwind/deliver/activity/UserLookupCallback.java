/*
 * Callback for ComplaintObjectActivity's lookup by id. Success puts the rider's name and id into a
 * result intent, sets RESULT_OK and finishes. Failure shows a toast and keeps the screen open.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.User;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ComplaintObjectActivity's lookup of one rider: the rider found is returned as the chosen target,
 * as a pick from the list would be.
 */
public class UserLookupCallback extends ApiCallback<User> {
    private final ComplaintObjectActivity activity;
    private final String userId;

    public UserLookupCallback(ComplaintObjectActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onSuccess(int statusCode, User data) {
        Intent intent = new Intent();
        intent.putExtra("com.mellelia.mrwind.EXTRA_NAME", data.getName());
        // An id of 0 in the reply is treated as missing, and the userId given at construction is
        // returned instead; for example, reply id 0 with userId "1024" gives "1024".
        intent.putExtra("com.mellelia.mrwind.EXTRA_ID", data.getId() != 0 ? String.valueOf(data.getId()) : userId);
        activity.setResult(ComplaintObjectActivity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // A 404 gets its own text; every other code goes through failureText with the fallback
        // text.
        SystemUtils.showToast(activity, statusCode == 404 ? "没有这个用户" : failureText(statusCode, message, "查找用户失败"));
    }
}
