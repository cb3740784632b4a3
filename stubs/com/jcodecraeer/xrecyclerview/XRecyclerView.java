// Stands in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView with a refresh-header row at position 0, pull to refresh and load more.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = -10001;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, loadingMore;
    private float downY;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) { super(context); }

    public XRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setLoadingListener(LoadingListener listener) { loadingListener = listener; }

    public void setPullRefreshEnabled(boolean enabled) { pullRefreshEnabled = enabled; }

    public void setLoadingMoreEnabled(boolean enabled) { loadingMoreEnabled = enabled; }

    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) loadingListener.onRefresh();
    }

    /**
     * Does nothing in this stub, unlike XRecyclerView, whose refreshComplete hides the refresh
     * header and resets its state.
     */
    public void refreshComplete() {
    }

    public void loadMoreComplete() { loadingMore = false; }

    /** The adapter is shown behind one header row, so its rows sit at adapter position + 1. */
    @Override
    public void setAdapter(Adapter adapter) { super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter)); }

    /** Pulling down from the top of the list by a fifth of its height refreshes it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) downY = e.getY();
        else if (e.getAction() == MotionEvent.ACTION_UP && atTop() && e.getY() - downY > getHeight() / 5f) refresh();
        return super.dispatchTouchEvent(e);
    }

    /** The header row shows at the top (canScrollVertically(-1) stays true past the empty header). */
    private boolean atTop() {
        View first = getChildAt(0);
        return first == null || getChildAdapterPosition(first) == 0 && first.getTop() >= 0;
    }

    /** Scrolling down until the last row shows loads more. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && loadingMoreEnabled && !loadingMore && loadingListener != null && getChildCount() > 0
                && getChildAdapterPosition(getChildAt(getChildCount() - 1)) == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @SuppressWarnings("unchecked")
    private static class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override public void onChanged() { notifyDataSetChanged(); }
                @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start + 1, count); }
                @Override public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start + 1, count, payload); }
                @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start + 1, count); }
                @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start + 1, count); }
                @Override public void onItemRangeMoved(int from, int to, int count) { notifyItemMoved(from + 1, to + 1); }
            });
        }

        /**
         * Only the header row is added here; XRecyclerView also counts a load-more footer row when
         * loading more is enabled.
         */
        @Override public int getItemCount() { return inner.getItemCount() + 1; }

        @Override public int getItemViewType(int position) { return position == 0 ? TYPE_REFRESH_HEADER : inner.getItemViewType(position - 1); }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_REFRESH_HEADER) return inner.onCreateViewHolder(parent, viewType);
            // The header is an empty zero-height View, where XRecyclerView shows an arrow and a
            // progress indicator while pulling.
            View header = new View(parent.getContext());
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            return new ViewHolder(header) {};
        }

        @Override public void onBindViewHolder(ViewHolder holder, int position) { if (position > 0) inner.onBindViewHolder(holder, position - 1); }

        @Override public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) { if (position > 0) inner.onBindViewHolder(holder, position - 1, payloads); }
    }
}
