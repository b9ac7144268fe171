package com.selvomex.bbcommunity.ui.views.bgapull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Vertical layout around one content child from XML (a ListView/GridView, a ScrollView or any
 * other view). {@link #setRefreshViewHolder} puts the holder's header above the child and its
 * load-more footer below it. Pulling down while the content is at its top and releasing past the
 * header's height starts a refresh ({@link BGARefreshLayoutDelegate#onBGARefreshLayoutBeginRefreshing});
 * reaching the end of the content starts loading more
 * ({@link BGARefreshLayoutDelegate#onBGARefreshLayoutBeginLoadingMore}, which answers whether it
 * loads). {@link #endRefreshing()} and {@link #endLoadingMore()} end those states.
 */
public class BGARefreshLayout extends LinearLayout {

	/**
	 * These are the pull states. Loading more is kept apart in mIsLoadingMore; the two never run
	 * together, since each refuses to start while the other runs.
	 */
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PULL_DOWN = 1;
	private static final int STATUS_RELEASE_REFRESH = 2;
	private static final int STATUS_REFRESHING = 3;

	/** Drag resistance: the header comes in by the finger's move divided by this. */
	private static final float PULL_RATIO = 1.8f;

	private BGARefreshViewHolder mRefreshViewHolder;
	private BGARefreshLayoutDelegate mDelegate;
	/** Holds the holder's header; its top padding hides or shows it. */
	private LinearLayout mWholeHeaderView;
	private int mRefreshHeaderViewHeight;
	private View mLoadMoreFooterView;
	private View mContentView;

	private int mCurrentRefreshStatus = STATUS_IDLE;
	private boolean mIsLoadingMore;

	private int mTouchSlop;
	private float mDownY;
	/** Where the current pull began, or -1 while not pulling. */
	private float mPullStartY = -1;

	public BGARefreshLayout(Context context) {
		super(context);
		init();
	}

	public BGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BGARefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mWholeHeaderView = new LinearLayout(getContext());
		mWholeHeaderView.setOrientation(LinearLayout.VERTICAL);
		// Added at index 0, so the header holder always comes before the XML child;
		// onFinishInflate relies on that order.
		addView(mWholeHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children: the header holder added in init, then the content child from XML.
		mContentView = getChildAt(1);
		// Without an XML child mContentView stays null. The content is then never at its top or
		// bottom, so neither a pull nor load-more starts.
		if (mContentView != null) {
			// The content takes the room the header and footer leave.
			LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
			params.height = 0;
			params.weight = 1;
			mContentView.setLayoutParams(params);
			// This takes the list's only scroll listener; a listener set on the list later
			// replaces this load-more check.
			if (mContentView instanceof AbsListView) {
				((AbsListView) mContentView).setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Checked only when scrolling stops, so a fling that ends at the last row
						// asks once.
						if (scrollState == SCROLL_STATE_IDLE && isContentAtBottom()) {
							beginLoadingMore();
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}
				});
			}
		}
	}

	/**
	 * Sets the holder that supplies the header and footer; replaces any earlier one.
	 */
	public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
		mRefreshViewHolder = refreshViewHolder;
		mWholeHeaderView.removeAllViews();
		View header = refreshViewHolder.getRefreshHeaderView();
		// A view can have only one parent, so a header used by an earlier layout is detached
		// first. That parent must be a LinearLayout for the cast.
		if (header.getParent() != null) {
			((LinearLayout) header.getParent()).removeView(header);
		}
		mWholeHeaderView.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Measured unconstrained before layout, so its height is known in time to hide it at once.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mRefreshHeaderViewHeight = header.getMeasuredHeight();
		// A negative top padding equal to the height moves the header fully out of sight.
		setHeaderPaddingTop(-mRefreshHeaderViewHeight);

		if (mLoadMoreFooterView != null) {
			removeView(mLoadMoreFooterView);
		}
		mLoadMoreFooterView = refreshViewHolder.getLoadMoreFooterView();
		if (mLoadMoreFooterView != null) {
			// Hidden until loading more begins.
			mLoadMoreFooterView.setVisibility(View.GONE);
			addView(mLoadMoreFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		mRefreshViewHolder.changeToIdle();
	}

	public void setDelegate(BGARefreshLayoutDelegate delegate) {
		mDelegate = delegate;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded for every touch, even one a child handles, because both the pull and the
			// upward push measure from it.
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A push upwards that ends with the content at its end asks for more, also when the
			// content is too short to scroll.
			if (mPullStartY < 0 && mDownY - ev.getY() > mTouchSlop && isContentAtBottom()) {
				beginLoadingMore();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts with no pull.
			mPullStartY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the touch from the child once the finger has moved down past the slop while
			// the content is at its top. The pull is measured from here, not from the down point,
			// so the header does not jump by the slop.
			if (canPullDown() && ev.getY() - mDownY > mTouchSlop) {
				mPullStartY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPullStartY = -1;
			// Claims the gesture, so later moves arrive here when no child took the down event.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullStartY < 0) {
				// No child took the touch: start the pull here once it goes far enough down.
				if (canPullDown() && ev.getY() - mDownY > mTouchSlop) {
					mPullStartY = ev.getY();
				}
				return true;
			}
			handlePullMove((int) (ev.getY() - mPullStartY));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a pull that actually started decides the outcome: a release past the header
			// refreshes, and a release short of it snaps back.
			if (mPullStartY >= 0) {
				mPullStartY = -1;
				if (mCurrentRefreshStatus == STATUS_RELEASE_REFRESH) {
					beginRefreshing();
				} else if (mCurrentRefreshStatus == STATUS_PULL_DOWN) {
					changeToIdle();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean canPullDown() {
		// No pull is allowed while refreshing or loading more, before a holder is set, or unless
		// the content is at its top.
		return mRefreshViewHolder != null && mCurrentRefreshStatus != STATUS_REFRESHING && !mIsLoadingMore
				&& isContentAtTop();
	}

	private void handlePullMove(int moveYDistance) {
		// For example, with a 120-pixel header and the finger 180 pixels down, 100 - 120 = -20, so
		// the header is 20 pixels short. At 216 pixels it reaches 0, and a release then refreshes.
		int paddingTop = Math.max((int) (moveYDistance / PULL_RATIO) - mRefreshHeaderViewHeight,
				-mRefreshHeaderViewHeight);
		setHeaderPaddingTop(paddingTop);
		// The scale is 0 while the header is hidden and 1 once it is fully shown or beyond. A
		// zero-height header counts as fully shown, which avoids dividing by zero.
		float scale = mRefreshHeaderViewHeight == 0 ? 1f
				: Math.min(1f, 1f * (paddingTop + mRefreshHeaderViewHeight) / mRefreshHeaderViewHeight);
		mRefreshViewHolder.handleScale(scale, moveYDistance);
		// The holder's state callbacks fire only when the state changes, not on every move.
		if (paddingTop >= 0) {
			if (mCurrentRefreshStatus != STATUS_RELEASE_REFRESH) {
				mCurrentRefreshStatus = STATUS_RELEASE_REFRESH;
				mRefreshViewHolder.changeToReleaseRefresh();
			}
		} else if (mCurrentRefreshStatus != STATUS_PULL_DOWN) {
			mCurrentRefreshStatus = STATUS_PULL_DOWN;
			mRefreshViewHolder.changeToPullDown();
		}
	}

	private void beginRefreshing() {
		mCurrentRefreshStatus = STATUS_REFRESHING;
		// The header is fully shown while refreshing.
		setHeaderPaddingTop(0);
		mRefreshViewHolder.changeToRefreshing();
		if (mDelegate != null) {
			mDelegate.onBGARefreshLayoutBeginRefreshing(this);
		}
	}

	private void changeToIdle() {
		mCurrentRefreshStatus = STATUS_IDLE;
		setHeaderPaddingTop(-mRefreshHeaderViewHeight);
		mRefreshViewHolder.changeToIdle();
	}

	/**
	 * Ends a refresh: hides the header and makes pulling available again.
	 */
	public void endRefreshing() {
		// Has no effect unless a refresh is running, so a repeated call changes nothing.
		if (mCurrentRefreshStatus == STATUS_REFRESHING) {
			mRefreshViewHolder.onEndRefreshing();
			changeToIdle();
		}
	}

	private void beginLoadingMore() {
		// Allows one load at a time, none during a refresh, and none until a delegate and a holder
		// with load-more enabled are set.
		if (mIsLoadingMore || mCurrentRefreshStatus == STATUS_REFRESHING || mDelegate == null
				|| mRefreshViewHolder == null || !mRefreshViewHolder.isLoadingMoreEnabled()) {
			return;
		}
		// Set before asking the delegate, so a call that arrives during its answer returns early.
		mIsLoadingMore = true;
		if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
			// Relies on a holder with load-more enabled having supplied the footer in
			// setRefreshViewHolder.
			mLoadMoreFooterView.setVisibility(View.VISIBLE);
			mRefreshViewHolder.changeToLoadingMore();
		} else {
			// The delegate has nothing more to load.
			mIsLoadingMore = false;
		}
	}

	/**
	 * Ends loading more: hides the footer and lets the end of the content ask again.
	 */
	public void endLoadingMore() {
		if (mIsLoadingMore) {
			mIsLoadingMore = false;
			mLoadMoreFooterView.setVisibility(View.GONE);
			mRefreshViewHolder.onEndLoadingMore();
		}
	}

	private void setHeaderPaddingTop(int paddingTop) {
		mWholeHeaderView.setPadding(0, paddingTop, 0, 0);
	}

	private boolean isContentAtTop() {
		if (mContentView instanceof AbsListView) {
			AbsListView list = (AbsListView) mContentView;
			View first = list.getChildAt(0);
			// An empty list counts as at the top. Otherwise item 0 must be the first row and not
			// be scrolled under the top padding.
			return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
		}
		if (mContentView instanceof ScrollView) {
			return mContentView.getScrollY() == 0;
		}
		// Any other view is at its top when it cannot scroll further up.
		return mContentView != null && !mContentView.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AbsListView) {
			AbsListView list = (AbsListView) mContentView;
			int count = list.getChildCount();
			// An empty list counts as at its end, so an empty screen can still ask for more.
			if (count == 0) {
				return true;
			}
			View last = list.getChildAt(count - 1);
			// The last item must be visible and its bottom inside the bottom padding, that is,
			// fully shown.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (mContentView instanceof ScrollView) {
			View child = ((ScrollView) mContentView).getChildAt(0);
			// A ScrollView without a child counts as at its end. Otherwise the scrolled-to bottom
			// must reach the child's height.
			return child == null || child.getMeasuredHeight() <= mContentView.getHeight() + mContentView.getScrollY();
		}
		return mContentView != null && !mContentView.canScrollVertically(1);
	}

	public interface BGARefreshLayoutDelegate {
		/**
		 * A pull down was released past the header: reload, then call endRefreshing.
		 */
		void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

		/**
		 * The content reached its end. Return true when more is being loaded (then call
		 * endLoadingMore), false when there is nothing to load.
		 */
		boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
	}
}
