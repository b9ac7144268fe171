package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical layout around one content child from XML (an AdapterView such as ListView/GridView, or
 * a ScrollView). It adds its own header above and footer below that child. Pulling down while the
 * content is at its top shows the header and, past the header's height, calls
 * {@link OnHeaderRefreshListener#onHeaderRefresh}; pulling up while the content shows its end
 * shows the footer and calls {@link OnFooterRefreshListener#onFooterRefresh}. The screens end
 * either state with {@link #onHeaderRefreshComplete()} / {@link #onFooterRefreshComplete()}.
 * Both pulls are on until turned off.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int NO_PULL = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/** Drag resistance: the header moves by this share of the finger's move. */
	private static final float PULL_RATIO = 0.5f;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	private int mLastMotionY;
	private int mTouchSlop;
	private int mPullState = NO_PULL;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;

	private boolean mEnablePullTorefresh = true;
	private boolean mEnablePullLoadMoreDataStatus = true;
	private boolean mHeaderRemoved;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// 60 dp for both the header and the footer; for example, density 2 gives 120 px.
		int height = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderViewHeight = height;
		mFooterViewHeight = height;

		mHeaderProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(getContext());
		// statusRow reads mHeaderViewHeight, so the height must be set first.
		mHeaderView = statusRow(mHeaderProgress, mHeaderText);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// The header sits just above the visible area until a pull moves it in.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
		resetHeader();

		mFooterProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(getContext());
		mFooterView = statusRow(mFooterProgress, mFooterText);
		resetFooter();
	}

	private LinearLayout statusRow(ProgressBar progress, TextView text) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		progress.setVisibility(View.GONE);
		row.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// For example, 120 / 6 gives a 20 px gap between the spinner and the text.
		textParams.leftMargin = mHeaderViewHeight / 6;
		row.addView(text, textParams);
		return row;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer goes after the content child, below the visible area.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// Takes the first AdapterView or ScrollView child. With neither, isContentAtTop and
		// isContentAtBottom are false, so no pull ever starts.
		findContentView();
	}

	private void findContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
				return;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
				return;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Screen coordinates give the same value for a finger position in the intercept and in
		// onTouchEvent.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = NO_PULL;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				// The move restarts from this point, so the slop distance is not added to the
				// header's move.
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = NO_PULL;
			// Claiming the down brings the later moves here when no child took the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == NO_PULL) {
				// No child took the touch: decide the direction here, as the intercept does.
				if (isRefreshViewScroll(deltaY)) {
					mLastMotionY = y;
				}
				return true;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE && mHeaderState != REFRESHING) {
				// A top margin of 0 or more means the whole header has been pulled into view.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE && mFooterState != REFRESHING) {
				// The margin must reach a footer's height below the rest place; for example, 120 +
				// 120 means a margin of -240 or lower.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = NO_PULL;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Whether this move belongs to a pull: down while the content is at its top, or up while the
	 * content shows its end. Sets mPullState to the direction taken.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either refresh runs. Only the matching complete call ends a
		// refresh.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		// mLastMotionY stays at the down point, so the distance grows until it passes the slop.
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && mEnablePullTorefresh && !mHeaderRemoved && isContentAtTop()) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && mEnablePullLoadMoreDataStatus && isContentAtBottom()) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	private boolean isContentAtTop() {
		if (mAdapterView != null) {
			View child = mAdapterView.getChildAt(0);
			if (child == null) {
				// An empty AdapterView counts as being at its top and at its end, so it can be
				// pulled both ways.
				return true;
			}
			return mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop();
		}
		return mScrollView != null && mScrollView.getScrollY() == 0;
	}

	private boolean isContentAtBottom() {
		if (mAdapterView != null) {
			int count = mAdapterView.getChildCount();
			if (count == 0) {
				return true;
			}
			View lastChild = mAdapterView.getChildAt(count - 1);
			return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// The end is reached when the content height is at most the visible height plus
			// scrollY.
			return child == null || child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY();
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The text is set only when the state changes, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderText.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderText.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The same threshold as in onTouchEvent, so the text and the release agree.
		boolean released = Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight;
		if (released && mFooterState != RELEASE_TO_REFRESH) {
			mFooterText.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (!released && mFooterState != PULL_TO_REFRESH) {
			mFooterText.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header (and with it the content and footer) by a share of the finger's move. A
	 * pull down never goes above the header's rest place and a pull up never below it.
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Half the finger's move, truncated toward zero; for example, -120 + 41 * 0.5 = -99.5
		// gives -99.
		float newTopMargin = params.topMargin + deltaY * PULL_RATIO;
		if (mPullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 holds the whole header in view while the refresh runs.
		setHeaderTopMargin(0);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在刷新...");
		// The state is REFRESHING before the listener runs, so a complete call made inside it is
		// not overwritten.
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Pulls the content up by exactly the footer height, so the footer stays in view while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void resetHeader() {
		mHeaderState = PULL_TO_REFRESH;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText("下拉刷新");
	}

	private void resetFooter() {
		mFooterState = PULL_TO_REFRESH;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("上拉加载更多");
	}

	/**
	 * Ends a header refresh: hides the header again and makes the pull available.
	 */
	public void onHeaderRefreshComplete() {
		// Both refreshes end at the same rest margin, with the header just above the visible area.
		setHeaderTopMargin(-mHeaderViewHeight);
		resetHeader();
	}

	/**
	 * Ends a footer load: hides the footer again and makes the pull available.
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		resetFooter();
	}

	/**
	 * Takes the header out for good, so the view can no longer be pulled down. The emptied header
	 * stays above the visible area, as the footer pull still moves the content through it.
	 */
	public void removeHeaderView() {
		mHeaderRemoved = true;
		// INVISIBLE keeps the header's height and negative margin in the layout, which the footer
		// margin relies on. GONE would drop both and shift the content.
		mHeaderView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Checked only when a pull begins; a pull or refresh already running goes on.
	 */
	public void setEnablePullTorefresh(boolean enable) {
		mEnablePullTorefresh = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMoreDataStatus = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}
}
