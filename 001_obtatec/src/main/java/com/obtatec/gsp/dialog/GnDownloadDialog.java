/*
 * The constructor builds the whole view tree at once: a bold title, a 1dp divider, the message,
 * and a 44dp bar whose buttons share its width equally, all in a root 286dp wide. Subclasses pass
 * their own texts through the protected constructor; the public one gives the progress prompt with
 * a single button.
 */
package com.obtatec.gsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.util.GnCommonUtil;

/**
 * Download prompt built in code, in the look of the SDK's GameDialog: a title, a message (id
 * {@code GnPublic.id.default_id}) and the button bar. The content is set in the constructor, so
 * its views can be found before {@link #show()}. The buttons do nothing until the caller sets
 * their listeners.
 */
public class GnDownloadDialog extends Dialog {

    public GnDownloadDialog(Context context) {
        // The message is formatted with 0 for its %d; a caller updates it later by finding
        // GnPublic.id.default_id.
        this(context, "提示", String.format("下载中（%d％）", 0), "确认", null);
    }

    /**
     * @param cancelText text of the cancel button ({@code GnPublic.id.cancel_button}); null for none
     */
    protected GnDownloadDialog(Context context, String title, String message, String okText, String cancelText) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(R.color.white);

        TextView titleView = text(context, title, R.color.install_page_color, 16, 13, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        View line = new View(context);
        line.setBackgroundColor(R.color.button_border_color);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1)));
        TextView messageView = text(context, message, R.color.dialog_content_text_color, 15, 13, 15);
        messageView.setId(GnPublic.id.default_id);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // When present, the cancel button is added first and so sits left of the OK button.
        if (cancelText != null) {
            buttons.addView(button(context, cancelText, GnPublic.id.cancel_button,
                    R.color.dialog_button_bg_normal_color, R.color.dialog_button_text_default_color));
        }
        // The OK button always exists and always has id re_download_button, whatever its text
        // says.
        buttons.addView(button(context, okText, GnPublic.id.re_download_button, R.color.install_page_color,
                R.color.white));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));

        // The 286dp width is passed as the root's layout params; the height wraps the content.
        setContentView(root, new ViewGroup.LayoutParams(dp(context, 286), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, String text, int color, int sizeSp, int padH, int padV) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        // The one-argument setTextSize reads the value in sp, so text follows the user's font
        // scale, while the padding is converted from dp.
        view.setTextSize(sizeSp);
        view.setPadding(dp(context, padH), dp(context, padV), dp(context, padH), dp(context, padV));
        return view;
    }

    private static Button button(Context context, String text, int id, int background, int textColor) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setTextColor(textColor);
        button.setBackgroundColor(background);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes the buttons split the bar evenly: two buttons get half each,
        // a lone OK button the whole width. addView without params keeps these params.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    private static int dp(Context context, int dp) {
        return GnCommonUtil.parsePxByDp(context, dp);
    }
}
