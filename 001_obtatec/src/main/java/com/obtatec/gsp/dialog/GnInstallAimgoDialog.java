/*
 * getInstance builds the dialog on the first call and returns the same object afterwards, so every
 * caller shares one dialog bound to the activity of that first call. Activities passed in later
 * are ignored until sGnInstallAimgoDialog is set back to null.
 */
package com.obtatec.gsp.dialog;

import android.app.Activity;

/**
 * The "install the wallet plugin" prompt, with the texts of the SDK's install tip: an install
 * button ({@code GnPublic.id.re_download_button}) and a cancel button
 * ({@code GnPublic.id.cancel_button}). Only its buttons close it.
 */
public class GnInstallAimgoDialog extends GnDownloadDialog {
    /** The cached dialog; set it to null to have the next getInstance build a new one. */
    public static GnInstallAimgoDialog sGnInstallAimgoDialog;

    private GnInstallAimgoDialog(Activity activity) {
        super(activity, "安装提示", "您尚未安装星辰钱包安全插件，存在安全风险！立即安装安全玩游戏~", "立即安装", "取消");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static synchronized GnInstallAimgoDialog getInstance(Activity activity) {
        if (sGnInstallAimgoDialog == null) {
            sGnInstallAimgoDialog = new GnInstallAimgoDialog(activity);
        }
        return sGnInstallAimgoDialog;
    }
}
