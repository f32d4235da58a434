/*
 * Adds its own scroll listener to the inner RecyclerView and calls OnLoadMoreListener.loadMore
 * once the last visible row is within ROWS_BEFORE_END of the end. enableLoadmore arms the check
 * and resets the counter, and disableLoadmore turns it off. requestedItemCount blocks another call
 * until the adapter holds more items than at the previous request, which keeps one page from being
 * asked for twice.
 */
package fr.jallevik.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

/**
 * UltimateRecyclerView that asks for the next page a few rows before the end of the list instead
 * of at the very last row, so the next page is usually there before the user reaches the end.
 * Only a downward scroll by the user asks; a new request waits until the previous one added rows.
 */
public class UltimateRecyclerViewEarlierLoadMore extends UltimateRecyclerView {

    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private static final int ROWS_BEFORE_END = 5;

    /**
     * This listener is separate from the library's own, since enableLoadmore does not call super.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    /**
     * Item count when the last page was asked for; the next request needs more items than this.
     */
    private int requestedItemCount;

    public UltimateRecyclerViewEarlierLoadMore(Context context) {
        super(context);
        init();
    }

    public UltimateRecyclerViewEarlierLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UltimateRecyclerViewEarlierLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // mRecyclerView is the inner list inherited from UltimateRecyclerView; the listener goes
        // on it, not on this wrapper view.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Layout passes report (0, 0); only a scroll towards the end counts.
                if (dy > 0) {
                    checkLoadMore(recyclerView);
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Replaces the library's end-of-list trigger by this view's own scroll listener.
     * reenableLoadmore also comes through here.
     */
    @Override
    public void enableLoadmore() {
        loadMoreEnabled = true;
        // The reset lets the first scroll near the end ask again even when the list already holds
        // items, for example after it was reloaded.
        requestedItemCount = 0;
    }

    @Override
    public void disableLoadmore() {
        // Unlike enableLoadmore, this calls super, so the library's own load-more is switched off
        // as well.
        super.disableLoadmore();
        loadMoreEnabled = false;
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        if (!loadMoreEnabled || onLoadMoreListener == null || recyclerView.getAdapter() == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // With 20 items the trigger fires at a last visible position of 14 or more (20 - 1 - 5).
        // After the call requestedItemCount is 20, so further scrolling does nothing until the
        // list holds 21 or more. A page that adds nothing leaves the check blocked until
        // enableLoadmore.
        if (itemCount > requestedItemCount && lastVisiblePosition >= itemCount - 1 - ROWS_BEFORE_END) {
            requestedItemCount = itemCount;
            onLoadMoreListener.loadMore(itemCount, lastVisiblePosition);
        }
    }

    public interface OnLoadMoreListener {
        /**
         * The listener receives the item count at the request and the last visible position that
         * triggered it.
         */
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }
}
