package com.selvomex.bbcommunity.ui.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical layout that makes its own list (the subclass's {@link #initContentView()}) with a
 * header above and a footer below. Pulling down while {@link #isTop()} and releasing past the
 * header's height calls {@link OnRefreshListener#onRefresh()}; a scroll that stops with
 * {@link #isShowFooterView()} true shows the footer and calls {@link OnLoadListener#onLoadMore()}.
 * {@link #onRefreshComplete()} and {@link #onLoadComplete()} end those states.
 */
public abstract class PullRefreshBase<T extends AbsListView> extends LinearLayout implements AbsListView.OnScrollListener {

    /** Drag resistance: the header comes in by the finger's move divided by this. */
    private static final float PULL_RATIO = 2f;

    /**
     * Set by the subclass in initContentView; it must not be null when that call returns.
     */
    protected T mContentView;

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private View mFooterView;
    /**
     * Header height in pixels (60dp). The header is hidden by a top margin of minus this height,
     * and the footer is 5/6 of it.
     */
    private int mHeaderHeight;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;

    private boolean mIsRefreshing;
    private boolean mIsLoading;
    private boolean mReleaseToRefresh;

    private int mTouchSlop;
    private float mDownY;
    /** Where the current pull began, or -1 while not pulling. */
    private float mPullStartY = -1;

    public PullRefreshBase(Context context) {
        this(context, null);
    }

    public PullRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Moves shorter than the touch slop count as taps or jitter, not pulls.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Must be set before statusRow runs, because statusRow sizes the text margin from it.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderText = new TextView(context);
        mHeaderView = statusRow(mHeaderProgress, mHeaderText);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText("下拉刷新");
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // A negative margin equal to the header's height keeps it just above the visible area.
        setHeaderTopMargin(-mHeaderHeight);

        // Runs inside the constructor, before any subclass field initialisers have run.
        initContentView();
        // Height 0 with weight 1 gives the list all space left between header and footer.
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        TextView footerText = new TextView(context);
        footerText.setText("加载中...");
        mFooterView = statusRow(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall), footerText);
        mFooterView.setVisibility(View.GONE);
        // 5/6 of the header, e.g. 60dp gives 50dp.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight * 5 / 6));
    }

    private LinearLayout statusRow(ProgressBar progress, TextView text) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A sixth of the header, e.g. 10dp.
        textParams.leftMargin = mHeaderHeight / 6;
        row.addView(text, textParams);
        return row;
    }

    /**
     * Whether the list shows its first item at its top edge, so a pull down may begin.
     */
    protected abstract boolean isTop();

    /**
     * Whether the list shows its last item, so more may be loaded.
     */
    protected abstract boolean isShowFooterView();

    /**
     * Makes {@link #mContentView}; called from the constructor.
     */
    protected abstract void initContentView();

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Each new touch clears the previous pull start.
                mPullStartY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture only for a downward move past the slop at the list's top while
                // idle. The pull starts from here, so the header does not jump by the slop.
                if (!mIsRefreshing && !mIsLoading && ev.getY() - mDownY > mTouchSlop && isTop()) {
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
                mDownY = ev.getY();
                mPullStartY = -1;
                // Claiming the down makes the following moves come here when no child took them.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pull has not started yet, e.g. on a touch that no child took: the same start
                // rule as in interception.
                if (mPullStartY < 0) {
                    if (!mIsRefreshing && !mIsLoading && ev.getY() - mDownY > mTouchSlop && isTop()) {
                        mPullStartY = ev.getY();
                    }
                    return true;
                }
                // With a 150px header, a 400px drag gives 400/2-150 = 50. The header is fully
                // shown at a 300px drag, and the max keeps it from going above hidden.
                int topMargin = Math.max((int) ((ev.getY() - mPullStartY) / PULL_RATIO) - mHeaderHeight, -mHeaderHeight);
                setHeaderTopMargin(topMargin);
                // A margin of 0 or more means the whole header is in view.
                mReleaseToRefresh = topMargin >= 0;
                mHeaderText.setText(mReleaseToRefresh ? "释放更新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or a move that never became a pull leaves the header alone.
                if (mPullStartY >= 0) {
                    mPullStartY = -1;
                    if (mReleaseToRefresh) {
                        mReleaseToRefresh = false;
                        mIsRefreshing = true;
                        // The header stays pinned while refreshing, and no new pull or load can
                        // start until onRefreshComplete.
                        setHeaderTopMargin(0);
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        mHeaderText.setText("正在刷新...");
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        setHeaderTopMargin(-mHeaderHeight);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderTopMargin(int topMargin) {
        // The params are set again so the changed margin triggers a new layout.
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    /**
     * Ends a refresh: hides the header again.
     */
    public void onRefreshComplete() {
        // Clearing the flag allows pulls and loads again.
        mIsRefreshing = false;
        setHeaderTopMargin(-mHeaderHeight);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText("下拉刷新");
    }

    /**
     * Ends loading more: hides the footer again.
     */
    public void onLoadComplete() {
        mIsLoading = false;
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads when a scroll by the user stops with the last item in view, while nothing else is
        // going on.
        if (scrollState == SCROLL_STATE_IDLE && mOnLoadListener != null && !mIsLoading && !mIsRefreshing
                && isShowFooterView()) {
            // Set before the callback, so a later idle during the load does not fire it again. It
            // stays set until onLoadComplete.
            mIsLoading = true;
            mFooterView.setVisibility(View.VISIBLE);
            mOnLoadListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
