/*
 * Bottom popup offering three actions: an album row, a take-photo row and a cancel button.
 * initCustom looks up the views, and initListener registers this class on each of them, so it must
 * run after initCustom. onClick matches the clicked view's id, dismisses the window first and then
 * calls the matching ITakePhotoListener method. So the listener always runs with the popup already
 * closing.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.StandardWorkActivity;

public class TakePhotoPopupWindow extends PopupWindow implements StandardWorkActivity,
        View.OnClickListener {

    public interface ITakePhotoListener {
        void onPhotoAlbumClick();

        void onTakePhotoClick();

        void onCancelClick();
    }

    private Context mContext;
    private View mView;
    private LinearLayout ll_photo_album;
    private LinearLayout ll_take_photo;
    private Button btn_cancel;

    private ITakePhotoListener mListener;

    public TakePhotoPopupWindow(Context context, ITakePhotoListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        mView = LayoutInflater.from(context).inflate(R.layout.widget_takephoto, null);
        initCustom();
        initListener();

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared rather than view references, so the three layout ids must differ;
        // otherwise an earlier branch would catch a later view's click.
        if (v.getId() == btn_cancel.getId()) {
            this.dismiss();
            mListener.onCancelClick();
        } else if (v.getId() == ll_photo_album.getId()) {
            this.dismiss();
            mListener.onPhotoAlbumClick();
        } else if (v.getId() == ll_take_photo.getId()) {
            this.dismiss();
            mListener.onTakePhotoClick();
        }
    }

    @Override
    public void initCustom() {
        ll_photo_album = (LinearLayout) mView.findViewById(R.id.ll_photo_album);
        ll_take_photo = (LinearLayout) mView.findViewById(R.id.ll_take_photo);
        btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
    }

    @Override
    public void initListener() {
        ll_photo_album.setOnClickListener(this);
        ll_take_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }
}
