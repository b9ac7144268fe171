package com.selvomex.bbcommunity.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a spinning progress indicator with a message under it. Its content is built in
 * code on a dark rounded panel, so it shows on a transparent window theme.
 */
public class LoadingDialog extends Dialog {

	private TextView tvContent;

	/**
	 * The theme sets up the window; the panel draws its own background.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		int pad = dp(context, 16);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		panel.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 0xCC is 204/255, about 80 % opaque black.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dp(context, 8));
		panel.setBackgroundDrawable(bg);

		ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		panel.addView(progress, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		tvContent = new TextView(context);
		tvContent.setTextColor(Color.WHITE);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvContent.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(context, 10);
		panel.addView(tvContent, lp);

		setContentView(panel);
	}

	/** Sets the message shown under the progress indicator. */
	public void setContent(String content) {
		tvContent.setText(content);
	}

	private static int dp(Context context, float value) {
		// Converts dp to pixels and truncates; for example, 16 dp at density 1.5 gives 24 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
