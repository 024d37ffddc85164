package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's custom notification builder: holds the layout, view ids,
 * icons, flags and defaults that the push service would use for the notifications it shows.
 * PushManager.setNotificationBuilder keeps it under its id.
 */
public class CustomPushNotificationBuilder {
    private final Context mContext;
    private final int mLayoutId;
    private final int mIconViewId;
    private final int mTitleViewId;
    private final int mTextViewId;
    private int mNotificationFlags;
    private int mNotificationDefaults;
    private int mStatusbarIcon;
    private int mLayoutDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId,
                                         int titleViewId, int textViewId) {
        mContext = context;
        mLayoutId = layoutId;
        mIconViewId = iconViewId;
        mTitleViewId = titleViewId;
        mTextViewId = textViewId;
    }

    public void setNotificationFlags(int flags) {
        mNotificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        mNotificationDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        mStatusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        mLayoutDrawable = drawable;
    }
}
