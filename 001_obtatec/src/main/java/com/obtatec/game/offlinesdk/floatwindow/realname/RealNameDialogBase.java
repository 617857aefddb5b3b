/*
 * Provides the shared frame for the real-name dialogs. On first show, onCreate stacks a title bar
 * and the subclass's content in a vertical layout of fixed width. Subclasses supply the title bar
 * background, and any title views, through applyBackground, and the body through
 * createContentLayout. The back key and touches outside do not close the dialog, so it closes only
 * through the close button when that is shown, or through a subclass's own dismiss() call.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Dimens;
import com.obtatec.game.offlinesdk.floatwindow.res.values.Drawables;
import com.obtatec.gameservice.utils.ResourceUtils;
import com.obtatec.gameservice.utils.UiUtils;

/**
 * Base of the real-name dialogs: a title bar (background from the subclass, close button on the right,
 * hidden when {@link #hideCloseButton} is set) above the subclass's content.
 */
abstract class RealNameDialogBase extends Dialog {
	protected Activity activity;
	/** Read in onCreate, so subclasses may set it after super(). */
	protected boolean hideCloseButton = false;
	protected ImageView closeButton;

	public RealNameDialogBase(Activity activity) {
		super(activity);
		// Must run before any content is set; the dialog draws its own title bar in place of the
		// window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout dialogView = new LinearLayout(activity);
		dialogView.setOrientation(LinearLayout.VERTICAL);
		// The subclass hooks run here in onCreate, not in the base constructor, so fields a
		// subclass assigns in its own constructor are ready when its hooks use them.
		dialogView.addView(createTitleBar());
		dialogView.addView(createContentLayout());
		super.setContentView(dialogView, new ViewGroup.LayoutParams(
				ResourceUtils.getDimen(R.dimen.realname_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		// Together with the empty onBackPressed, this keeps the dialog open until dismiss() is
		// called.
		setCanceledOnTouchOutside(false);
	}

	private View createTitleBar() {
		RelativeLayout titleLayout = new RelativeLayout(activity);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtils.getDimen(Dimens.TITLE_BAR_HEIGHT)));
		// The close button is added before applyBackground runs, so views a subclass adds
		// afterwards are drawn on top of it where they overlap.
		titleLayout.addView(createCloseButton());
		applyBackground(titleLayout);
		return titleLayout;
	}

	private View createCloseButton() {
		closeButton = new ImageView(activity);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		laParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		laParams.addRule(RelativeLayout.CENTER_VERTICAL);
		laParams.rightMargin = ResourceUtils.getDimen(R.dimen.realname_close_margin_right);
		closeButton.setLayoutParams(laParams);
		UiUtils.setStateBackground(closeButton, ResourceUtils.getDrawable(Drawables.CLOSE_NORMAL),
				ResourceUtils.getDrawable(Drawables.CLOSE_PRESSED));
		if (hideCloseButton) {
			closeButton.setVisibility(View.GONE);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls dismiss() rather than cancel(), so an OnCancelListener set on the dialog
				// does not fire for this button.
				dismiss();
			}
		});
		return closeButton;
	}

	/** Sets the title bar's background (and may add to the title bar, a RelativeLayout). */
	protected abstract void applyBackground(View titleLayout);

	protected abstract View createContentLayout();

	// The back key does not close the dialog
	@Override
	public void onBackPressed() {
	}
}
