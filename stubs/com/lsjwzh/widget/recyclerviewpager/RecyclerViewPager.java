/*
 * Stand-in for the unserved com.lsjwzh:recyclerviewpager library, written for this project: a
 * RecyclerView that settles on one page at a time, with the one member the app calls,
 * getCurrentPosition().
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int requestedPosition;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void scrollToPosition(int position) {
        requestedPosition = position;
        super.scrollToPosition(position);
    }

    /** The page the pager has settled on, or the one last scrolled to before it is laid out. */
    public int getCurrentPosition() {
        View page = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        return page == null ? requestedPosition : getChildAdapterPosition(page);
    }
}
