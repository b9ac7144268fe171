package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;

/**
 * Text that collapses to maxCollapsedLines lines (attribute, default 3) with a toggle under it
 * ("全文" / "收起"). The toggle shows only when the text is longer than that. In a list, setText
 * takes the adapter's SparseBooleanArray and the row position, so each row keeps its own
 * collapsed state (collapsed until toggled) when views are recycled. The text and toggle views
 * are built in code.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int DEFAULT_MAX_COLLAPSED_LINES = 3;

	private TextView tvText;
	private TextView tvToggle;
	private int maxCollapsedLines = DEFAULT_MAX_COLLAPSED_LINES;
	private boolean collapsed = true;
	private SparseBooleanArray collapsedStatus;
	private int position;

	public ExpandableTextView(Context context) {
		super(context);
		init(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
			maxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines,
					DEFAULT_MAX_COLLAPSED_LINES);
			a.recycle();
		}
		setOrientation(VERTICAL);
		tvText = new TextView(context);
		tvText.setEllipsize(TextUtils.TruncateAt.END);
		addView(tvText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tvToggle = new TextView(context);
		tvToggle.setGravity(Gravity.CENTER_VERTICAL);
		tvToggle.setTextColor(getResources().getColor(R.color.font_85bc50));
		tvToggle.setVisibility(GONE);
		tvToggle.setOnClickListener(this);
		addView(tvToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows text in a list row: the row's collapsed state is read from collapsedStatus at position
	 * (true when absent), and toggling writes it back there.
	 */
	public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
		this.collapsedStatus = collapsedStatus;
		this.position = position;
		// Rows not yet in the array start collapsed.
		collapsed = collapsedStatus.get(position, true);
		tvText.setText(text);
		// Null or empty text hides the whole view, toggle included.
		setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		// Only the toggle has this listener, so taps on the text do nothing.
		collapsed = !collapsed;
		// Without setText's array, the state lives only in this view and is lost when the view is
		// reused.
		if (collapsedStatus != null) {
			collapsedStatus.put(position, collapsed);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with all lines first to learn whether the text needs the toggle at all.
		tvToggle.setVisibility(GONE);
		tvText.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With no more than maxCollapsedLines lines, the toggle stays hidden and the text shows in
		// full, whatever the state. With the default of 3, a 3-line text gets no toggle.
		if (tvText.getLineCount() <= maxCollapsedLines) {
			return;
		}
		if (collapsed) {
			// The cut text ends in an ellipsis, because of TruncateAt.END set in init.
			tvText.setMaxLines(maxCollapsedLines);
			tvToggle.setText("全文");
		} else {
			tvToggle.setText("收起");
		}
		tvToggle.setVisibility(VISIBLE);
		// Measured again because the line limit and the toggle changed, so the height includes the
		// toggle.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
