/*
 * Builds a two-button download confirmation dialog with a title from resources and the app name as
 * its message. Each button dismisses the dialog and then calls the matching listener method.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * Draw 广告下载前的确认弹窗：显示要下载的应用，确认后开始下载，取消则不下载
 */
public class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    /** The dialog, not yet shown; a dialog needs an activity, so the current one is used when context is none. */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo2 adInfo) {
        Activity current = UnionActivityUtils.getInstance().getCurrentActivity();
        // An Activity argument is kept. Otherwise the current activity replaces it when one
        // exists, and only when there is neither does the given context, possibly null, reach the
        // builder.
        Context dialogContext = context instanceof Activity || current == null ? context : current;
        // The download app name wins when it is not empty, else the plain app name is used; a null
        // adInfo or two empty names give an empty message.
        String appName = adInfo == null ? null : !TextUtils.isEmpty(adInfo.downloadAppName) ? adInfo.downloadAppName : adInfo.appName;
        return new AlertDialog.Builder(dialogContext)
                .setTitle(R.string.union_download_dialog_title)
                .setMessage(TextUtils.isEmpty(appName) ? "" : appName)
                .setPositiveButton(R.string.feed_ad_action_download, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDownload();
                    }
                })
                .setNegativeButton(R.string.union_dialog_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}
