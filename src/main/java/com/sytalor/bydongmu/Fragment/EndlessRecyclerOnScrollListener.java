/*
 * Calls onLoadMore when a scroll that moved the content forward comes to rest with the last item
 * fully on screen. onScrolled records the direction of the latest scroll step, and
 * onScrollStateChanged reads it once the list goes idle, so a subclass only supplies onLoadMore.
 */
package com.sytalor.bydongmu.Fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener{
    /**
     * Holds whether the last dy was positive; a last step with dy <= 0 leaves it false, so pulling
     * back at the bottom triggers no load.
     */
    private   boolean  isSlidingUpward  =   false ;


    @Override
    public   void  onScrollStateChanged(RecyclerView recyclerView,   int  newState) {
        super .onScrollStateChanged(recyclerView, newState);
        // The cast needs the RecyclerView to use a LinearLayoutManager or a subclass of it.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Only a completely visible row counts, so with 10 items position 9 must be fully shown,
        // not just peeking.
        int lastVisibleItemPosition = linearLayoutManager. findLastCompletelyVisibleItemPosition();

        // 新状态为未滑动状态，并且有滑动动作，并且当前项为最后一项
        if  (newState == recyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == linearLayoutManager.getItemCount() - 1 && isSlidingUpward) {
            onLoadMore();
            // RecycleView滑动到底部加载更多
        }
    }



    @Override
    public   void  onScrolled(RecyclerView recyclerView,   int  dx,   int  dy) {
        super .onScrolled(recyclerView, dx, dy);
        // 当dy>0时，为向上滑动，当dy<0时，为向下滑动
        isSlidingUpward = dy > 0;
    }

    public abstract void onLoadMore();
}
