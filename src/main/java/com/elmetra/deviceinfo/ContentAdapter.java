/*
 * Shows a list of strings in a RecyclerView, one plain TextView per row, with row i bound to the
 * list's element i.
 */
package com.elmetra.deviceinfo;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per entry, such as the "name : value" rows of ToStringUtil.buildObj.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
    private List<String> mRows;

    public ContentAdapter(List<String> rows) {
        // The list is kept by reference, not copied, so later changes to it show only after the
        // adapter is notified.
        mRows = rows;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvRow;

        public ViewHolder(TextView view) {
            super(view);
            mTvRow = view;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTvRow.setText(mRows.get(position));
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }
}
