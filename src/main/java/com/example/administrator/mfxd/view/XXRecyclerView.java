/*
 * Wraps XRecyclerView paging by registering itself as the loading listener and forwarding to the
 * caller's listener while tracking a page starting at 1. A refresh resets the page and disables
 * load-more, a load-more disables pull refresh, and setAfterFinish ends both indicators and
 * re-enables both.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class XXRecyclerView extends XRecyclerView implements XRecyclerView.LoadingListener {
    private LoadingListener listener;

    private int page = 1;

    public XXRecyclerView(Context context) {
        super(context);
    }

    public XXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLoadingListener(LoadingListener listener) {
        // Installs this object as the real listener so the paging bookkeeping runs before the
        // caller's.
        super.setLoadingListener(this);
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            setLoadingMoreEnabled(false);
            page = 1;
            listener.onRefresh();
        } else {
            refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (listener != null) {
            setPullRefreshEnabled(false);
            listener.onLoadMore();
        } else {
            loadMoreComplete();
        }
    }

    public int getPage() {
        return page;
    }

    public void reSetPage(){
        page=1;
    }

    /**
     * Call after a page loads successfully. For example, after a refresh the page is 1, and
     * success makes it 2 for the next load-more.
     */
    public void setAfterSuccess() {
        page++;
    }

    public void setAfterFinish(){
        finish();
    }

    private void finish() {
        refreshComplete();
        loadMoreComplete();
        setPullRefreshEnabled(true);
        setLoadingMoreEnabled(true);
    }
}
