/*
 * A collapsible section: a header row with left and right titles over a content area. Tapping the
 * header toggles the content and swaps the arrow on the right title, but only after
 * setOnclick(true); the listener receives serverType on each tap until content is added through
 * addContenLayout. Only the (Context, AttributeSet) constructor inflates the layout; the other two
 * leave every child view null.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.listener.OnExtendLayoutOnclikListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;

public class ExtendLinearLayout extends LinearLayout {

	private View view;
	private TextView tvLeftTitle;
	private TextView tvRightTitle;
	private LinearLayout llCotent;
	private RelativeLayout rlLayout;
	private boolean isOnclick = false;
	private String serverType = "";
	/**
	 * True while llCotent holds a view added through addContenLayout; while set, header taps no
	 * longer reach the listener.
	 */
	private boolean isCotains = false;
	private OnExtendLayoutOnclikListener listener;
	private Drawable drawableTop;
	private Drawable drawableBottom;

	public ExtendLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExtendLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExtendLinearLayout(Context context) {
		super(context);
	}

	private void init(Context context) {
		view = inflate(context, R.layout.view_subscribe, null);
		tvLeftTitle = (TextView) view.findViewById(R.id.tv_view_leftTitle);
		tvRightTitle = (TextView) view.findViewById(R.id.tv_view_rightTitle);
		llCotent = (LinearLayout) view.findViewById(R.id.ll_add_content);
		rlLayout = (RelativeLayout) view.findViewById(R.id.rl_view_layout);
		drawableTop = getResources().getDrawable(R.drawable.pic_top_selected);
		drawableBottom = getResources()
				.getDrawable(R.drawable.pic_bottom_default);
		// Bounds must be set here because setCompoundDrawables draws each drawable at the bounds
		// it already has.
		drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(),
				drawableTop.getMinimumHeight());
		drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(),
				drawableBottom.getMinimumHeight());
		rlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chanageRightImage();
				// Runs after the toggle, so the listener hears of the tap whether the content is
				// being opened or closed.
				if (!isCotains) {
					if (listener != null) {
						listener.onClick(serverType);
					}
				}
			}
		});
		addView(view);
	}

	private void chanageRightImage() {
		if (isOnclick) {
			tvRightTitle.setCompoundDrawablePadding(10);
			// Current visibility decides the direction: visible content becomes GONE with the
			// bottom arrow, anything else becomes VISIBLE with the top arrow.
			if (llCotent.getVisibility() == View.VISIBLE) {
				tvRightTitle.setCompoundDrawables(null, null, drawableBottom,
						null);
				llCotent.setVisibility(View.GONE);
			} else {
				tvRightTitle.setCompoundDrawables(null, null, drawableTop, null);
				llCotent.setVisibility(View.VISIBLE);
			}
			tvRightTitle.setCompoundDrawablePadding((int) (getResources()
					.getDimension(R.dimen.x30)));
			layouAnimation();
		}
	}

	/**
	 * Only toggles, so it hides the content only when it is visible and clicks are enabled; on a
	 * hidden section it shows it.
	 */
	public void hideCotentLayout() {
		chanageRightImage();
	}

	public void setContentLayoutParams(ViewGroup.LayoutParams params) {
		if (llCotent != null) {
			llCotent.setLayoutParams(params);
		}
	}

	public void setRightPetName(String petName) {
		if (ValidateHelper.isNotEmptyString(petName)) {
			tvRightTitle.setText(petName);
		} else {
			tvRightTitle.setText("");
		}
	}

	public void setLeftTitle(String leftTitle) {
		if (ValidateHelper.isNotEmptyString(leftTitle)) {
			tvLeftTitle.setText(leftTitle);
		}
	}

	private void layouAnimation() {
	}

	/**
	 * Removes earlier content first, so the area holds at most one child.
	 */
	public void addContenLayout(View v) {
		if (v != null) {
			llCotent.removeAllViews();
			llCotent.addView(v);
			isCotains = true;
			invalidate();
		}
	}

	public void removeContent() {
		if (view != null) {
			llCotent.removeAllViews();
			hideCotentLayout();
			isCotains = false;
		}
	}

	public void setOnclick(boolean isClick) {
		this.isOnclick = isClick;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public void setLinener(OnExtendLayoutOnclikListener listener) {
		this.listener = listener;
	}
}
