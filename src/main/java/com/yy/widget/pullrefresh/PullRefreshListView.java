/*
 * A ListView whose header grows with the content height as the user drags down at the top, and
 * whose footer grows with the bottom margin as the user drags up at the end. onTouchEvent damps
 * each move and feeds it to updateHeaderHeight or updateFooterMargin. On release it starts a
 * refresh or a load once past a threshold, then slides back with the one Scroller the header and
 * footer share. computeScroll applies the Scroller's value to whichever target mScrollingHeader
 * names. The listener learns of a refresh or load from startRefresh and startLoadMore.
 */
package com.yy.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.yy.R;

/**
 * A ListView with a pull-down-to-refresh header and a load-more footer (pulled up past the end,
 * or clicked). The listener is told to refresh or load; the owner then calls stopRefresh or
 * stopLoadMore. A click on the footer asks again even while loading: an owner that shows pages it
 * already holds never stops the load and keeps its own guard.
 */
public class PullRefreshListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Display states for setHeaderState and setFooterState; only the footer is ever set to FAILED.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_FAILED = 3;

    /**
     * Finger movement is divided by this, so a 90 px drag changes the header height or footer
     * margin by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;
    /** Pulled-up distance, in dp, past which releasing loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private final Scroller mScroller;
    /**
     * Raw Y of the previous touch event; -1 means none is tracked, and the next event seeds it.
     */
    private float mLastY = -1;
    /**
     * Target of the running slide: true for the header height, false for the footer margin, set by
     * whichever reset started the Scroller last.
     */
    private boolean mScrollingHeader;
    private IXListViewListener mListener;

    private final LinearLayout mHeaderView;
    private final View mHeaderContent;
    private final View mHeaderArrow;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderHintView;
    private final TextView mHeaderTimeView;
    /**
     * Height the header must exceed on release to refresh, and the height it slides back to while
     * refreshing.
     */
    private final int mHeaderHeight;
    private String mRefreshNormalHint;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh or closeHeader; it blocks a second refresh and
     * keeps the loading hint in place.
     */
    private boolean mPullRefreshing = false;

    private final LinearLayout mFooterView;
    private final View mFooterContent;
    private final View mFooterArrow;
    private final ProgressBar mFooterProgress;
    private final TextView mFooterHintView;
    private final int mPullLoadDelta;
    private String mLoadNormalHint;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mShowFooter = true;
    /**
     * Whether the footer row is in the list now, so it is added and removed at most once each.
     */
    private boolean mFooterAdded = false;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderContent = inflater.inflate(R.layout.pull_refresh_header, mHeaderView, false);
        // a list row of height 0 is measured as unspecified, so the row wraps and its content shrinks
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderArrow = mHeaderContent.findViewById(R.id.header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderContent.findViewById(R.id.header_progressbar);
        mHeaderHintView = (TextView) mHeaderContent.findViewById(R.id.header_hint_text);
        mHeaderTimeView = (TextView) mHeaderContent.findViewById(R.id.header_hint_time);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mRefreshNormalHint = getResources().getString(R.string.header_hint_refresh_normal);
        // Not selectable, and always at position 0, which the touch code checks with
        // getFirstVisiblePosition.
        addHeaderView(mHeaderView, null, false);
        setHeaderState(STATE_NORMAL);

        mFooterView = new LinearLayout(context);
        mFooterContent = inflater.inflate(R.layout.pull_refresh_footer, mFooterView, false);
        mFooterView.addView(mFooterContent);
        mFooterArrow = mFooterContent.findViewById(R.id.footer_arrow);
        mFooterProgress = (ProgressBar) mFooterContent.findViewById(R.id.footer_progressbar);
        mFooterHintView = (TextView) mFooterContent.findViewById(R.id.footer_hint_text);
        mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density);
        mLoadNormalHint = getResources().getString(R.string.footer_hint_load_normal);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setFooterState(STATE_NORMAL);
        // Only the content is hidden; the footer row stays in the list, and
        // setPullLoadEnable(true) shows it.
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it stays the last row.
        if (mShowFooter && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // The pull itself is gated on mEnablePullRefresh in onTouchEvent, not on this visibility.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Turning loading back on drops any load in progress from the view's side, without
            // telling the listener.
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /** Adds or removes the load-more footer row itself. */
    public void setPullLoadFooterView(boolean show) {
        mShowFooter = show;
        // Without an adapter only the wish is stored; setAdapter adds the row later.
        if (getAdapter() == null) {
            return;
        }
        if (show && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        } else if (!show && mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    /** The header's hint while it is being pulled. */
    public void setPullRefreshHintText(String text) {
        mRefreshNormalHint = text;
        // While refreshing the header shows the loading hint; the new text appears at the next
        // return to STATE_NORMAL.
        if (!mPullRefreshing) {
            mHeaderHintView.setText(text);
        }
    }

    /** The footer's hint while it waits to load more. */
    public void setLoadMoreText(String text) {
        mLoadNormalHint = text;
        if (!mPullLoading) {
            mFooterHintView.setText(text);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(getResources().getString(R.string.header_hint_refresh_time, time));
    }

    public void stopRefresh() {
        // The flag is cleared before resetHeaderHeight, so the header slides to 0; cleared
        // afterwards, it would slide to mHeaderHeight and stay open.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the hint and arrow change; the footer margin is left to the touch code.
            setFooterState(STATE_NORMAL);
        }
    }

    /** Ends loading more with the failure hint; clicking the footer tries again. */
    public void loadMoreFailed() {
        mPullLoading = false;
        setFooterState(STATE_FAILED);
    }

    /** Hides the header at once, ending any refresh in progress. */
    public void closeHeader() {
        mPullRefreshing = false;
        // Stops any slide, header or footer, since they share the Scroller, so that computeScroll
        // cannot overwrite the height set to 0 below.
        mScroller.forceFinished(true);
        setHeaderState(STATE_NORMAL);
        setHeaderHeight(0);
    }

    /** Opens the header and refreshes as if pulled, showing the given time as the last update. */
    public void startRefresh(String refreshTime) {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        setRefreshTime(refreshTime);
        // Scrolls the header into view before opening it to full height.
        setSelection(0);
        setHeaderHeight(mHeaderHeight);
        startRefresh();
    }

    /**
     * No guard here: each caller checks mEnablePullRefresh and mPullRefreshing first.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
        // In READY the arrow turns 180 degrees; in LOADING it gives way to the progress bar.
        mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mHeaderHintView.setText(R.string.header_hint_refresh_ready);
        } else if (state == STATE_LOADING) {
            mHeaderHintView.setText(R.string.header_hint_refresh_loading);
        } else {
            mHeaderHintView.setText(mRefreshNormalHint);
        }
    }

    private void setFooterState(int state) {
        mFooterArrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
        mFooterArrow.setRotation(state == STATE_READY ? 180 : 0);
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mFooterHintView.setText(R.string.footer_hint_load_ready);
        } else if (state == STATE_LOADING) {
            mFooterHintView.setText(R.string.header_hint_refresh_loading);
        } else if (state == STATE_FAILED) {
            mFooterHintView.setText(R.string.footer_hint_load_failed);
        } else {
            mFooterHintView.setText(mLoadNormalHint);
        }
    }

    private int getHeaderHeight() {
        // The content's layout height, 0 when closed; the header row wraps it, so the row's height
        // follows.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Clamped so that an upward drag on an open header stops at closed and never goes
        // negative.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The damped delta is truncated before it is added, so a 0.8 px step changes nothing.
        setHeaderHeight((int) delta + getHeaderHeight());
        if (!mPullRefreshing) {
            setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the growing header pinned at the top of the list.
        setSelection(0);
    }

    /** Slides the header back: to its full height while refreshing, else out of sight. */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // Nothing to do when closed, or when refreshing and not pulled past full height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        // Example: refreshing at height 200 with mHeaderHeight 120 scrolls from 200 by -80 to 120
        // over 400 ms; not refreshing, it scrolls from 200 by -200 to 0.
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollingHeader = true;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // The redraw calls computeScroll, which steps the slide.
        invalidate();
    }

    private int getFooterMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterMargin(float delta) {
        // Callers pass -deltaY / 1.8, so an upward drag grows the margin.
        setFooterMargin((int) delta + getFooterMargin());
        if (!mPullLoading) {
            setFooterState(getFooterMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    private void resetFooterMargin() {
        int margin = getFooterMargin();
        if (margin > 0) {
            mScrollingHeader = false;
            mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    private boolean isFooterAtEnd() {
        // True only when the footer row is in the list, loading is enabled, and the last row is
        // visible.
        return mFooterAdded && mEnablePullLoad && getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when DOWN was never seen, so the first move has a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header wins whenever the top row is visible and it is open or the finger
                // moves down; in a short list showing both ends, an upward drag shrinks an open
                // header before it can reach the footer.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (isFooterAtEnd() && (getFooterMargin() > 0 || deltaY < 0)) {
                    updateFooterMargin(-deltaY / OFFSET_RADIO);
                }
                break;
            // Up, cancel and any other action end the drag and clear mLastY.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release past full height starts the refresh once; resetHeaderHeight then
                    // slides it back to full height.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (isFooterAtEnd()) {
                    // A release with more than mPullLoadDelta of margin loads, unless a load is
                    // already running.
                    if (getFooterMargin() > mPullLoadDelta && !mPullLoading) {
                        startLoadMore();
                    }
                    resetFooterMargin();
                }
                break;
        }
        // Always passes the event on, so the list still scrolls and flings normally.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while the slide runs: each frame applies the current Y, and postInvalidate asks for
        // the next one.
        if (mScroller.computeScrollOffset()) {
            if (mScrollingHeader) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
