/*
 * Stand-in for com.aspsine.swipetoloadlayout.OnRefreshListener (the SwipeToLoadLayout library),
 * which no registry serves. The app's day-page screens implement it; the app's own pull-to-refresh
 * is android.support.v4.widget.SwipeRefreshLayout, and nothing in the app calls onRefresh() here.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
