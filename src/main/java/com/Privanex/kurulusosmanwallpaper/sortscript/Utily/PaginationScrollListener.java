/*
 * Runs on every scroll of a grid and calls loadMoreItems once the last item is on screen. The
 * subclass keeps the loading state and the page limit and reports them through isLoading and
 * isLastPage.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Utily;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the last item of the grid comes into view.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final GridLayoutManager layoutManager;

    public PaginationScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Example: with 10 items, the first visible at position 4 and 6 children laid out, 6 + 4
        // reaches 10 and a page is requested. A negative first position means nothing is laid out
        // yet, so no page is asked for.
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0
                && layoutManager.getChildCount() + firstVisibleItemPosition >= layoutManager.getItemCount()) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
