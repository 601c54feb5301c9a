/*
 * Extends RecyclerView so that, when scrolling comes to rest with the last item completely
 * visible, it calls the registered OnLoadMoreListener. The public loading flag is set to true just
 * before that call and nothing here resets it, so no further load is requested until other code
 * sets it back to false. Linear and staggered grid layout managers are handled.
 */
package com.velmero.walker.moutiao.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import app.walker.core.ad.callback.OnLoadMoreListener;

public class LoadMoreRecyclerView extends RecyclerView {

    public OnLoadMoreListener loadMoreListener;
    public boolean loading = false;


    public LoadMoreRecyclerView(Context context) {
        super(context);
        initScrollListener(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollListener(context);

    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener(context);

    }

    public OnLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    /**
     * When an adapter is already set, its onAttachedToRecyclerView is called again so it sees the
     * newly installed layout manager.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout != null && getAdapter() != null) {
            getAdapter().onAttachedToRecyclerView(this);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called once by each constructor, so every instance carries exactly one such scroll listener.
     */
    public final void initScrollListener(Context context) {
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView == null || recyclerView.getLayoutManager() == null) {
                    return;
                }

                // Acts only once scrolling has stopped and no load is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {
                    LayoutManager layoutManager = recyclerView.getLayoutManager();

                    // Stays -1 for other layout managers; with zero items -1 equals getItemCount()
                    // - 1, so an empty list also triggers a load.
                    int lastVisibleItemPosition = -1;
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] positions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
                        // The highest position over all spans counts as the last one; for example
                        // spans reporting 7, 9 and -1 give 9.
                        lastVisibleItemPosition = Integer.MIN_VALUE;
                        for (int position : positions) {
                            if (position > lastVisibleItemPosition) {
                                lastVisibleItemPosition = position;
                            }
                        }
                    }


                    // For example with 20 items, a last completely visible position of 19 sets
                    // loading and calls onLoadMore.
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1 && loadMoreListener != null) {
                        loading = true;
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

}
