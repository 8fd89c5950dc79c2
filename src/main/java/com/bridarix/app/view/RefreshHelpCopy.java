package com.bridarix.app.view;

import android.content.Context;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * Sets up a BGARefreshLayout with a plain pull-down header and load-more, and passes its
 * begin-refreshing and begin-loading-more to a MyCall. A load-more is ended here once loadMore()
 * has started it, so the next one can follow; the screens show their own loading row.
 */
public class RefreshHelpCopy implements BGARefreshLayout.BGARefreshLayoutDelegate {

    public interface MyCall {
        void refresh();

        void loadMore();
    }

    private final BGARefreshLayout refreshLayout;
    private final Context context;
    private MyCall myCall;

    public RefreshHelpCopy(BGARefreshLayout refreshLayout, Context context) {
        this.refreshLayout = refreshLayout;
        this.context = context;
    }

    /**
     * Gives the layout its delegate and its pull-down header with load-more on.
     *
     * @param showLoadingMoreView whether the layout shows its own "loading" footer while loading more
     */
    public void initRefreshLayout(boolean showLoadingMoreView) {
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        refreshLayout.setIsShowLoadingMoreView(showLoadingMoreView);
    }

    /**
     * Asks for load-more. initRefreshLayout has already turned it on for every screen, so this
     * changes nothing and, unlike BGARefreshLayout.beginLoadingMore(), starts no load: a load
     * before the first refresh would ask for page 2 before page 1.
     */
    public void beginLoadingMore() {
    }

    public void callBack(MyCall myCall) {
        this.myCall = myCall;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        if (myCall != null) {
            myCall.refresh();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        if (myCall == null) {
            return false;
        }
        myCall.loadMore();
        // the layout counts as loading only after this returns, so end it just after
        layout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.endLoadingMore();
            }
        });
        return true;
    }
}
