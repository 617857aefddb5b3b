/*
 * Builds the shake prompt dialog entirely in code: a vertical container pinned to the bottom holds
 * a layered image stack, a title, a close button and a spacer. The middle image switches between
 * two drawables through animationTask, which show posts on ActivityTracker and which then reposts
 * itself. The loop ends when the close button sets the dismissed flag or the dialog is no longer
 * showing, so a back-key cancel also stops it. Each show resets the flag, so a reopened dialog
 * animates again.
 */
package com.obtatec.game.offlinesdk.floatwindow.floatwindows;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.gameservice.utils.ResourceIds;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.ResourceUtils;

/**
 * Dialog at the bottom of the screen with a two-frame shake animation, a title and a close button.
 * The animation switches frames every 300 ms until the dialog is closed.
 */
public class ShackDialog extends Dialog {

    private Activity activity;
    private LinearLayout container;
    // 标识当前窗口是否已经被隐藏
    private boolean dismissed = false;

    private ImageView animatedImage;
    private RelativeLayout rootLayout;
    /**
     * Both frames are loaded when the dialog is constructed, and the animation picks one by the
     * parity of frameIndex.
     */
    private Drawable[] frames = {ResourceUtils.getDrawable(ResourceIds.drawable.shackFrameFirst),
            ResourceUtils.getDrawable(ResourceIds.drawable.shackFrameSecond)};
    private int frameIndex = 0;

    public ShackDialog(Activity activity) {
        // Theme_Wallpaper is a platform theme; the window width and gravity are set later in
        // onCreate.
        this(activity, android.R.style.Theme_Wallpaper);
    }

    private ShackDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // createContainer sets the container field, so it must run before the addView calls below.
        super.setContentView(createContainer());

        setWindowGravity(Gravity.BOTTOM);

        // 背景图片
        container.addView(createImageStack());
        // 摇一摇文字
        container.addView(createTitle());
        // 关闭按钮
        container.addView(createCloseButton());
        // 辅助弹性布局
        container.addView(createSpacer());

        // Touches outside do not close it; the close button and back do.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        dismissed = false;
        // 执行摇一摇动画
        ActivityTracker.getInstance().post(animationTask, 300);
    }

    /**
     * Sets the width as well as the gravity, so every call also applies the short-side width.
     */
    public void setWindowGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = gravity;
        lp.width = getDialogWidth();
        window.setAttributes(lp);
    }

    /**
     * Returns the shorter screen side, so the dialog fits in either orientation. Example:
     * 1080x1920 and 1920x1080 both give 1080.
     */
    private int getDialogWidth() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width < height) {
            return width;
        } else {
            return height;
        }
    }

    private View createContainer() {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        container = new LinearLayout(activity);
        container.setGravity(Gravity.BOTTOM);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(params);
        // An alpha of 5 out of 255 leaves the container white at about 2% opacity.
        container.setBackgroundColor(Color.argb(5, 255, 255, 255));
        return container;
    }

    /**
     * Without layout rules a RelativeLayout places all children at its top-left corner, so the
     * three images overlap and the later ones draw on top.
     */
    private RelativeLayout createImageStack() {
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        rootLayout = new RelativeLayout(activity);
        rlParams.gravity = Gravity.CENTER_HORIZONTAL;
        rootLayout.setLayoutParams(rlParams);

        // 图片添加顺序：背景图、动画图、前景图
        rootLayout.addView(createBackgroundImage());
        rootLayout.addView(createAnimatedImage());
        rootLayout.addView(createForegroundImage());
        return rootLayout;
    }

    private ImageView createAnimatedImage() {
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        animatedImage = new ImageView(activity);
        animatedImage.setLayoutParams(ivParams);
        // frameIndex is 0 here, so the first frame shows until the first tick.
        animatedImage.setImageDrawable(frames[frameIndex]);
        return animatedImage;
    }

    private ImageView createBackgroundImage() {
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(ivParams);
        // 背景图片
        imageView.setImageDrawable(ResourceUtils.getDrawable(ResourceIds.drawable.shackBackground));
        return imageView;
    }

    private ImageView createForegroundImage() {
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(ivParams);
        // 前景图片
        imageView.setImageDrawable(ResourceUtils.getDrawable(ResourceIds.drawable.shackForeground));
        return imageView;
    }

    private TextView createTitle() {
        LayoutParams tvParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        TextView textView = new TextView(activity);
        tvParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvParams.topMargin = ResourceUtils.getDimen(ResourceIds.dimen.shackMarginTop);
        textView.setLayoutParams(tvParams);
        // 标题
        textView.setText(ResourceIds.string.shackTitle);
        // The dimension is already in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(ResourceIds.dimen.shackTextSize));
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        return textView;
    }

    private ImageView createCloseButton() {
        LayoutParams ivParams = new LayoutParams(
                ResourceUtils.getDimen(ResourceIds.dimen.shackCloseSize),
                ResourceUtils.getDimen(ResourceIds.dimen.shackCloseSize)
        );
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(ivParams);
        // ivParams is the same object already set on the view, so these later changes still apply.
        ivParams.gravity = Gravity.CENTER_HORIZONTAL;
        ivParams.topMargin = ResourceUtils.getDimen(ResourceIds.dimen.shackMarginTop);
        imageView.setImageDrawable(createCloseDrawable());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and the cancel stop the animation at once. A dismiss from anywhere else
                // leaves dismissed false and relies on the isShowing check.
                dismiss();
                dismissed = true;
                // 停止执行摇一摇动画
                ActivityTracker.getInstance().cancel(animationTask);
                StatisticsAgent.getInstance().onEvent(
                        "\u60ac\u6d6e\u7a97",
                        "\u5173\u95ed\u6447\u4e00\u6447\u52a8\u753b"
                );

            }
        });
        return imageView;
    }

    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            // Checking isShowing too catches a back-key dismiss, which does not set the dismissed
            // flag.
            if (dismissed || !isShowing()) {
                /**
                 * 取消了执行摇一摇动画
                 */
                LogUtils.d("ShackDialog", "exit ===================");
                return;
            }
            // Odd ticks show the second frame and even ticks the first, so the image alternates
            // every 300 ms.
            frameIndex++;
            // 变换图片
            animatedImage.setImageDrawable(frames[frameIndex % 2]);

            // Reducing the counter to its parity once it passes 10000 keeps it small without
            // breaking the alternation. Example: 10001 becomes 1, so the next tick makes 2 and
            // shows frame 0, right after frame 1.
            if (10000 < frameIndex) {
                frameIndex %= 2;
            }

            ActivityTracker.getInstance().post(animationTask, 300);
        }
    };

    private Drawable createCloseDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching state, so the pressed image must come before
        // the empty state set, which matches any state.
        drawable.addState(
                new int[]{android.R.attr.state_pressed},
                ResourceUtils.getDrawable(ResourceIds.drawable.shackClosePressed)
        );
        drawable.addState(
                new int[]{},
                ResourceUtils.getDrawable(ResourceIds.drawable.shackCloseNormal)
        );

        return drawable;
    }

    private View createSpacer() {
        LayoutParams params = new LayoutParams(ResourceUtils.getDimen(ResourceIds.dimen.shackCloseSize),
                ResourceUtils.getDimen(ResourceIds.dimen.shackCloseSize));
        View spacer = new View(activity);
        spacer.setLayoutParams(params);
        // Sized like the close button and given the same top margin, so it adds that much empty
        // space below the button.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ResourceUtils.getDimen(ResourceIds.dimen.shackMarginTop);
        return spacer;
    }
}
