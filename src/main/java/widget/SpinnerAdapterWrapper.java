/*
 * Wraps a SpinnerAdapter so the spinner sizes itself to its current selection. getView is the only
 * method that changes anything: it swaps the requested position for the selected one. Every other
 * call goes straight to the wrapped adapter. Observers register on the wrapped adapter, so its
 * data changes reach the spinner directly.
 */
package widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * Wraps the adapter of a DynamicWidthSpinner. The closed spinner always shows the view of the
 * selected item, so the spinner is as wide as that item rather than the widest one. The drop-down
 * list and everything else come from the wrapped adapter.
 */
public final class SpinnerAdapterWrapper implements SpinnerAdapter {

    public final Spinner spinner;
    public final SpinnerAdapter adapter;

    public SpinnerAdapterWrapper(Spinner spinner, SpinnerAdapter adapter) {
        this.spinner = spinner;
        this.adapter = adapter;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows keep their own positions, so the open list still shows every item.
        return adapter.getDropDownView(position, convertView, parent);
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public final int getCount() {
        return adapter.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public final boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int selected = spinner.getSelectedItemPosition();
        // Spinner measures its width by asking for views at several positions. Answering each
        // request with the selected item makes every measured view that item's width. For example,
        // with item 2 selected, getView(0) becomes getView(2). A selection of -1, meaning nothing
        // is selected, falls back to the requested position.
        return adapter.getView(selected >= 0 ? selected : position, convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public final int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public final boolean isEmpty() {
        return adapter.isEmpty();
    }
}
