/*
 * onTouchEvent turns vertical drags into header height or footer margin, and a release either
 * starts a refresh or load-more or springs them back. startRefresh and startLoadMore set the busy
 * flags mPullRefreshing and mPullLoading and call the listener; those flags block further pulls
 * and loads until stopRefresh or stopLoadMore clears them. resetHeaderHeight animates the header
 * back, to its full height while a refresh runs.
 */
package com.bridarix.app.util.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-down-to-refresh and load-more. It always has exactly one header row (the
 * refresh header, zero high unless pulled), so adapter position p is shown at list position p + 1.
 * Its footer row ("查看更多") loads more when tapped, when pulled up, or when the list is scrolled
 * to its end, while load-more is enabled. Each load or refresh runs until stopLoadMore() or
 * stopRefresh().
 */
public class XListView extends ListView {

    /**
     * Called from touch, tap or scroll handling; the list never ends a load by itself, so each
     * call must be followed by the matching stop method.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How much of a finger's move the header or footer follows. */
    private static final float OFFSET_RADIO = 1.8f;
    /** How far (px) the footer must be pulled up to load more on release. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListViewListener;
    /**
     * -1 means no position recorded; the first event of a gesture then sets it, so that event's
     * delta is zero.
     */
    private float mLastY = -1;

    // header: mHeaderContainer's height is how much of the 60dp mHeaderContent shows
    private final LinearLayout mHeaderContainer;
    private final LinearLayout mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final ProgressBar mHeaderProgress;
    /**
     * 60dp in pixels: the full header height, and the pull past which releasing starts a refresh.
     */
    private final int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // footer: mFooterContent's bottom margin is how far it is pulled up
    private final LinearLayout mFooterView;
    private final LinearLayout mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    private boolean mEnablePullLoad;
    /**
     * Set while a load-more runs; stops tap, scroll and pull from starting a second one.
     */
    private boolean mPullLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderViewHeight = (int) (60 * density);

        LinearLayout headerRow = new LinearLayout(context);
        mHeaderContainer = new LinearLayout(context);
        // Bottom gravity pins the 60dp content to the container's bottom, so a short container
        // shows the lower part of the content as it is pulled into view.
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, so the header row takes no room until pulled.
        headerRow.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextColor(Color.DKGRAY);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setTextSize(12);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        mHeaderContent.addView(texts);
        // isSelectable false keeps the header out of item clicks and selection.
        addHeaderView(headerRow, null, false);

        mFooterView = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress);
        mFooterHint = new TextView(context);
        mFooterHint.setTextColor(Color.DKGRAY);
        mFooterContent.addView(mFooterHint);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer row stays in the list even when load-more is off; setPullLoadEnable only
        // hides its content, so getCount always includes it.
        addFooterView(mFooterView, null, false);
        setPullLoadEnable(false);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes header and footer, so the last position is the footer, visible
                // only at the list's end; startLoadMore ignores the call when load-more is off or
                // already running.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** Turns pull-down refresh on or off; when off the header never shows. */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** Turns load-more on or off; when off the footer shows nothing and does nothing. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(false, "查看更多");
        } else {
            // GONE collapses the content, so the footer row shrinks to nothing.
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText("下拉刷新");
            // mPullRefreshing is cleared first, so the animation runs to 0 and shuts the header.
            resetHeaderHeight();
        }
    }

    /** Ends a load-more: the footer shows "查看更多" again. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(false, "查看更多");
        }
    }

    /** The header's "last refreshed" line. */
    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次更新时间：" + time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header follows a drag only at the top of the list and outside a refresh;
                // once open it also follows upward moves, so it can be pushed back shut.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || deltaY > 0)) {
                    // Moves are damped by 1.8: a 90px finger move adds 50px of header.
                    setHeaderHeight((int) (headerHeight() + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(headerHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list at its top while the header grows, so the drag stretches the
                    // header instead of scrolling.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (footerMargin() > 0 || deltaY < 0)) {
                    // Upward moves have a negative delta, so subtracting grows the margin; e.g. a
                    // 108px move up adds 60px, past the 50px threshold.
                    setFooterMargin((int) (footerMargin() - deltaY / OFFSET_RADIO));
                    setFooterState(false, footerMargin() > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
                }
                break;
            // Any other action (up, cancel, pointer changes) ends the drag, and the next move
            // starts from a fresh position.
            default:
                mLastY = -1;
                if (headerHeight() > 0) {
                    // A release beyond the full 60dp starts a refresh; either way the header then
                    // animates to full height or shut, depending on mPullRefreshing.
                    if (mEnablePullRefresh && !mPullRefreshing && headerHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (footerMargin() > 0) {
                    // Read before the margin resets, since resetting makes footerMargin 0.
                    boolean load = footerMargin() > PULL_LOAD_MORE_DELTA;
                    resetFooterMargin();
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The flag is set before the listener is called, so a stopRefresh made inside onRefresh takes
     * effect.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(true, "正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setFooterState(boolean loading, String hint) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(hint);
    }

    private int headerHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamped at 0: a header pushed past shut stays closed instead of taking a negative
        // height.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    /** Slides the header to its full height while refreshing, otherwise shut. */
    private void resetHeaderHeight() {
        // Reads mPullRefreshing when called, so startRefresh must run first for the header to stay
        // open.
        int to = mPullRefreshing ? mHeaderViewHeight : 0;
        ValueAnimator animator = ValueAnimator.ofInt(headerHeight(), to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private int footerMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void resetFooterMargin() {
        setFooterMargin(0);
    }
}
