/*
 * Builds, shows and returns a GameDialog that prompts the user to install a plugin. It has a logo,
 * colored title and message, and a single positive button whose clicks go to the caller's
 * listener.
 */
package com.obtatec.game.offlinesdk.upgrade;

import android.content.Context;
import android.content.DialogInterface;

import com.obtatec.game.offlinesdk.utils.R;

public class DialogUtils {

    public static GameDialog showInstallTipDialog(Context context, DialogInterface.OnClickListener installListener) {
        GameDialog dialog = new GameDialog(context);
        dialog.setTitleIconImg("logo.png");
        dialog.setTitle("安装提示");
        dialog.setTitleTextColor(R.color.install_page_color);
        dialog.setMessage("您尚未安装星辰钱包安全插件，存在安全风险！立即安装安全玩游戏~");
        dialog.setPositiveButton("立即安装", installListener);
        dialog.setPositiveBtnColor(R.color.install_page_color, R.color.white);
        // Together with the next line, this stops the back key and outside touches from cancelling
        // the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

}
