/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshListView):
 * a PullToRefreshBase around a ListView, usable from XML layouts. The ListView carries the pull
 * indicator as its one header row, so clicked positions run one ahead of the adapter's items
 * (the callers' adapters read mData.get(position - 1)).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs, View startIndicator, View endIndicator) {
        // The XML attributes (divider, selector, ...) go to the list too; its own id keeps
        // findViewById(layout id) finding this wrapper.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(startIndicator, null, false);
        listView.addFooterView(endIndicator, null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The indicator rows take no height when hidden, so the list may lay out from the first
        // item without them and still be at its top (or end).
        if (listView.getFirstVisiblePosition() > listView.getHeaderViewsCount()) {
            return false;
        }
        View first = listView.getChildAt(0);
        return first == null || first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (listView.getLastVisiblePosition() < listView.getCount() - 1 - listView.getFooterViewsCount()) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
