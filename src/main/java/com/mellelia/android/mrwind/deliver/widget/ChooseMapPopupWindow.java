/*
 * Bottom popup that sends the user to a map app for a place. initCustom scans the installed
 * packages, shows a row for each of the two known map apps it finds, and hides the download prompt
 * when at least one is present. onClick dispatches on the clicked button's id; each branch
 * dismisses the window, does its action, then reports to IMapListener. mKeyword feeds the searches
 * in the two named apps, while mAddress feeds the generic geo view. initCustom must run before
 * initListener, which attaches this class to the buttons that initCustom looks up.
 */
package com.mellelia.android.mrwind.deliver.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.StandardWorkActivity;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

public class ChooseMapPopupWindow extends PopupWindow implements StandardWorkActivity,
        View.OnClickListener {

    public interface IMapListener {
        void onMapClick();

        void onDownloadClick();

        void onCopyClick();

        void onCancelClick();
    }

    private View mView;
    private Context mContext;
    private Button btndownload;
    private Button btn_baidu;
    private Button btn_google;
    private Button btn_copy;
    private Button btn_cancel;

    /**
     * Page opened by the download button through an ACTION_VIEW intent.
     */
    private static final String DOWNLOAD_MAP_URL = "http://www.wandoujia.com/apps/com.baidu.BaiduMap";

    private IMapListener mListener;
    /**
     * mKeyword is the search text for btn_baidu and btn_google; mAddress is used only by btn_copy.
     */
    private String mKeyword;
    private String mAddress;

    public ChooseMapPopupWindow(Context context, IMapListener listener, String keyword, String address) {
        mContext = context;
        mListener = listener;
        mKeyword = keyword;
        mAddress = address;
        // Inflated with a null parent, so the width and height set on the popup below decide its
        // size.
        mView = LayoutInflater.from(context).inflate(R.layout.widget_choose_map, null);

        initCustom();
        initListener();

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btndownload.getId()) {
            this.dismiss();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(DOWNLOAD_MAP_URL);
            intent.setData(content_url);
            mContext.startActivity(intent);
            mListener.onDownloadClick();
        } else if (v.getId() == btn_baidu.getId()) {
            this.dismiss();
            try {
                // The string is parsed as an intent URI that carries its own scheme and package.
                // If parsing or launching fails, the exception is printed and onMapClick still
                // fires.
                Intent intent = Intent.getIntent("intent://map/place/search?query="
                        + Uri.encode(mKeyword) + "&src=MrDeliver#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                mContext.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            mListener.onMapClick();
        } else if (v.getId() == btn_google.getId()) {
            this.dismiss();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // setPackage limits the intent to that one app, and the geo:0,0?q= form asks it to
            // search for the keyword rather than go to a coordinate.
            intent.setPackage("com.google.android.apps.maps");
            intent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(mKeyword)));
            mContext.startActivity(intent);
            mListener.onMapClick();
        } else if (v.getId() == btn_copy.getId()) {
            this.dismiss();
            SystemUtils.showToast(mContext, "地址已复制");
            Uri geoLocation = Uri.parse("geo:0,0?q=" + Uri.encode(mAddress));
            Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);
            // The activity starts only when some installed app resolves the geo URI. Otherwise the
            // user sees just the toast, and the callback still runs.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
            mListener.onCopyClick();
        } else if (v.getId() == btn_cancel.getId()) {
            this.dismiss();
            mListener.onCancelClick();
        }
    }

    @Override
    public void initCustom() {
        btndownload = (Button) mView.findViewById(R.id.download_btn);
        btn_baidu = (Button) mView.findViewById(R.id.baidu_btn);
        btn_google = (Button) mView.findViewById(R.id.google_btn);
        btn_copy = (Button) mView.findViewById(R.id.copy_btn);
        btn_cancel = (Button) mView.findViewById(R.id.cancel_btn);

        // Show the entries for installed map apps; hide the download hint if any is present
        PackageManager pm = mContext.getPackageManager();
        // Flag 0 returns basic package info, which includes packageName. Both names are matched
        // case-insensitively.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        boolean hasMap = false;
        for (PackageInfo packageInfo : packageInfos) {
            String packageName = packageInfo.packageName;
            if (packageName.equalsIgnoreCase("com.baidu.baidumap")) {
                hasMap = true;
                mView.findViewById(R.id.baidu_linear).setVisibility(View.VISIBLE);
            } else if (packageName.equalsIgnoreCase("com.google.android.apps.maps")) {
                hasMap = true;
                mView.findViewById(R.id.google_linear).setVisibility(View.VISIBLE);
            }
        }

        // When neither app is installed, the prompt and download rows keep the visibility set in
        // the layout.
        if (hasMap) {
            mView.findViewById(R.id.message_linear).setVisibility(View.GONE);
            mView.findViewById(R.id.download_linear).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        btndownload.setOnClickListener(this);
        btn_baidu.setOnClickListener(this);
        btn_google.setOnClickListener(this);
        btn_copy.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

}
