/*
 * Shows a code-built quit dialog over the game activity: a title bar with a close icon, a content
 * text and a row of two buttons. Close, Back and the quit button each log a StatisticsAgent event
 * and go through finish, which dismisses and then posts the matching QuitGameCallback method
 * through ActivityTracker.runOnUi. The positive button reads JumpTarget's quit type when clicked.
 * The three launch types start GameHallLauncher without dismissing or calling back, and PlayGame
 * acts like a cancel.
 */
package com.obtatec.gameservice.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.QuitGameCallback;
import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.utils.GameHallLauncher;
import com.obtatec.gameservice.utils.ResourceIds;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * Quit confirmation dialog. The close icon and Back resume the game (onCancel), the negative
 * button quits (onQuit), and the positive button does what JumpTarget's quit type says: open the
 * game hall home, a game detail or an event detail page, or resume the game. Callbacks run on the
 * main thread after the dialog is dismissed.
 */
public class QuitGameDialog extends Dialog {
    /**
     * Both the dialog's host and the context for every child view; show and dismiss also check
     * whether it is finishing.
     */
    private final Activity activity;
    /**
     * Called once per finish call: onQuit for the quit button, onCancel for every other path.
     */
    private final QuitGameCallback callback;

    public QuitGameDialog(Activity activity, QuitGameCallback callback) {
        super(activity);
        // Before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.callback = callback;
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The content text and the positive button text are read from JumpTarget once, during
        // construction, so settings stored later only show in a newly built dialog.
        root.addView(createTitleBar());
        root.addView(createContent());
        root.addView(createButtonBar());
        setContentView(root, new ViewGroup.LayoutParams(
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs when the dialog is cancelled, as by Back; the plain dismiss inside finish does not
        // trigger it, so each path reports to the callback once.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StatisticsAgent.getInstance().onEvent("退出", "取消退出游戏");
                finish(false);
            }
        });
    }

    /** Skipped over a finishing activity and while already showing. */
    @Override
    public void show() {
        if (activity.isFinishing() || isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Mirrors show: over a finishing activity the dialog is left as it is, but finish still
        // posts the callback; an unshown dialog is skipped, so finish can call this without
        // checking.
        if (activity.isFinishing() || !isShowing()) {
            return;
        }
        super.dismiss();
    }

    private View createTitleBar() {
        RelativeLayout titleBar = new RelativeLayout(activity);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_title_height)));
        // The close icon is square, right-aligned, vertically centred and inset by the shared
        // dialog margin.
        int size = ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_close_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_margin);
        ImageView close = new ImageView(activity);
        close.setLayoutParams(params);
        UiUtils.setStateBackground(close, ResourceUtils.getDrawable(ResourceIds.drawable.close_normal),
                ResourceUtils.getDrawable(ResourceIds.drawable.close_press));
        // Same effect as Back: records a cancel event and resumes the game.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgent.getInstance().onEvent("退出", "取消退出游戏");
                finish(false);
            }
        });
        titleBar.addView(close);
        return titleBar;
    }

    private View createContent() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same inset on both sides of the content text.
        params.leftMargin = ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_content_margin);
        params.rightMargin = params.leftMargin;
        TextView text = new TextView(activity);
        text.setLayoutParams(params);
        // The text may hold newlines that JumpTarget made from "<br />"; START aligns every line
        // to the reading-start side.
        text.setGravity(Gravity.START);
        text.setTextColor(0xff565656);
        text.setText(JumpTarget.getInstance().getContentText());
        return text;
    }

    private View createButtonBar() {
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_button_bar_height)));
        // outer sits at the row's edges and inner between the buttons: the positive button gets
        // (outer, inner) and the quit button (inner, outer).
        int outer = ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_button_outer_margin);
        int inner = ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_button_inner_margin);
        // Positive button: its text comes from JumpTarget, and onPositive decides its action at
        // click time.
        bar.addView(createButton(JumpTarget.getInstance().getButtonText(), outer, inner,
                ResourceIds.drawable.go_gamehall_normal, ResourceIds.drawable.go_gamehall_pressed,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPositive();
                    }
                }));
        // Quit button: its text comes from string resources; it records a quit event and reports
        // onQuit.
        bar.addView(createButton(ResourceUtils.getString(ResourceIds.string.gameservice_quit_game),
                inner, outer, ResourceIds.drawable.quit_game_normal, ResourceIds.drawable.quit_game_pressed,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsAgent.getInstance().onEvent("退出", "退出游戏");
                        finish(true);
                    }
                }));
        return bar;
    }

    /** The two buttons share the row equally; their margins mirror each other. */
    private Button createButton(String text, int leftMargin, int rightMargin, int normal, int pressed,
            View.OnClickListener listener) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ResourceUtils.getDimen(ResourceIds.dimen.gameservice_dialog_button_height), 1.0f);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        Button button = new Button(activity);
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        UiUtils.setStateBackground(button, ResourceUtils.getDrawable(normal), ResourceUtils.getDrawable(pressed));
        button.setOnClickListener(listener);
        return button;
    }

    private void onPositive() {
        // Read at click time, so it can differ from the quit type that was current when the button
        // text was read at construction.
        String type = JumpTarget.getInstance().getQuitType();
        // A type matching none of the four, such as a misspelt stored value, makes the click do
        // nothing and leaves the dialog open.
        if ("GameHallHome".equals(type)) {
            GameHallLauncher.launchGameHome(activity);
        } else if ("PlayGame".equals(type)) {
            StatisticsAgent.getInstance().onEvent("退出", "继续游戏");
            finish(false);
        } else if ("GameDetail".equals(type)) {
            GameHallLauncher.launchGameDetail(activity);
        } else if ("EventDetail".equals(type)) {
            GameHallLauncher.launchEventDetail(activity);
        }
    }

    /** Dismisses the dialog, then tells the game on the main thread: quit or carry on. */
    private void finish(final boolean quit) {
        // Dismissing first means that, in the usual case, the dialog is already closed when the
        // game's callback runs.
        dismiss();
        // quit is a final parameter so the posted Runnable can still read it when it runs later.
        ActivityTracker.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (quit) {
                    callback.onQuit();
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
