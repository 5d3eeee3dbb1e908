/*
 * Stand-in for com.aspsine.swipetoloadlayout.OnLoadMoreListener (the SwipeToLoadLayout library),
 * which no registry serves. The app's day-page screens implement it; the app loads more pages from
 * its own RecyclerView scroll listener, and nothing in the app calls onLoadMore() here.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
